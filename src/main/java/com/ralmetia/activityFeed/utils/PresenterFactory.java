/*
 * Builds ActionUtils instances for injection. get() pulls one value from each of seven providers
 * and passes six of them to the ActionUtils constructor through createActionUtils. It then hands
 * the settings store to PresenterInjector, which writes it into the new object's coreData field.
 * The settings store therefore reaches ActionUtils only after construction, so the ActionUtils
 * constructor cannot rely on coreData.
 */
package com.ralmetia.activityfeed.utils;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.nav.AppLogger;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class PresenterFactory implements javax.inject.Provider
{
    /**
     * Providers are held instead of values, so each get() call asks every provider afresh rather
     * than reusing one captured instance.
     */
    private final javax.inject.Provider<AnalyticsTracker> analyticsTracker;
    private final javax.inject.Provider<AuthHelper> authHelper;
    private final javax.inject.Provider<LoanDocsRepository> loanDocsRepository;
    private final javax.inject.Provider<AppLogger> appLogger;
    private final javax.inject.Provider<ServiceClients> serviceClients;
    private final javax.inject.Provider<SettingsStore> settingsStore;
    private final javax.inject.Provider<UserPermissions> userPermissions;
    
    /**
     * Parameter order differs from field declaration order; callers of this constructor and of
     * create must pass providers in exactly this sequence.
     */
    public PresenterFactory(final javax.inject.Provider<AnalyticsTracker> analyticsTracker, final javax.inject.Provider<AppLogger> appLogger, final javax.inject.Provider<UserPermissions> userPermissions, final javax.inject.Provider<LoanDocsRepository> loanDocsRepository, final javax.inject.Provider<ServiceClients> serviceClients, final javax.inject.Provider<AuthHelper> authHelper, final javax.inject.Provider<SettingsStore> settingsStore) {
        this.analyticsTracker = analyticsTracker;
        this.appLogger = appLogger;
        this.userPermissions = userPermissions;
        this.loanDocsRepository = loanDocsRepository;
        this.serviceClients = serviceClients;
        this.authHelper = authHelper;
        this.settingsStore = settingsStore;
    }
    
    public static PresenterFactory create(final javax.inject.Provider<AnalyticsTracker> analyticsTracker, final javax.inject.Provider<AppLogger> appLogger, final javax.inject.Provider<UserPermissions> userPermissions, final javax.inject.Provider<LoanDocsRepository> loanDocsRepository, final javax.inject.Provider<ServiceClients> serviceClients, final javax.inject.Provider<AuthHelper> authHelper, final javax.inject.Provider<SettingsStore> settingsStore) {
        return new PresenterFactory(analyticsTracker, appLogger, userPermissions, loanDocsRepository, serviceClients, authHelper, settingsStore);
    }
    
    /**
     * Builds ActionUtils without the settings store. A caller using this directly must also call
     * PresenterInjector.injectDataStore, as get() does, because this path never sets coreData.
     */
    public static ActionUtils createActionUtils(final AnalyticsTracker analyticsTracker, final AppLogger appLogger, final UserPermissions userPermissions, final LoanDocsRepository loanDocsRepository, final ServiceClients serviceClients, final AuthHelper authHelper) {
        return new ActionUtils(analyticsTracker, appLogger, userPermissions, loanDocsRepository, serviceClients, authHelper);
    }
    
    @Override
    public ActionUtils get() {
        // Each call constructs a new ActionUtils.
        final ActionUtils actionUtils = PresenterFactory.createActionUtils(this.analyticsTracker.get(), this.appLogger.get(), this.userPermissions.get(), this.loanDocsRepository.get(), this.serviceClients.get(), this.authHelper.get());
        // Runs after construction because coreData is a field set from outside, not a constructor
        // argument.
        PresenterInjector.injectDataStore(actionUtils, this.settingsStore.get());
        return actionUtils;
    }
}
