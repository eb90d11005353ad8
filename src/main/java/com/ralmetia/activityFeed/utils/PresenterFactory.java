package com.ralmetia.activityfeed.utils;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanDocsRepository;

/**
 * Provider for ActionUtils that builds a new instance on every get(), using constructor injection
 * for six dependencies and field injection for the seventh.
 */
public final class PresenterFactory implements j3.a.a
{
    private final j3.a.a<AnalyticsTracker> analyticsTracker;
    private final j3.a.a<AuthHelper> authHelper;
    private final j3.a.a<LoanDocsRepository> loanDocsRepository;
    private final j3.a.a<AppLogger> appLogger;
    private final j3.a.a<ServiceClients> serviceClients;
    private final j3.a.a<SettingsStore> settingsStore;
    private final j3.a.a<UserPermissions> userPermissions;
    
    /**
     * Parameter order here differs from the field declaration order; create and callers must
     * follow this signature.
     */
    public PresenterFactory(final j3.a.a<AnalyticsTracker> analyticsTracker, final j3.a.a<AppLogger> appLogger, final j3.a.a<UserPermissions> userPermissions, final j3.a.a<LoanDocsRepository> loanDocsRepository, final j3.a.a<ServiceClients> serviceClients, final j3.a.a<AuthHelper> authHelper, final j3.a.a<SettingsStore> settingsStore) {
        this.analyticsTracker = analyticsTracker;
        this.appLogger = appLogger;
        this.userPermissions = userPermissions;
        this.loanDocsRepository = loanDocsRepository;
        this.serviceClients = serviceClients;
        this.authHelper = authHelper;
        this.settingsStore = settingsStore;
    }
    
    public static PresenterFactory create(final j3.a.a<AnalyticsTracker> analyticsTracker, final j3.a.a<AppLogger> appLogger, final j3.a.a<UserPermissions> userPermissions, final j3.a.a<LoanDocsRepository> loanDocsRepository, final j3.a.a<ServiceClients> serviceClients, final j3.a.a<AuthHelper> authHelper, final j3.a.a<SettingsStore> settingsStore) {
        return new PresenterFactory(analyticsTracker, appLogger, userPermissions, loanDocsRepository, serviceClients, authHelper, settingsStore);
    }
    
    /**
     * Takes no SettingsStore, so an ActionUtils from here alone has coreData unset until
     * injectDataStore runs.
     */
    public static ActionUtils createActionUtils(final AnalyticsTracker analyticsTracker, final AppLogger appLogger, final UserPermissions userPermissions, final LoanDocsRepository loanDocsRepository, final ServiceClients serviceClients, final AuthHelper authHelper) {
        return new ActionUtils(analyticsTracker, appLogger, userPermissions, loanDocsRepository, serviceClients, authHelper);
    }
    
    @Override
    public ActionUtils get() {
        // Each provider is resolved again per call, so scoping of the returned dependencies is up
        // to those providers.
        final ActionUtils actionUtils = PresenterFactory.createActionUtils(this.analyticsTracker.get(), this.appLogger.get(), this.userPermissions.get(), this.loanDocsRepository.get(), this.serviceClients.get(), this.authHelper.get());
        // Must run before the object is returned, otherwise coreData stays null for the caller.
        PresenterInjector.injectDataStore(actionUtils, this.settingsStore.get());
        return actionUtils;
    }
}
