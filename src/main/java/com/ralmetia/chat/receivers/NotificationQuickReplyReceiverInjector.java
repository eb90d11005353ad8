/*
 * Four static setters each write one dependency into a field of a NotificationQuickReplyReceiver,
 * which sits in this package, so those fields cannot be made private without breaking these
 * setters. No setter checks its argument or depends on another. They can run in any order, and a
 * later call replaces the earlier value.
 */
package com.ralmetia.chat.receivers;

import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.chat.utils.ChannelSummaryCache;
import com.ralmetia.chat.utils.ChatUtils;
import com.ralmetia.chat.utils.SNChatServiceProvider;

public final class NotificationQuickReplyReceiverInjector {

    public static void setChatManager(NotificationQuickReplyReceiver quickReplyReceiver, ChatUtils chatUtils) {
        quickReplyReceiver.chatUtils = chatUtils;
    }

    public static void setAuth(NotificationQuickReplyReceiver quickReplyReceiver, SessionStorage sessionStorage) {
        quickReplyReceiver.sessionStorage = sessionStorage;
    }

    public static void setChatHelper(NotificationQuickReplyReceiver quickReplyReceiver, ChannelSummaryCache channelSummaryCache) {
        quickReplyReceiver.channelSummaryCache = channelSummaryCache;
    }

    public static void setServiceProvider(NotificationQuickReplyReceiver quickReplyReceiver, SNChatServiceProvider snChatServiceProvider) {
        quickReplyReceiver.snChatServiceProvider = snChatServiceProvider;
    }
}
