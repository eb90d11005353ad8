/*
 * Six static setters fill the fields of a ChatInputViewModel, one dependency each, by plain
 * assignment with no null check. They share no state and none calls another, so calling order does
 * not matter and repeating a call just overwrites the field.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;

public final class ChatHandlerInjector {

    public static void setManager(ChatInputViewModel cHandler, ChatUtils chatUtils) {
        cHandler.chatUtils = chatUtils;
    }

    /**
     * Despite the setter's name, what it takes and keeps is the AnalyticsTracker, stored under
     * logUtils.
     */
    public static void setSettings(ChatInputViewModel cHandler, AnalyticsTracker logUtils) {
        cHandler.logUtils = logUtils;
    }

    public static void setAuth(ChatInputViewModel cHandler, SessionStorage sessionStorage) {
        cHandler.sessionStorage = sessionStorage;
    }

    public static void setHelper(ChatInputViewModel cHandler, ChannelSummaryCache snChannelSummaryCache) {
        cHandler.snChannelSummaryCache = snChannelSummaryCache;
    }

    public static void setServiceProvider(ChatInputViewModel cHandler, SNChatServiceProvider snChatServiceProvider) {
        cHandler.snChatServiceProvider = snChatServiceProvider;
    }

    public static void setClient(ChatInputViewModel cHandler, ServiceClients snServiceProvider) {
        cHandler.snServiceProvider = snServiceProvider;
    }
}
