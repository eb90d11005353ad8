/*
 * Each setter is a bare assignment with no null check and no link to the others, so they may run
 * in any order and a second call replaces the value.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;

/**
 * Setters for ChatActivityViewModel fields.
 */
public final class ChatSessionInjector {

    public static void setManager(ChatActivityViewModel cSession, ChatUtils chatUtils) {
        cSession.chatUtils = chatUtils;
    }

    public static void setSettings(ChatActivityViewModel cSession, AnalyticsTracker logUtils) {
        cSession.logUtils = logUtils;
    }

    public static void setClient(ChatActivityViewModel cSession, ServiceClients snServiceProvider) {
        cSession.snServiceProvider = snServiceProvider;
    }
}
