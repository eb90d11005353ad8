/*
 * Opens the ChatActivity's image picker on any click, ignoring which view was tapped.
 */
package com.ralmetia.chat.views

import android.view.View

import com.ralmetia.chat.controllers.ChatActivity

internal class ChatActivityClickListener(private val activity: ChatActivity) :
        View.OnClickListener {
    override fun onClick(v: View?) {
        activity.openImagePicker()
    }
}
