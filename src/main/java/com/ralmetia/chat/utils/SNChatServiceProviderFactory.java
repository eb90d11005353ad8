package com.ralmetia.chat.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.chat.data.ChatDao;

/**
 * Provider for SNChatServiceProvider. Each get() creates a new instance and resolves a ChatUtils
 * through chatManagerProvider, which when backed by ChatManagerFactory is also a fresh ChatUtils
 * per call.
 */
public final class SNChatServiceProviderFactory implements j3.a.a<SNChatServiceProvider> {
    private final j3.a.a<ServiceClients> clientProvider;
    private final j3.a.a<SessionStorage> authProvider;
    private final j3.a.a<AnalyticsTracker> remoteProvider;
    private final j3.a.a<ChatUtils> chatManagerProvider;
    private final j3.a.a<ChatDao> chatDataProvider;
    private final j3.a.a<GlobalApplication> applicationProvider;

    /**
     * Parameter order here differs from ChatManagerFactory: client comes first and application
     * last. Keep create() and the constructor matched to this order.
     */
    public SNChatServiceProviderFactory(j3.a.a<ServiceClients> clientProvider,
                                        j3.a.a<SessionStorage> authProvider,
                                        j3.a.a<AnalyticsTracker> remoteProvider,
                                        j3.a.a<ChatUtils> chatManagerProvider,
                                        j3.a.a<ChatDao> chatDataProvider,
                                        j3.a.a<GlobalApplication> applicationProvider) {
        this.clientProvider = clientProvider;
        this.authProvider = authProvider;
        this.remoteProvider = remoteProvider;
        this.chatManagerProvider = chatManagerProvider;
        this.chatDataProvider = chatDataProvider;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SNChatServiceProvider get() {
        return provideSNChatServiceProvider(this.clientProvider.get(),
                this.authProvider.get(),
                this.remoteProvider.get(),
                this.chatManagerProvider.get(),
                this.chatDataProvider.get(),
                this.applicationProvider.get());
    }

    public static SNChatServiceProviderFactory create(j3.a.a<ServiceClients> clientProvider,
                                                      j3.a.a<SessionStorage> authProvider,
                                                      j3.a.a<AnalyticsTracker> remoteProvider,
                                                      j3.a.a<ChatUtils> chatManagerProvider,
                                                      j3.a.a<ChatDao> chatDataProvider,
                                                      j3.a.a<GlobalApplication> applicationProvider) {
        return new SNChatServiceProviderFactory(clientProvider, authProvider, remoteProvider, chatManagerProvider, chatDataProvider, applicationProvider);
    }

    /**
     * Direct construction from resolved values. The ChatDao is named chatUtilsDAO here but is the
     * same ChatDao type supplied elsewhere.
     */
    public static SNChatServiceProvider provideSNChatServiceProvider(ServiceClients serviceProvider,
                                                                     SessionStorage authUtils,
                                                                     AnalyticsTracker logUtils,
                                                                     ChatUtils chatUtils,
                                                                     ChatDao chatUtilsDAO,
                                                                     GlobalApplication app) {
        return new SNChatServiceProvider(serviceProvider, authUtils, logUtils, chatUtils, chatUtilsDAO, app);
    }
}
