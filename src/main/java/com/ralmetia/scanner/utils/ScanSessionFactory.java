/*
 * Creates RecommendationRepository objects from the application, SettingsStore, SessionStorage,
 * ServiceClients and AnalyticsTracker. get() fetches all five from the stored providers and
 * delegates to newInstance, so both entry points call the same constructor with the same argument
 * order.
 */
package com.ralmetia.scanner.utils;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.core.data.SettingsStore;
import javax.inject.Provider;

public final class ScanSessionFactory implements Provider<RecommendationRepository> {
    private final Provider<SessionStorage> authProvider;
    private final Provider<ServiceClients> sessionProvider;
    private final Provider<SettingsStore> dataModelProvider;
    /**
     * configProvider holds the AnalyticsTracker and sessionProvider the ServiceClients, so the
     * field names do not match their types.
     */
    private final Provider<AnalyticsTracker> configProvider;
    private final Provider<GlobalApplication> appProvider;

    /**
     * Stores the five providers without calling them, so nothing is created and no null is
     * detected until get().
     */
    public ScanSessionFactory(Provider<GlobalApplication> appProvider, Provider<SettingsStore> dataModelProvider, Provider<SessionStorage> authProvider, Provider<ServiceClients> sessionProvider, Provider<AnalyticsTracker> configProvider) {
        this.appProvider = appProvider;
        this.dataModelProvider = dataModelProvider;
        this.authProvider = authProvider;
        this.sessionProvider = sessionProvider;
        this.configProvider = configProvider;
    }

    public static ScanSessionFactory create(Provider<GlobalApplication> appProvider, Provider<SettingsStore> dataModelProvider, Provider<SessionStorage> authProvider, Provider<ServiceClients> sessionProvider, Provider<AnalyticsTracker> configProvider){
        return new ScanSessionFactory(appProvider, dataModelProvider, authProvider, sessionProvider, configProvider);
    }

    public static RecommendationRepository newInstance(GlobalApplication application, SettingsStore scannerDataModel, SessionStorage authManager, ServiceClients loanApi, AnalyticsTracker eventTracker){
        return new RecommendationRepository(application, scannerDataModel, authManager, loanApi, eventTracker);
    }

    @Override
    public RecommendationRepository get() {
        // Each call asks every provider once and returns a new repository, so two calls never
        // return the same object.
        return newInstance(appProvider.get(), dataModelProvider.get(), authProvider.get(), sessionProvider.get(), configProvider.get());
    }
}
