/*
 * Keeps a local message store in step with the server's push message records and publishes message
 * metadata as LiveData. Reads go through refresh, which uses shouldRefresh to choose between
 * querying the server and rewriting the cached DAO rows. Read-state mutations return metadata and
 * message ids that update both the DAO and metaData. Ids from the mark-all call stay in pendingIds
 * until syncPendingIds sends them with a false flag or clearPendingIds drops them. Message text is
 * stored encrypted and decrypted on demand.
 */
package com.ralmetia.messages.repository

import android.text.format.DateUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.rx2.Rx2Apollo
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain
import com.facebook.crypto.util.SystemNativeCryptoLibrary
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.activityfeed.loans.toMessageIdList
import com.ralmetia.activityfeed.loans.toMetaData
import com.ralmetia.util.UiUtils
import com.ralmetia.common.util.scheduleCompletableIo
import com.ralmetia.util.scheduleIO
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.data.TimestampSetting
import com.ralmetia.device.Message
import com.ralmetia.device.MessageMetaData
import com.ralmetia.device.MessagesResponse
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.CipherProvider
import com.ralmetia.messages.data.MessagesDao
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.MarkAllPushMessageRecordsAsReadMutation
import unnamed.MarkPushMessageRecordsAsReadMutation
import unnamed.PushMessageRecordMetaDataQuery
import unnamed.PushMessageRecordsQuery

class MessagesRepository(private val application: GlobalApplication, private val snServiceProvider: ServiceClients, sessionStorage: SessionStorage, private val messagesDao: MessagesDao, private val prefs: SettingsStore, private val logUtils: AnalyticsTracker) {

    /**
     * Built lazily, so the key chain is touched only on the first encrypt or decrypt.
     */
    private val crypto by lazy { CipherProvider.create(SharedPrefsBackedKeyChain(application), SystemNativeCryptoLibrary()) }
    private val metaDataState : MutableLiveData<MessageMetaData> = MutableLiveData()
    val metaData : LiveData<MessageMetaData> = metaDataState

    private var pendingIds = emptyList<String>()

    /**
     * metaData gets a server value at construction, before any message load.
     */
    init {
        loadMetaData()
    }

    fun clearPendingIds() {
        pendingIds = emptyList()
    }

    fun syncPendingIds() {
        if(!pendingIds.isEmpty()) {
            // pendingIds is emptied only on success, so a failed call keeps the ids for a later
            // sync. The returned ids are then removed from the DAO through markSynced.
            Rx2Apollo.from(snServiceProvider.apolloClient.mutate(MarkPushMessageRecordsAsReadMutation(pendingIds, Input.optional(false)))).firstElement().scheduleIO()
                    .subscribe({ pendingIds = emptyList(); markSynced(toMessageIdList(it)); postMetaData(toMetaData(it)) },
                            { logUtils.logError(it) })
        }
    }

    private fun markSynced(ids: List<String>) {
        Completable.create { messagesDao.deleteMessages(ids); it.onComplete() }
                .scheduleCompletableIo()
                .observeOn(AndroidSchedulers.mainThread()).subscribe({},
                { logUtils.logError(it) })
    }

    fun decryptMessage(message: Message) {
        // Mutates the message in place and uses Message.messageDb as the crypto entity, matching
        // encryptMessage.
        message.message = String(crypto.decrypt(message.encryptedMessage, Message.messageDb))
    }

    /**
     * Encrypts only when there is no ciphertext yet and the plain text is not blank. Otherwise the
     * same instance is returned unchanged.
     */
    private fun encryptMessage(message: Message) = if (message.encryptedMessage.isEmpty() && !message.message.isBlank()) {
        message.copy(encryptedMessage = crypto.encrypt(message.message.toByteArray(), Message.messageDb))
    } else {
        message
    }

    /**
     * An empty cursor means the first page.
     */
    fun refresh(force: Boolean, cursor: String = "") {
        if (shouldRefresh(force)) {
            fetchMessages(cursor)
        } else {
            loadCachedMessages()
        }
    }

    /**
     * Reinserts the cached rows through replaceMessages with clear set, and shows a toast if the
     * read fails.
     */
    private fun loadCachedMessages() {
        messagesDao.getAllMessages()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe({ replaceMessages(it, true) }) {
                    UiUtils.toastShortText(application, application.getString(R.string.error_retrieving_messages))
                    logUtils.logError(it)
                }
    }

    private fun fetchMessages(cursor: String) {
        Rx2Apollo.from(snServiceProvider.apolloClient.query(PushMessageRecordsQuery(Input.optional(cursor)))).firstElement().scheduleIO()
                .subscribe({ res: Response<PushMessageRecordsQuery.Data> ->
                    MessagesResponse.MAPPER(res).messages.map(::encryptMessage).let {
                        postMetaData(toMetaData(res))
                        // The timestamp is written only after a successful fetch, so after a
                        // failure the next unforced refresh tries the network again.
                        prefs.setLong(TimestampSetting.UNSEEN_MESSAGES_TIME, System.currentTimeMillis())
                        // A first-page fetch (cursor "") clears the table before inserting. Later
                        // pages, such as one with cursor "abc", are appended to the stored rows.
                        replaceMessages(it, cursor == "")
                    }
                }) {
                    UiUtils.toastShortText(application, application.getString(R.string.error_retrieving_messages))
                    logUtils.logError(it)
                }
    }

    fun loadMetaData() {
        Rx2Apollo.from(snServiceProvider.apolloClient.query(PushMessageRecordMetaDataQuery())).firstElement().map { toMetaData(it) }
                .scheduleIO()
                .subscribe({ postMetaData(it) },
                { logUtils.logError(it) })
    }

    private fun replaceMessages(messages: List<Message>, clear: Boolean) {
        // The clear and the insert run in one Completable, so the clear always happens before the
        // insert.
        Completable.create {
            if (clear) {
                messagesDao.clearMessages()
            }

            messagesDao.insertMessages(messages)
            it.onComplete()
        }.scheduleCompletableIo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { logUtils.logError(it) })
    }

    /** Loads the messages, from the network when a refresh is due, else from the cache. */
    fun loadMessages() = refresh(false)

    fun refreshMessages() {
        refresh(true)
    }

    /**
     * Marks every record read on the server. The returned ids become pendingIds and are flagged
     * read locally through deleteMessages.
     */
    fun fetchAllMessages() {
        Rx2Apollo.from(snServiceProvider.apolloClient
                .mutate(MarkAllPushMessageRecordsAsReadMutation()))
                .firstElement()
                .scheduleIO()
                .subscribe({ response -> toMessageIdList(response).let { pendingIds = it; deleteMessages(it); postMetaData(toMetaData(response)) } }, { logUtils.logError(it) })
    }

    private fun deleteMessages(ids: List<String>) {
        // Calls messagesDao.markAsRead for the ids. Errors are only logged.
        Completable.create { messagesDao.markAsRead(ids); it.onComplete() }
                .scheduleCompletableIo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { logUtils.logError(it) })
    }

    fun clearMessages() {
        // Empties the local table without any server call.
        Completable.create { messagesDao.clearMessages(); it.onComplete() }
                .scheduleCompletableIo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { logUtils.logError(it) })
    }

    fun markAsRead(vararg messages: Message) {
        // isRead is set in memory before the server call. The DAO write with clear false, which
        // keeps the other rows, happens only if the mutation succeeds.
        for (m in messages) {
            m.isRead = true
        }
        Rx2Apollo.from(snServiceProvider.apolloClient
                .mutate(MarkPushMessageRecordsAsReadMutation(messages.map { it.serverMessageId }, Input.optional(true))))
                .firstElement()
                .map { toMetaData(it) }
                .scheduleIO()
                .subscribe({replaceMessages(messages.asList(), false); postMetaData(it)},
                        {logUtils.logError(it)})
    }

    // Refresh when forced or when the last fetch is more than ten minutes old.
    private fun shouldRefresh(force: Boolean): Boolean {
        // Example: with a stored time of 1,000,000 ms and a current time of 1,500,000, 1,000,000 <
        // 900,000 is false, so the cache is used. At 1,700,000, 1,000,000 < 1,100,000 is true, so
        // a fetch runs.
        return force || prefs.getLong(TimestampSetting.UNSEEN_MESSAGES_TIME) < System.currentTimeMillis() - DateUtils.MINUTE_IN_MILLIS * 10
    }

    private fun postMetaData(it: MessageMetaData) {
        // postValue can be called from any thread. If several values are posted before the main
        // thread runs, only the last one is delivered.
        metaDataState.postValue(it)
    }
}
