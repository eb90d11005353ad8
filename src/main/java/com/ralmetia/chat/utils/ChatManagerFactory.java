/*
 * Produces ChatUtils objects from six dependencies: the application, SessionStorage, ChatDao,
 * ChannelSummaryCache, AnalyticsTracker and ServiceClients. The constructor or create() keeps one
 * provider per dependency. get() asks each provider for its value and hands all six to
 * provideChatManager, which runs the ChatUtils constructor. Callers that already hold the
 * instances can call provideChatManager directly and skip the providers.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.chat.data.ChatDao;

public final class ChatManagerFactory implements javax.inject.Provider<ChatUtils> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<SessionStorage> authProvider;
    private final javax.inject.Provider<ChatDao> chatDataProvider;
    /**
     * Any Provider<ChannelSummaryCache> fits here, ChatHelperFactory among them; with that one,
     * each get() on this factory also builds a new cache.
     */
    private final javax.inject.Provider<ChannelSummaryCache> chatHelperProvider;
    private final javax.inject.Provider<AnalyticsTracker> remoteProvider;
    private final javax.inject.Provider<ServiceClients> clientProvider;

    public ChatManagerFactory(javax.inject.Provider<GlobalApplication> applicationProvider,
                              javax.inject.Provider<SessionStorage> authProvider,
                              javax.inject.Provider<ChatDao> chatDataProvider,
                              javax.inject.Provider<ChannelSummaryCache> chatHelperProvider,
                              javax.inject.Provider<AnalyticsTracker> remoteProvider,
                              javax.inject.Provider<ServiceClients> clientProvider) {
        this.applicationProvider = applicationProvider;
        this.authProvider = authProvider;
        this.chatDataProvider = chatDataProvider;
        this.chatHelperProvider = chatHelperProvider;
        this.remoteProvider = remoteProvider;
        this.clientProvider = clientProvider;
    }

    @Override
    public ChatUtils get() {
        // Each provider is queried once per call, in parameter order, so a provider that creates
        // objects yields fresh ones for every ChatUtils; if one throws, the providers after it are
        // not called and no ChatUtils is made.
        return provideChatManager(this.applicationProvider.get(),
                this.authProvider.get(),
                this.chatDataProvider.get(),
                this.chatHelperProvider.get(),
                this.remoteProvider.get(),
                this.clientProvider.get());
    }

    public static ChatManagerFactory create(javax.inject.Provider<GlobalApplication> applicationProvider,
                                            javax.inject.Provider<SessionStorage> authProvider,
                                            javax.inject.Provider<ChatDao> chatDataProvider,
                                            javax.inject.Provider<ChannelSummaryCache> chatHelperProvider,
                                            javax.inject.Provider<AnalyticsTracker> remoteProvider,
                                            javax.inject.Provider<ServiceClients> clientProvider) {
        // Same as calling the constructor: the providers are only kept, so nothing is resolved
        // until get() runs.
        return new ChatManagerFactory(applicationProvider, authProvider, chatDataProvider, chatHelperProvider, remoteProvider, clientProvider);
    }

    public static ChatUtils provideChatManager(GlobalApplication app,
                                               SessionStorage authUtils, ChatDao chatData,
                                               ChannelSummaryCache channelSummaryCache,
                                               AnalyticsTracker logUtils,
                                               ServiceClients serviceProvider) {
        // A new ChatUtils is built on every call, with the six arguments passed through unchanged
        // and in the order received.
        return new ChatUtils(app, authUtils, chatData, channelSummaryCache, logUtils, serviceProvider);
    }
}
