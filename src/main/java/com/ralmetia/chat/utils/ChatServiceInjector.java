/*
 * Static setters each copy one dependency into a field of a ChatViewModel, with no checks and no
 * return value. Because ChatViewModel shares this package, its fields must stay reachable here.
 * The setters are independent, so any order works and a repeated call overwrites.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.chat.data.ChatDao;

public final class ChatServiceInjector {

    public static void setApplication(ChatViewModel cService, GlobalApplication app) {
        cService.app = app;
    }

    public static void setHelper(ChatViewModel cService, ChannelSummaryCache channelSummaryCache) {
        cService.channelSummaryCache = channelSummaryCache;
    }

    public static void setChatData(ChatViewModel cService, ChatDao chatDao) {
        cService.chatDAO = chatDao;
    }

    public static void setSettings(ChatViewModel cService, AnalyticsTracker logUtils) {
        cService.logUtils = logUtils;
    }

    /**
     * The setter is named for auth and stores the SessionStorage under authUtils, a name that
     * matches neither.
     */
    public static void setAuth(ChatViewModel cService, SessionStorage sessionStorage) {
        cService.authUtils = sessionStorage;
    }

    /**
     * The client ends up in snServiceProvider, not a field named after ServiceClients.
     */
    public static void setClient(ChatViewModel cService, ServiceClients serviceClients) {
        cService.snServiceProvider = serviceClients;
    }
}
