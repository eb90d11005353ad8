/*
 * Gives a NotificationDismissedReceiver its ChatUtils by direct field assignment; a null argument
 * is stored as given.
 */
package com.ralmetia.chat.receivers;

import com.ralmetia.chat.utils.ChatUtils;

public final class NotificationDismissedReceiverInjector {

    public static void setDismissHandler(NotificationDismissedReceiver clickedReceiver, ChatUtils chatUtils) {
        clickedReceiver.chatUtils = chatUtils;
    }
}
