/*
 * Creates SNChatServiceProvider objects from ServiceClients, SessionStorage, AnalyticsTracker,
 * ChatUtils, ChatDao and the application. A factory instance keeps one provider per dependency. On
 * each get() it pulls a value from every provider and passes them to provideSNChatServiceProvider,
 * which runs the constructor. That static method also serves callers that already hold the
 * instances.
 */
package com.ralmetia.chat.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.chat.data.ChatDao;

public final class SNChatServiceProviderFactory implements javax.inject.Provider<SNChatServiceProvider> {
    private final javax.inject.Provider<ServiceClients> clientProvider;
    private final javax.inject.Provider<SessionStorage> authProvider;
    private final javax.inject.Provider<AnalyticsTracker> remoteProvider;
    /**
     * Typed Provider<ChatUtils>, so a ChatManagerFactory can fill it; then one get() here also
     * resolves that factory's six providers, building a ChatUtils inside this call.
     */
    private final javax.inject.Provider<ChatUtils> chatManagerProvider;
    private final javax.inject.Provider<ChatDao> chatDataProvider;
    /**
     * The application is the last value requested in get(), though it is the first dependency in
     * ChatManagerFactory.
     */
    private final javax.inject.Provider<GlobalApplication> applicationProvider;

    public SNChatServiceProviderFactory(javax.inject.Provider<ServiceClients> clientProvider,
                                        javax.inject.Provider<SessionStorage> authProvider,
                                        javax.inject.Provider<AnalyticsTracker> remoteProvider,
                                        javax.inject.Provider<ChatUtils> chatManagerProvider,
                                        javax.inject.Provider<ChatDao> chatDataProvider,
                                        javax.inject.Provider<GlobalApplication> applicationProvider) {
        this.clientProvider = clientProvider;
        this.authProvider = authProvider;
        this.remoteProvider = remoteProvider;
        this.chatManagerProvider = chatManagerProvider;
        this.chatDataProvider = chatDataProvider;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public SNChatServiceProvider get() {
        // Providers are read left to right: client, auth, remote, chat manager, chat data,
        // application. This order differs from ChatManagerFactory's, so side effects of shared
        // providers follow this sequence here, and an exception from one stops the rest and builds
        // nothing.
        return provideSNChatServiceProvider(this.clientProvider.get(),
                this.authProvider.get(),
                this.remoteProvider.get(),
                this.chatManagerProvider.get(),
                this.chatDataProvider.get(),
                this.applicationProvider.get());
    }

    public static SNChatServiceProviderFactory create(javax.inject.Provider<ServiceClients> clientProvider,
                                                      javax.inject.Provider<SessionStorage> authProvider,
                                                      javax.inject.Provider<AnalyticsTracker> remoteProvider,
                                                      javax.inject.Provider<ChatUtils> chatManagerProvider,
                                                      javax.inject.Provider<ChatDao> chatDataProvider,
                                                      javax.inject.Provider<GlobalApplication> applicationProvider) {
        // Equivalent to the constructor; the providers are stored, not called.
        return new SNChatServiceProviderFactory(clientProvider, authProvider, remoteProvider, chatManagerProvider, chatDataProvider, applicationProvider);
    }

    public static SNChatServiceProvider provideSNChatServiceProvider(ServiceClients serviceProvider,
                                                                     SessionStorage authUtils,
                                                                     AnalyticsTracker logUtils,
                                                                     ChatUtils chatUtils,
                                                                     ChatDao chatUtilsDAO,
                                                                     GlobalApplication app) {
        // Each call constructs a new SNChatServiceProvider, passing the arguments through
        // unchanged in the order received.
        return new SNChatServiceProvider(serviceProvider, authUtils, logUtils, chatUtils, chatUtilsDAO, app);
    }
}
