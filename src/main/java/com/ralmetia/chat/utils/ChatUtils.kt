/*
 * Stores incoming chat messages in a local database, keeps a cached summary per channel in step
 * with them, and posts Android notifications for them. Push data enters through handlePushMessage,
 * which builds a ChatMessage and passes it to handleMessage. handleMessage saves the message,
 * refreshes the channel summary and, when its checks pass, loads recent messages and calls
 * showMessageNotification. The mutable fields pushEnabled and currentChannelGuid are read by these
 * notification paths to decide whether anything is posted. Server calls are Rx streams through
 * ServiceClients, while database work runs in suspend functions or launched coroutines.
 */
package com.ralmetia.chat.utils

import com.ralmetia.util.with
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.app.RemoteInput
import androidx.core.content.ContextCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelInfo
import com.ralmetia.chat.models.ChannelLastUpdated
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.receivers.NotificationClickedReceiver
import com.ralmetia.chat.receivers.NotificationDismissedReceiver
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.messages.repository.PushHandler
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.util.ObjectUtils
import com.ralmetia.util.second
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Random
import unnamed.CreateOrUpdateChannelMutation

class ChatUtils(
    private val app: GlobalApplication,
    val sessionStorage: SessionStorage,
    val chatDAO: ChatDao,
    val channelSummaryCache: ChannelSummaryCache,
    logUtils: AnalyticsTracker,
    private val snServiceProvider: ServiceClients
) {
    /**
     * When false, handlePushMessage does nothing and handleMessage posts nothing. handleMessage
     * with preload=true skips this check, and setMessageFailed never reads it.
     */
    var pushEnabled: Boolean = true

    /**
     * Guid of the channel currently open, if any. handlePushMessage, setMessageFailed and
     * handleMessage (unless preload) post no notification for messages in this channel.
     */
    var currentChannelGuid: String? = null

    /**
     * Built once on first use, so later changes to the stored names are not picked up. It names
     * the Person used for this user's own messages in notifications.
     */
    private val userName: String by lazy {sessionStorage.getString("first_name") + " " +
            sessionStorage.getString("last_name")}

    /**
     * showMessageNotification uses channel.channelId as the id for messages that did not fail, so
     * passing that id clears the channel's notification.
     */
    fun cancelNotification(id: Int) {
        val notificationManager = app.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(id)
    }

    /**
     * Prefers the cached summary: if applyMessage returns an updated one, it is written back to
     * the cache and returned. With no cached entry, or when applyMessage returns null, the summary
     * comes from fetchChannelSummary instead, which may also be null.
     */
    private suspend fun getChannelSummary(message: ChatMessage, incrementUnread: Boolean): ChannelSummary? {
        var result: ChannelSummary? = null
        val cachedSummary = channelSummaryCache.findSummaryById(message.channelGuid)
        if (cachedSummary != null) {
            val updated = cachedSummary.applyMessage(message, incrementUnread)
            if (updated != null) {
                channelSummaryCache.updateSummary(updated)
                result = updated
            }
        }

        if (result == null) {
            result = channelSummaryCache.fetchChannelSummary(message.channelGuid)
        }

        return result
    }

    suspend fun handleMessage(message: ChatMessage, preload: Boolean = false) {

        // A message whose guid is already stored counts as a replacement. A new one is inserted at
        // once, while a replacement is rewritten only after the notification step, so the
        // recent-message query below still reads the old row.
        val isReplace = chatDAO.getMessageByGuid(message.messageGuid) != null

        if (!isReplace) {
            chatDAO.insertMessage(message)
        }

        // The unread count is only incremented for messages not sent by this user.
        val summary = getChannelSummary(message, !message.isFromMe);

        //Show notification
        if (summary != null &&
            (
                    preload ||
                            (pushEnabled && !message.isFromMe && !isReplace && message.channelGuid != currentChannelGuid)

                    )
            )
        {
            // Reached when preload is set and a summary exists, or when pushes are on and the
            // message is new, from someone else and not in the open channel.
            val lastUpdated = chatDAO.getLastUpdated(message.channelGuid)
            // With no last-updated record, 0 is passed as the start time, so the query begins at
            // the epoch.
            val lastUpdate: Long = lastUpdated?.date?.time ?: 0

            // 5 is passed as the limit. An empty result makes showMessageNotification return
            // without posting.
            val unreadMessages = chatDAO.getMessagesSince(message.channelGuid, lastUpdate, 5).toList()

            showMessageNotification(summary.channel, unreadMessages)
        }

        if (isReplace) {
            // A replacement is stored as a delete followed by an insert.
            chatDAO.deleteMessageByGuid(message.messageGuid)
            chatDAO.insertMessage(message)
        }

    }

    /**
     * Does nothing if getSummary returns null. The launched coroutine runs on the IO dispatcher
     * and is not tied to any lifecycle. The message gets the current time as its date.
     */
    fun handlePushMessage(messageGuid: String, channelGuid: String, userGuid: String, messageText: String) {

        if (pushEnabled && channelGuid != currentChannelGuid) {

            GlobalScope.launch(Dispatchers.IO) {
                val summary = channelSummaryCache.getSummary(channelGuid)
                if (summary != null) {
                    val user = summary.members.firstOrNull { member: ChannelMember -> member.guid == userGuid }
                    // A member not found gives empty name parts; trim only removes
                    // the spaces around the names.
                    val name = "${user?.firstName.orEmpty()} ${user?.lastName.orEmpty()}".trim()
                    // handleMessage applies its own checks again with preload false, so an
                    // isFromMe or duplicate-guid message still posts nothing.
                    handleMessage(
                        message = ChatMessage(
                            messageGuid = messageGuid, channelGuid = channelGuid,
                            name = name, date = Date(), text = messageText
                        )
                    )
                }
            }
        }

    }

    /**
     * Shows the single avatar for exactly one other member and the pair frame for two or more. Any
     * view being hidden has its drawables cleared. With three others, only the first two are
     * drawn, and middle reaches only the single view and the first of the pair.
     */
    fun updateFabAvatars(userList: List<ChannelMember>, fab: View, retainDrawables: Boolean = false, middle: String = "") {
        val chatInfoUsers = userList.filter { !it.isMe }

        fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarSingle).visibility = if (chatInfoUsers.size == 1) View.VISIBLE else View.GONE
        fab.findViewById<FrameLayout>(ViewIds.chatFabAvatarMultiple).visibility = if (chatInfoUsers.size > 1) View.VISIBLE else View.GONE

        if (fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarSingle).visibility == View.GONE) {
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarSingle).setImageDrawable(null)
        }

        if (fab.findViewById<FrameLayout>(ViewIds.chatFabAvatarMultiple).visibility == View.GONE) {
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarMultiple1).setImageDrawable(null)
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarMultiple2).setImageDrawable(null)
        }

        if (chatInfoUsers.isEmpty()) return

        if(chatInfoUsers.size == 1) {
            val singleAvatar = chatInfoUsers.first()
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarSingle).init(
                singleAvatar.firstName,
                singleAvatar.lastName,
                singleAvatar.imageUrl, false, retainDrawables, middle)
        }
        else{
            val firstAvatar = chatInfoUsers.first()
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarMultiple1).init(
                firstAvatar.firstName,
                firstAvatar.lastName,
                firstAvatar.imageUrl, true, retainDrawables, middle)

            val secondAvatar = chatInfoUsers.second()
            fab.findViewById<SNUIAvatar>(ViewIds.chatFabAvatarMultiple2).init(
                secondAvatar.firstName,
                secondAvatar.lastName,
                secondAvatar.imageUrl, true, retainDrawables)
        }

    }

    // the chat server's address (ws_server.connection_url) that uploads go to; null when unreadable
    fun getUploadUri(): String? = try {
        // blockingFirst blocks the caller until the query emits. Any exception, including one from
        // that wait, gives null.
        unnamed.GetWsUrlQuery().with(snServiceProvider).blockingFirst().data?.ws_server?.connection_url
    } catch (e: Exception) {
        null
    }

    fun createOrUpdateChannel(channel: ChannelInfo): Completable {
        // channel.channelId is passed as the notification to cancel once the mutation succeeds.
        return createOrUpdateChannelRequest(channel.guid, channel.channelId)
    }

    /**
     * Only the first result of the mutation is used. An empty stream makes firstOrError fail, so
     * the Completable errors without running the steps below. Writing back a copy of the cached
     * summary stores the same values again through updateSummary.
     */
    fun createOrUpdateChannelRequest(guid: String, cancelNotificationId: Int? = null): Completable {
        return CreateOrUpdateChannelMutation(guid).with(snServiceProvider)
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMapCompletable { _ ->

                cancelNotificationId?.let { id ->
                    cancelNotification(id)
                    // Launches its own coroutine, so the Completable can complete before these
                    // database writes finish.
                    updateLastUpdated(guid)
                }

                val summary = channelSummaryCache.findSummaryById(guid)
                if (summary != null) {
                    channelSummaryCache.updateSummary(summary.copy())
                }

                Completable.complete()
            }
    }

    fun showMessageNotification(channel: ChannelInfo, messages: List<ChatMessage>) {
        if (messages.isEmpty()) return

        // Only the last message decides failure mode. A failed message gets the shared channel id
        // failed_id, a random notification id so each failure posts separately, no delete intent,
        // no messaging style and no reply action.
        val failed = messages.last().isFailed

        val channelId = if (failed) "failed_id" else channel.guid
        val notificationId = if (failed) Random().nextInt() else channel.channelId
        val channelName = if (failed) app.getString(R.string.message_failed) else channel.displayName

        // Notification channels exist only from Android O. Creating one again with an existing id
        // is allowed and updates its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = app.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
            )

            notificationManager.createNotificationChannel(notificationChannel)
        }

        val clickedIntent = Intent(app, NotificationClickedReceiver::class.java)
        clickedIntent.setPackage("com.ralmetia.loans.client.s__54020")
        clickedIntent.putExtra("channel_guid", channel.guid)

        val dismissedIntent = Intent(app, NotificationDismissedReceiver::class.java)
        dismissedIntent.setPackage("com.ralmetia.loans.client.s__54020")
        dismissedIntent.putExtra("channel_guid", channel.guid)

        // The notification id also serves as the PendingIntent request code, so each channel gets
        // its own intents, and FLAG_UPDATE_CURRENT refreshes their extras.
        val contentIntent =
            PendingIntent.getBroadcast(
                app,
                notificationId,
                clickedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        val deleteIntent = if (failed) null else PendingIntent.getBroadcast(
            app,
            notificationId,
            dismissedIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val user = Person.Builder().setName(userName).build()

        // When the message failed, style stays null, so the loop below adds nothing and only the
        // title and content text are shown.
        val style = if (failed) null else NotificationCompat.MessagingStyle(user)

        messages.forEach { msg ->
            val sender = Person.Builder().setName(msg.name).build()
            style?.addMessage(msg.text, msg.date.time, if (msg.isFromMe) user else sender)
        }

        val builder = NotificationCompat.Builder(app, channelId)
                .setSmallIcon(R.drawable.notification_img)
                .setContentTitle(channelName)
                .setContentText(messages.last().text)
                .setContentIntent(contentIntent)
                .setStyle(style)
                .setColor(ContextCompat.getColor(app, R.color.theme_color))
                .setAutoCancel(true)
                .setDeleteIntent(deleteIntent)
                .setGroup("com.ralmetia.STANDARD_NOTIFICATIONS")
                .setPriority(NotificationCompat.PRIORITY_MAX)

        // Inline reply is added from Android N and not for failures. Its PendingIntent must be
        // mutable so the system can attach the typed text under the key reply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !failed) {
            val quickReplyIntent = Intent(app, NotificationQuickReplyReceiver::class.java)
            quickReplyIntent.setPackage("com.ralmetia.loans.client.s__54020")
            quickReplyIntent.putExtra("channel_guid", channel.guid)
            quickReplyIntent.putExtra("channel_ID", channel.channelId)
            quickReplyIntent.putExtra("channel_name", channel.displayName)

            val quickReplyPendingIntent =
                PendingIntent.getBroadcast(
                    app,
                    notificationId,
                    quickReplyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )

            val replyLabel = app.getString(R.string.reply)

            val remoteInput = RemoteInput.Builder("reply")
                .setLabel(replyLabel)
                .build()

            val action = NotificationCompat.Action.Builder(
                R.drawable.ic_baseline_reply_24,
                app.getString(R.string.reply), quickReplyPendingIntent
            )
                .addRemoteInput(remoteInput)
                .build()

            builder.addAction(action)
        }

        PushHandler.postNotification(app, builder, notificationId)
    }

    suspend fun setMessageFailed(message: ChatMessage) {
        // The flag is stored by deleting and reinserting the row, and the summary is refreshed
        // without touching the unread count. A notification for just this message is posted unless
        // its channel is open, whatever pushEnabled is.
        message.isFailed = true
        chatDAO.deleteMessageByGuid(message.messageGuid)
        chatDAO.insertMessage(message)

        val summary = getChannelSummary(message, false);

        if (summary != null && message.channelGuid != currentChannelGuid) {
            showMessageNotification(summary.channel, listOf(message))
        }
    }

    /**
     * Runs without being awaited. It clears the old record and the delivered messages, then stores
     * the current time, so later handleMessage calls pass this time to getMessagesSince.
     */
    fun updateLastUpdated(channelGuid: String) = GlobalScope.launch {
        chatDAO.deleteLastUpdated(channelGuid)
        chatDAO.deleteDeliveredMessages(channelGuid)
        chatDAO.insertLastUpdated(ChannelLastUpdated(channelGuid, Date()))
    }


}
