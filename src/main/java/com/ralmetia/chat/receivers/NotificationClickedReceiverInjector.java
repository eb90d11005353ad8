/*
 * Stores a ChatUtils in a NotificationClickedReceiver's chatUtils field by plain assignment, with
 * no null check.
 */
package com.ralmetia.chat.receivers;

import com.ralmetia.chat.utils.ChatUtils;

public final class NotificationClickedReceiverInjector {

    public static void setClickHandler(NotificationClickedReceiver clickedReceiver, ChatUtils chatUtils) {
        clickedReceiver.chatUtils = chatUtils;
    }
}
