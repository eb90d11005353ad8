package com.ralmetia.core.receivers

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.util.toastShort

/**
 * Handles the Custom Tab menu items and action button set up by openLink. The tab passes the page
 * being shown as the intent's data; SN_ACTION_SOURCE says which item was tapped: 98 copy link,
 * 99 share, 97 chat (the link becomes the chat's first message).
 */
class CustomTabBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val url = intent.dataString ?: return
        when (intent.getIntExtra("SN_ACTION_SOURCE", -1)) {
            98 -> {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.copy_link_label), url))
                context.toastShort(url)
            }
            99 -> {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
                context.startActivity(Intent.createChooser(send, context.getString(R.string.share_label)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            97 -> context.startActivity(Intent(context, ChatActivity::class.java)
                .putExtra("initial_message", url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
