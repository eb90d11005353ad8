/*
 * Opens the standalone chat screen for the channel named by the notification's channel_guid extra,
 * then records that channel as updated through ChatUtils; a missing extra becomes an empty string
 * and is passed on unchanged.
 */
package com.ralmetia.chat.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralmetia.GlobalApplication
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.chat.utils.ChatUtils
import javax.inject.Inject

class NotificationClickedReceiver : BroadcastReceiver() {
    init {
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var chatUtils: ChatUtils

    override fun onReceive(context: Context, intent: Intent) {
        val channelGuid = intent.getStringExtra("channel_guid") ?: ""
        val appIntent = Intent(context, ChatActivityStandalone::class.java)
        // A receiver's context is not an activity, so starting an activity from here needs
        // FLAG_ACTIVITY_NEW_TASK.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        appIntent.putExtra("channel_guid", channelGuid)
        context.startActivity(appIntent)
        chatUtils.updateLastUpdated(channelGuid)
    }
}
