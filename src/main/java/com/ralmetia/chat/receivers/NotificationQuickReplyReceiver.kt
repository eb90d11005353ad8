/*
 * Sends the inline reply typed into a chat notification. It reads the text stored under "reply" in
 * the RemoteInput results and builds a ChatMessage from the current user, stamped with the current
 * time. It hands that message to SNChatServiceProvider.send as a retry. When the send succeeds,
 * MarkReadCallback asks ChatUtils for a create-or-update channel request and prints any error it
 * reports.
 */
package com.ralmetia.chat.receivers

import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatUtils
import com.ralmetia.chat.utils.SNChatServiceProvider
import java.util.Date
import javax.inject.Inject

class NotificationQuickReplyReceiver : BroadcastReceiver() {
    init {
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var chatUtils: ChatUtils

    override fun onReceive(context: Context, intent: Intent) {
        val remoteInput = RemoteInput.getResultsFromIntent(intent)

        remoteInput?.getCharSequence("reply")?.let { resultText ->
            if (resultText.isBlank()) {
                return
            }

            val channelGuid = intent.getStringExtra("channel_guid") ?: ""
            val sentMessage = ChatMessage(
                    channelGuid = channelGuid,
                    isFromMe = true,
                    name = userDisplayName,
                    date = Date(),
                    text = resultText.toString()
            )

            // Passing true as isRetry makes send skip its 10-second failure check.
            snChatServiceProvider.send(sentMessage, true, MarkReadCallback(channelGuid, this, intent))
        }
    }

    /**
     * Built once per receiver from the stored first and last names, joined by one space.
     */
    private val userDisplayName: String by lazy {
        "${sessionStorage.getString("first_name")} ${sessionStorage.getString("last_name")}"
    }

    class MarkReadCallback(private val channelGuid: String, private val receiver: NotificationQuickReplyReceiver, intent: Intent) : () -> Unit {
        override fun invoke() {
            receiver.chatUtils.createOrUpdateChannelRequest(channelGuid).subscribe({}, { it.printStackTrace() })
        }
    }
}
