/*
 * When a chat notification is dismissed, records the channel in its channel_guid extra as updated
 * through ChatUtils, passing an empty string when the extra is missing.
 */
package com.ralmetia.chat.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.utils.ChatUtils
import javax.inject.Inject

class NotificationDismissedReceiver : BroadcastReceiver() {
    init {
        // Injection runs during construction, so chatUtils is set before onReceive can use it.
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var chatUtils: ChatUtils

    override fun onReceive(context: Context, intent: Intent) {
        val channelGuid = intent.getStringExtra("channel_guid") ?: ""
        chatUtils.updateLastUpdated(channelGuid)
    }
}
