package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;
import j3.a.a;

/**
 * Builds a RecommendationRepository from five providers; every get call makes a new instance with
 * no caching.
 */
public final class ScanSessionFactory implements a<RecommendationRepository> {
    private final a<SessionStorage> authProvider;
    private final a<ServiceClients> sessionProvider;
    private final a<SettingsStore> dataModelProvider;
    private final a<AnalyticsTracker> configProvider;
    private final a<GlobalApplication> appProvider;

    /**
     * Field names do not match the types they hold, so wiring goes by parameter position and type.
     */
    public ScanSessionFactory(a<GlobalApplication> appProvider, a<SettingsStore> dataModelProvider, a<SessionStorage> authProvider, a<ServiceClients> sessionProvider, a<AnalyticsTracker> configProvider) {
        this.appProvider = appProvider;
        this.dataModelProvider = dataModelProvider;
        this.authProvider = authProvider;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
    }

    public static ScanSessionFactory create(a<GlobalApplication> appProvider, a<SettingsStore> dataModelProvider, a<SessionStorage> authProvider, a<ServiceClients> sessionProvider, a<AnalyticsTracker> configProvider){
        return new ScanSessionFactory(appProvider, dataModelProvider, authProvider, sessionProvider, configProvider);
    }

    /**
     * Argument order must match the RecommendationRepository constructor.
     */
    public static RecommendationRepository newInstance(GlobalApplication application, SettingsStore scannerDataModel, SessionStorage authManager, ServiceClients loanApi, AnalyticsTracker eventTracker){
        return new RecommendationRepository(application, scannerDataModel, authManager, loanApi, eventTracker);
    }

    @Override
    public RecommendationRepository get() {
        // Each provider is asked once per call, in constructor order.
        return newInstance(appProvider.get(), dataModelProvider.get(), authProvider.get(), sessionProvider.get(), configProvider.get());
    }
}
