/*
 * Holds the state behind a chat conversation screen. It loads a channel's message history page by
 * page through GraphQL queries, listens on the chat socket for new messages, typing indicators and
 * delivery acknowledgements, and sends the user's text with an optional uploaded attachment.
 * Messages known locally live in messages, an externally supplied list lives in channelMessages,
 * and allMessages merges both for display. Most changes pass through add, insert, replace or
 * remove helpers that recompute unread markers and notify the view through LiveData events.
 * loadChannel must run first, since parsing, socket filtering and sending all read the channel it
 * sets.
 */
package com.ralmetia.chat.utils

import com.ralmetia.util.listEquals
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.api.Input
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.models.Attachment
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.models.ChatUploadRequest
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.with
import com.ralmetia.common.util.isOneOf
import com.ralmetia.util.safeSetValue
import com.ralmetia.model.NonNullLiveData
import com.ralmetia.analytics.stats.AnalyticsTracker
import fragment.MessagesFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.internal.toImmutableList
import unnamed.ChannelMessagesQuery
import unnamed.GetMoreChannelMessagesQuery as MoreChannelMessagesQuery
import java.util.Date
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Injected fields are filled in init, so they are usable from any method but not from eager
 * property initializers; displayName is lazy for that reason.
 */
class ChatInputViewModel(app: Application) : AndroidViewModel(app) {

    //region - utils
    //
    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var snChannelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var logUtils: AnalyticsTracker

    @Inject
    lateinit var chatUtils: ChatUtils

    @Inject
    lateinit var sessionStorage: SessionStorage
    //
    //endregion - utils


    //region - flowables

    private val disposables = CompositeDisposable()
    val typingSubject = PublishSubject.create<Boolean>()
    val textSubject = PublishSubject.create<String>()

    //endregion - flowables


    //region - members
    private var paused = false
    /**
     * Set by refreshFlags; setChannelMessages only notifies the view once refreshFlags has run at
     * least once.
     */
    private var dirty = false
    /**
     * endCursor of the last parsed page; while null, loadOlderMessages does nothing.
     */
    private var cursor: String? = null
    private var attachmentJob: Job? = null
    /**
     * Messages from paging, the socket and the user's own sends; insertMessages prepends older
     * pages and addMessage appends new ones.
     */
    private val messages = mutableListOf<ChatMessage>()
    private val channelMessages = mutableListOf<ChatMessage>()

    // a text typed while an attachment is uploading waits here until the upload is done
    private var pendingText: String? = null
        set(value) {
            field = value
            // Every assignment pushes the current paused flag, so holding text while paused shows
            // true, and resendPending clears paused before nulling this, which shows false.
            typingState.safeSetValue(paused)
        }
    //
    //endregion - members


    //region - data binding
    private val _sentEvent = MutableLiveData<Boolean>()
    private val _messagesChanged = MutableLiveData<Boolean>()
    private val _scrollEvent = MutableLiveData<Boolean>()
    private val _errorEvent = MutableLiveData<String>()
    /**
     * Starts true so the view shows loading until the first page either arrives or fails.
     */
    private val loading = MutableLiveData<Boolean>().apply { safeSetValue(true) }
    val typingState = NonNullLiveData(false)
    private val channel = MutableLiveData<ChannelSummary>()
    private val displayName by lazy { sessionStorage.getString("first_name") + " " + sessionStorage.getString("last_name") }
    var draft: String = ""

    val sentEvent: LiveData<Boolean> get() = _sentEvent
    val messagesChanged: LiveData<Boolean> get() = _messagesChanged
    val scrollEvent: LiveData<Boolean> get() = _scrollEvent
    val errorEvent: LiveData<String> get() = _errorEvent
    val isLoading: LiveData<Boolean> get() = loading

    val channelLive: LiveData<ChannelSummary> get() = channel
    private val _replacedMessageGuid = MutableLiveData<String>()
    // guid of the row a newer copy just replaced, e.g. the typing placeholder turned into a message
    val replacedMessageGuid: LiveData<String> get() = _replacedMessageGuid
    private val _bannerVisible = MutableLiveData<Boolean>()
    // new messages from others arrived; hidden again once the list is scrolled to the bottom
    val bannerVisible: LiveData<Boolean> get() = _bannerVisible
    val currentChannel: ChannelInfo? get() = channelLive.value?.channel
    //
    //endregion - data binding


    //region - init
    init {
        GlobalApplication.appComponent.inject(this)
    }
    //
    //endregion - init


    //region - data logic
    /** Acknowledgements (received or not) of sent messages that came before send's callback added them. */
    private val earlyAcks = mutableMapOf<String, Boolean>()

    private fun addMessage(message: ChatMessage) {
        // A stored early acknowledgement is consumed here, so the message enters the list already
        // marked; received false gives isFailed true.
        messages.add(earlyAcks.remove(message.messageGuid)?.let { message.copy(isDelivered = it, isFailed = !it) } ?: message)
        refreshFlags()
        _messagesChanged.safeSetValue(true)
    }

    fun setChannelMessages(list: List<ChatMessage>) {
        // An unchanged list is ignored, which avoids redundant change events.
        if (channelMessages.listEquals(list))
            return
        channelMessages.clear()
        channelMessages.addAll(list)
        // Local copies of messages now present in the channel list are dropped, so the channel's
        // version becomes the only one.
        list.map { it.messageGuid }.forEach { guid ->
            this.messages.firstOrNull { it.messageGuid == guid }?.let {
                this.messages.remove(it)
            }
        }
        if (dirty)
            _messagesChanged.safeSetValue(true)
    }

    private fun insertMessages(messages: List<ChatMessage>, scrollToBottom: Boolean) {
        // Older pages go in front, keeping messages roughly oldest first.
        this.messages.addAll(0, messages)
        refreshFlags()
        _scrollEvent.safeSetValue(scrollToBottom)
    }

    fun removeMessage(message: ChatMessage) {
        messages.remove(message)
        refreshFlags()
        _scrollEvent.safeSetValue(false)
    }

    private fun replaceMessage(old: ChatMessage, new: ChatMessage) {
        // Callers pass an element they just found in messages, so the index is valid.
        val index = messages.indexOf(old)
        messages[index] = new
        _replacedMessageGuid.safeSetValue(old.messageGuid)
        refreshFlags()
        _messagesChanged.safeSetValue(true)
        // Only a replacement at the end of the list that is still unread marks the channel read.
        if (index == messages.lastIndex && new.isUnread)
            markAsRead()
    }

    val allMessages: List<ChatMessage>
        get() {
            val res = mutableListOf<ChatMessage>()
            res.addAll(channelMessages)
            res.addAll(messages)
            val seen = mutableSetOf<String>()
            // seen.add returns false for a repeated guid, so the first copy is kept;
            // channelMessages is added first, so its copy wins over a local one.
            res.retainAll { seen.add(it.messageGuid) }
            // Sorted by timestamp; parsed messages without a date carry Date(0) and sort first.
            val sorted = res.sortedBy { it.date.time }.toMutableList()
            // the typing placeholder always stays at the end
            sorted.find { it.messageGuid == "01234567-89ab-cdef-0123-456789abcdef" }?.let {
                sorted.remove(it)
                sorted.add(it)
            }
            return sorted.toImmutableList()
        }

    // only the newest unread message keeps its marker
    private fun refreshFlags() {
        var firstUnread: ChatMessage? = null
        // Walks from the list end; the first unread message still showing a marker keeps it, and
        // every later match has its marker cleared.
        messages.reversed().filter { it.isUnread }.forEach {
            if (it.showUnreadMarker) {
                if (firstUnread == null) {
                    firstUnread = it
                } else {
                    it.showUnreadMarker = false
                }
            }
        }
        dirty = true
    }
    //
    //endregion - data logic


    //region - socket
    fun subscribeToSocket() {
        // Each socket stream is read on the io scheduler and handled on the main thread, so the
        // message lists are only touched there.
        disposables.add(snChatServiceProvider.service.observeMessages()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onMessageReceived(it.payload.toChatMessage())
            }, logUtils::logError)
        )
        disposables.add(snChatServiceProvider.service.observeTypingIndicators()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A typing event becomes a placeholder message under the fixed typing guid, routed
                // like any other incoming message.
                onMessageReceived(
                    ChatMessage(
                        messageGuid = "01234567-89ab-cdef-0123-456789abcdef",
                        channelGuid = it.payload.channel_guid
                    )
                )
            }, logUtils::logError)
        )
        disposables.add(snChatServiceProvider.service.observeAcknowledgements()
            .filter { it.message_type == "acknowledgement" }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ack ->
                // send's callback adds the message to the list; an acknowledgement that comes first is kept for it.
                messages.firstOrNull { it.messageGuid == ack.payload.message_guid }?.let {
                    replaceMessage(it, it.copy(isDelivered = ack.payload.received, isFailed = !ack.payload.received))
                } ?: earlyAcks.put(ack.payload.message_guid, ack.payload.received)
            }, logUtils::logError)
        )
    }

    private fun parseMessages(messagesFragment: MessagesFragment?): List<ChatMessage> {
        // Without a current channel or a fragment nothing is parsed and cursor keeps its previous
        // value.
        val channelGuid = currentChannel?.guid ?: return emptyList()
        val fragment = messagesFragment ?: return emptyList()
        // A side effect: each parsed page moves the paging cursor to its end.
        cursor = fragment.pageInfo.endCursor
        // Nodes are reversed before mapping, and null edges are skipped.
        return fragment.nodes?.reversed()?.mapNotNull { edge ->
            edge?.let {
                val msg = it.fragments.chatMessageDetails
                val attachments = msg.attachments?.map { attachment ->
                    Attachment(
                        attachment?.attachmentType ?: "",
                        attachment?.imageThumbnailUrl,
                        attachment?.fileUrl,
                        attachment?.fileType,
                        attachment?.displayText,
                        attachment?.objectType,
                        attachment?.objectGuid
                    )
                } ?: listOf()
                ChatMessage(
                    messageGuid = msg.guid,
                    channelGuid = channelGuid,
                    isFromMe = msg.fromMe == true,
                    name = msg.user?.name ?: "",
                    date = msg.createdAt ?: Date(0),
                    text = msg.message ?: "",
                    isSeen = msg.fromMe == true,
                    isUnread = msg.isUnread == true,
                    attachments = attachments
                )
            }
        } ?: emptyList()
    }
    //
    //endregion - socket


    //region - data events
    fun loadOlderMessages(): Unit? = cursor?.let { cursor_ ->
        loading.safeSetValue(true)
        val guid = currentChannel?.guid
        if (guid != null) {
            disposables.add(
                MoreChannelMessagesQuery(Input.optional(guid), Input.absent(), cursor_)
                    .with(snServiceProvider)
                    .firstOrError()
                    .map { parseMessages(it.data?.channel?.messages?.fragments?.messagesFragment) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        loading.safeSetValue(false)
                        // Older pages are inserted without scrolling so the user's reading
                        // position stays put.
                        insertMessages(it, false)
                    }, {
                        loading.safeSetValue(false)
                        logUtils.logError(it)
                    })
            )
        }
    }

    fun loadChannelByGuid(channelGuid: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The summary lookup runs on the IO dispatcher; an unknown guid loads nothing.
            snChannelSummaryCache.getSummary(channelGuid)?.let {
                loadChannel(it)
            }
        }
    }

    private fun loadChannel(channelSummary: ChannelSummary) {
        // Set first because parseMessages and onMessageReceived read the channel through
        // currentChannel.
        channel.safeSetValue(channelSummary)
        disposables.add(
            ChannelMessagesQuery(Input.optional(channelSummary.channel.guid), Input.absent(), Input.absent())
                .with(snServiceProvider)
                .firstOrError()
                // parseMessages reads the channel posted above to the main thread; parsed there, it is set
                .observeOn(AndroidSchedulers.mainThread())
                .map { parseMessages(it.data?.channel?.messages?.fragments?.messagesFragment) }
                .subscribe({
                    loading.safeSetValue(false)
                    insertMessages(it, true)
                    // The socket is subscribed only after the first page succeeds; on failure no
                    // live updates start.
                    subscribeToSocket()
                }, {
                    loading.safeSetValue(false)
                    logUtils.logError(it)
                })
        )
        disposables.add(
            typingSubject.throttleFirst(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    snChatServiceProvider.sendTypingIndicator(
                        channelSummary.channel.guid,
                        sessionStorage.getString("guid") ?: ""
                    )
                }, logUtils::logError)
        )
        disposables.add(
            textSubject.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // While an upload is running, the newest text replaces any earlier held one.
                    if (paused)
                        pendingText = it
                    else
                        sendText(it)
                }, logUtils::logError)
        )
    }

    private fun onMessageReceived(message: ChatMessage) {
        val guid = message.channelGuid
        // Events for other channels, or any event before a channel is set, are ignored.
        if (guid != currentChannel?.guid)
            return
        // Matches either the typing placeholder or the same guid, so a real message replaces the
        // placeholder in place and a repeated message replaces its earlier copy.
        messages.firstOrNull { it.messageGuid.isOneOf("01234567-89ab-cdef-0123-456789abcdef", message.messageGuid) }.let {
            if (it == null)
                addMessage(message)
            else
                replaceMessage(it, message)
        }
        // Only real messages from others raise the new-message banner.
        if (!message.isFromMe && message.messageGuid != "01234567-89ab-cdef-0123-456789abcdef")
            _bannerVisible.safeSetValue(true)
        if (message.messageGuid == "01234567-89ab-cdef-0123-456789abcdef") {
            // drop the typing placeholder after five seconds unless a newer one replaced it
            disposables.add(
                Observable.just(message)
                    .delay(5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { expired ->
                            messages.find { it.messageGuid == "01234567-89ab-cdef-0123-456789abcdef" }.let { current ->
                                if (current === expired) {
                                    messages.remove(expired)
                                    _messagesChanged.safeSetValue(true)
                                }
                            }
                        },
                        logUtils::logError
                    )
            )
        }
    }

    private fun sendText(text: String) {
        // draft holds the guid of an uploaded attachment; it is consumed here, so it is sent with
        // only one message.
        val attachments = if (draft.isEmpty()) listOf() else listOf(draft)
        draft = ""
        val message = ChatMessage(
            channelGuid = currentChannel?.guid ?: "",
            isFromMe = true,
            name = displayName,
            date = Date(),
            text = text,
            attachmentIds = attachments
        )
        // The message joins the list only in send's callback; sentEvent below fires right away,
        // without waiting for it.
        snChatServiceProvider.send(message) {
            addMessage(message)
        }
        _sentEvent.safeSetValue(true)
    }

    fun markAsRead() {
        // Does nothing without a channel; the result is ignored and only errors are logged.
        val chan = currentChannel ?: return
        disposables.add(
            chatUtils.createOrUpdateChannel(chan)
                .subscribe({}, logUtils::logError)
        )
    }

    fun sendAttachment(attachment: Pair<String, String>?) {
        draft = ""
        // A newer call cancels any running upload, so only the latest attachment can set draft.
        attachmentJob?.cancel()
        if (attachment == null) {
            // With no attachment, held text is released at once.
            resendPending()
            return
        }
        // Text is held from here, while the upload uri is looked up too.
        paused = true
        attachmentJob = viewModelScope.launch(Dispatchers.IO) {
            // An empty uri skips the upload but still releases held text.
            val uri = chatUtils.getUploadUri() ?: ""
            if (uri.isNotEmpty()) {
                try {
                    val response = snServiceProvider.longService.uploadChatFile(
                        ChatUploadRequest(uri, attachment.first, attachment.second)
                    )
                    draft = response.guid
                } catch (t: Exception) {
                    // Cancellation is rethrown so the job ends without calling resendPending; the
                    // call that cancelled it handles the held text.
                    if (t is CancellationException) throw t
                    logUtils.logError(t)
                }
            }
            // Back on the main thread, held text is sent, carrying the uploaded guid in draft if
            // the upload succeeded.
            withContext(Dispatchers.Main) { resendPending() }
        }
    }

    // the activity's imported file (base64 text, MIME type) goes up as the draft attachment
    fun applyGuidAndTimestamp(attachment: Pair<String, String>?) = sendAttachment(attachment)

    fun onScrolledToBottom() {
        // Marking as read only happens when the banner was showing, so repeated scrolls to the
        // bottom send nothing.
        if (_bannerVisible.value == true) {
            _bannerVisible.safeSetValue(false)
            markAsRead()
        }
    }

    private fun resendPending() {
        // Cleared before sending, so text that arrives from here on goes straight out.
        paused = false
        pendingText?.let {
            pendingText = null
            sendText(it)
        }
    }
    //
    //endregion - data events


    //region - deinit
    override fun onCleared() = disposables.dispose()
    //
    //endregion - deinit
}
