/*
 * Connects the chat to a websocket and sends messages either over that socket or, when no socket
 * is open, as a SendMessageRequest through the API client. fetchWebSocketUrl must be subscribed
 * first: it queries the socket address and calls startService. startService builds the Scarlet
 * service and subscribes to incoming messages and acknowledgements. Both streams end in ChatUtils,
 * which updates the message state. messageSubject also decides which send path is used, and
 * disconnect resets it along with every subscription.
 */
package com.ralmetia.chat.utils

import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.models.ChatService
import com.ralmetia.chat.models.ReceivedMessage
import com.ralmetia.chat.models.SentMessage
import com.ralmetia.chat.models.SentMessageAttachment
import com.ralmetia.chat.models.SentMessagePayload
import com.ralmetia.chat.models.TypingIndicator
import com.ralmetia.chat.models.TypingIndicatorPayload
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.with
import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import unnamed.GetWsUrlQuery
import unnamed.SendMessageRequest

open class SNChatServiceProvider(
    private val snServiceProvider: ServiceClients,
    private val sessionStorage: SessionStorage,
    private val logUtils: AnalyticsTracker,
    private val chatUtils: ChatUtils,
    private val chatDAO: ChatDao,
    private val app: GlobalApplication
) {
    /**
     * Holds every subscription made here; disconnect clears it, which ends the socket observers
     * and any sends still pending.
     */
    private var disposables = CompositeDisposable()
    /**
     * Non-null only between a successful startService and disconnect; send uses it to choose the
     * socket path.
     */
    var messageSubject: com.tinder.scarlet.lifecycle.LifecycleRegistry? = null
        private set
    /**
     * Set only by startService; if it is not yet set, sendTypingIndicator fails inside its
     * Completable and the error is only logged.
     */
    open lateinit var service: ChatService

    private fun startService(wsURL: String) {
        // A blank URL, which fetchWebSocketUrl passes when the response has none, leaves no socket
        // open, so send keeps using the request path.
        if (wsURL.isBlank()) {
            return
        }

        // The lifecycle is Started immediately, so the connection opens as soon as the service is
        // created.
        val messageSubject = com.tinder.scarlet.lifecycle.LifecycleRegistry(0L).apply { onNext(com.tinder.scarlet.Lifecycle.State.Started) }
        this.messageSubject = messageSubject

        val scarletBuilder = com.tinder.scarlet.Scarlet.Builder()
        // The session token is appended as a query parameter, so a socket URL u becomes
        // u?token=<stored token>.
        scarletBuilder.webSocketFactory(snServiceProvider.httpClient.newWebSocketFactory("$wsURL?token=${sessionStorage.getString("token")}"))
        val moshi = Moshi.Builder().add(DateAdapter()).build()
        scarletBuilder.addMessageAdapterFactory(com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter.Factory(moshi))
        scarletBuilder.addStreamAdapterFactory(com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory())
        scarletBuilder.lifecycle(messageSubject)

        service = scarletBuilder.build().create(ChatService::class.java)

        val watchCompletable = service.observeMessages()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
        val observer = Consumer<ReceivedMessage> { data ->
            GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                chatUtils.handleMessage(data.payload.toChatMessage())
            }
        }

        val errorObserver = Consumer<Throwable> { logUtils.logError(it) }
        disposables.add(watchCompletable.subscribe(observer, errorObserver))

        // The server acknowledges each sent message by its guid: the stored copy becomes delivered,
        // or failed when the server refused it.
        disposables.add(service.observeAcknowledgements()
            .filter { it.message_type == "acknowledgement" }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ ack ->
                GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    // send stores the local copy while the socket sends, so the acknowledgement can come
                    // first: it waits for the copy (as long as send's 10-second check) instead of being lost.
                    val stored = withTimeoutOrNull(10000) {
                        var copy = chatDAO.getMessageByGuid(ack.payload.message_guid)
                        // The copy is polled every 50 ms; if it is still missing after 10 seconds,
                        // the result is null and the acknowledgement is dropped.
                        while (copy == null) { delay(50); copy = chatDAO.getMessageByGuid(ack.payload.message_guid) }
                        copy
                    } ?: return@launch
                    // A received value of false means the server refused the message.
                    if (ack.payload.received) {
                        stored.isDelivered = true
                        stored.isFailed = false
                        chatUtils.handleMessage(stored)
                    } else {
                        chatUtils.setMessageFailed(stored)
                    }
                }
            }, errorObserver))
    }

    open fun sendTypingIndicator(channelGuid: String, userGuid: String) {
        val completable = Completable.fromAction {
            service.sendTypingIndicator(
                TypingIndicator(
                    payload = TypingIndicatorPayload(channelGuid, userGuid)
                )
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        disposables.add(completable.subscribe({ }, { logUtils.logError(it) }))
    }

    open fun isServiceReady(): Boolean {
        // Becomes true once startService builds the service and stays true after disconnect,
        // because nothing resets the field.
        return ::service.isInitialized
    }

    open fun send(message: ChatMessage, isRetry: Boolean = false, callback: () -> Unit = {}) {
        // When offline, the message is marked failed, nothing is sent and the callback never runs.
        if (!app.isConnected) {
            GlobalScope.launch {
                chatUtils.setMessageFailed(message)
            }

            return
        }

        // A null lifecycle means no socket is open, so the message goes out as a request.
        val completable = if (messageSubject == null) {
            SendMessageRequest(message.channelGuid, message.messageGuid, message.text).with(snServiceProvider)
                .doOnNext { response ->
                    // No acknowledgement arrives on this path, so a request the server accepts marks the message delivered.
                    if (response.data?.sendMessage?.success == true) GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                        message.isDelivered = true
                        message.isFailed = false
                        chatUtils.handleMessage(message)
                    }
                }.ignoreElements()
        } else {
            // Over the socket, completion does not mean delivery; the acknowledgement observer in
            // startService marks delivery.
            Completable.fromAction {
                service.sendMessage(
                    SentMessage(
                        message_guid = message.messageGuid,
                        payload = SentMessagePayload(
                            message.channelGuid, message.text, listOf(SentMessageAttachment(message.attachmentIds))
                        )
                    )
                )
            }
        }

        // The callback runs on the main thread only on success; any error marks the message failed
        // and logs it.
        disposables.add(completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback() }, {
                GlobalScope.launch {
                    chatUtils.setMessageFailed(message)
                }

                logUtils.logError(it)
            }))
        GlobalScope.launch {
            chatUtils.handleMessage(message, isRetry)
            // A message still unsent after 10 seconds is marked as failed
            if (message.isFromMe && !message.isDelivered && !isRetry) {
                // The stored copy is reread after the wait, because the acknowledgement handler
                // sets delivery on that copy, not on message.
                delay(10000)
                val freshMessage = chatDAO.getMessageByGuid(message.messageGuid) ?: return@launch
                if (!freshMessage.isDelivered) {
                    chatUtils.setMessageFailed(freshMessage)
                }
            }
        }
    }

    open fun disconnect() {
        // Subscriptions end before the socket stops; the service field stays set.
        disposables.clear()
        messageSubject?.onNext(com.tinder.scarlet.Lifecycle.State.Stopped.WithReason(com.tinder.scarlet.ShutdownReason.GRACEFUL))
        messageSubject = null
    }

    open fun fetchWebSocketUrl(): Completable {
        val query = GetWsUrlQuery().with(snServiceProvider)
        // The service starts only when the returned Completable is subscribed, and it completes
        // even when no URL was returned.
        return query.flatMapCompletable(Function<com.apollographql.apollo.api.Response<GetWsUrlQuery.Data>, CompletableSource> { response ->
            CompletableSource {
                response.data()?.ws_server?.connection_url.let { url ->
                    startService(url ?: "")
                }

                it.onComplete()
            }
        }).observeOn(AndroidSchedulers.mainThread())
    }

    class DateAdapter {
        /**
         * Moshi finds these methods through their annotations, so every Date field maps to one
         * string.
         */
        @FromJson
        fun fromJson(src: String): Date {
            return StringUtils.parseDateOrNow(src)
        }

        @ToJson
        fun toJson(src: Date): String {
            return DateUtils.formatDate(src)
        }
    }
}
