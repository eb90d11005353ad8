package com.ralmetia.loans.client.repository;

import com.ralmetia.GlobalApplication;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.cache.KeyedEntityCache;
import com.ralmetia.cache.ResponseCache;
import com.ralmetia.contact.serialization.ContactRepository;
import com.ralmetia.contact.serialization.ContactsMetaStore;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.loans.client.util.LoanStateCache;

/**
 * Produces a fresh LoanAppsRepository on every get(), with no caching. It depends on
 * LoanRepository2 and on LoanRepository directly, so one call can resolve LoanRepository twice,
 * once through LoanRepository2's own chain. Whether both resolve to the same instance depends on
 * how those j3.a.a are scoped.
 */
public final class LoanAppsRepositoryFactory implements j3.a.a<LoanAppsRepository> {
    private final j3.a.a<GlobalApplication> applicationProvider;
    private final j3.a.a<LoanRepository2> loanRepository2Provider;
    private final j3.a.a<ResponseCache> responseCacheProvider;
    private final j3.a.a<ServiceClients> serviceClientsProvider;
    private final j3.a.a<UserPermissions> userPermissionsProvider;
    private final j3.a.a<LoanStateCache> loanStateCacheProvider;
    private final j3.a.a<SessionStorage> sessionStorageProvider;
    private final j3.a.a<AnalyticsTracker> analyticsTrackerProvider;
    private final j3.a.a<SettingsStore> settingsStoreProvider;
    private final j3.a.a<LoansMetaStore> loansMetaStoreProvider;
    private final j3.a.a<ContactsMetaStore> contactsMetaStoreProvider;
    private final j3.a.a<KeyedEntityCache> keyedEntityCacheProvider;
    private final j3.a.a<LoanRepository> loanRepositoryProvider;
    private final j3.a.a<ContactRepository> contactRepositoryProvider;

    /**
     * Fourteen j3.a.a parameters, several of them repository or store types that are easy to
     * confuse. Keep this order in sync with create(), newInstance() and the LoanAppsRepository
     * constructor. The compiler catches a swap only when the two generic types differ.
     */
    public LoanAppsRepositoryFactory(j3.a.a<GlobalApplication> application, j3.a.a<LoanRepository2> loanRepository2, j3.a.a<ResponseCache> responseCache, j3.a.a<ServiceClients> serviceClients, j3.a.a<UserPermissions> userPermissions, j3.a.a<LoanStateCache> loanStateCache, j3.a.a<SessionStorage> sessionStorage, j3.a.a<AnalyticsTracker> analyticsTracker, j3.a.a<SettingsStore> settingsStore, j3.a.a<LoansMetaStore> loansMetaStore, j3.a.a<ContactsMetaStore> contactsMetaStore, j3.a.a<KeyedEntityCache> keyedEntityCache, j3.a.a<LoanRepository> loanRepository, j3.a.a<ContactRepository> contactRepository) {
        this.applicationProvider = application;
        this.loanRepository2Provider = loanRepository2;
        this.responseCacheProvider = responseCache;
        this.serviceClientsProvider = serviceClients;
        this.userPermissionsProvider = userPermissions;
        this.loanStateCacheProvider = loanStateCache;
        this.sessionStorageProvider = sessionStorage;
        this.analyticsTrackerProvider = analyticsTracker;
        this.settingsStoreProvider = settingsStore;
        this.loansMetaStoreProvider = loansMetaStore;
        this.contactsMetaStoreProvider = contactsMetaStore;
        this.keyedEntityCacheProvider = keyedEntityCache;
        this.loanRepositoryProvider = loanRepository;
        this.contactRepositoryProvider = contactRepository;
    }

    /**
     * Static entry point used in place of the constructor. It passes the arguments through
     * unchanged and in the same order.
     */
    public static LoanAppsRepositoryFactory create(j3.a.a<GlobalApplication> application, j3.a.a<LoanRepository2> loanRepository2, j3.a.a<ResponseCache> responseCache, j3.a.a<ServiceClients> serviceClients, j3.a.a<UserPermissions> userPermissions, j3.a.a<LoanStateCache> loanStateCache, j3.a.a<SessionStorage> sessionStorage, j3.a.a<AnalyticsTracker> analyticsTracker, j3.a.a<SettingsStore> settingsStore, j3.a.a<LoansMetaStore> loansMetaStore, j3.a.a<ContactsMetaStore> contactsMetaStore, j3.a.a<KeyedEntityCache> keyedEntityCache, j3.a.a<LoanRepository> loanRepository, j3.a.a<ContactRepository> contactRepository) {
        return new LoanAppsRepositoryFactory(application, loanRepository2, responseCache, serviceClients, userPermissions, loanStateCache, sessionStorage, analyticsTracker, settingsStore, loansMetaStore, contactsMetaStore, keyedEntityCache, loanRepository, contactRepository);
    }

    /**
     * Wires already-built instances, so nothing is resolved lazily here. Any null passed in
     * reaches LoanAppsRepository unchecked.
     */
    public static LoanAppsRepository newInstance(GlobalApplication application, LoanRepository2 loanRepository2, ResponseCache responseCache, ServiceClients serviceClients, UserPermissions userPermissions, LoanStateCache loanStateCache, SessionStorage sessionStorage, AnalyticsTracker analyticsTracker, SettingsStore settingsStore, LoansMetaStore loansMetaStore, ContactsMetaStore contactsMetaStore, KeyedEntityCache keyedEntityCache, LoanRepository loanRepository, ContactRepository contactRepository) {
        return new LoanAppsRepository(application, loanRepository2, responseCache, serviceClients, userPermissions, loanStateCache, sessionStorage, analyticsTracker, settingsStore, loansMetaStore, contactsMetaStore, keyedEntityCache, loanRepository, contactRepository);
    }

    @Override // j3.a.a
    public LoanAppsRepository get() {
        // Resolves all fourteen dependencies on each call, in parameter order. Each resolution may
        // itself build a new object, for example a fresh LoanRepository2 through its own factory
        // chain.
        return new LoanAppsRepository(this.applicationProvider.get(), this.loanRepository2Provider.get(), this.responseCacheProvider.get(), this.serviceClientsProvider.get(), this.userPermissionsProvider.get(), this.loanStateCacheProvider.get(), this.sessionStorageProvider.get(), this.analyticsTrackerProvider.get(), this.settingsStoreProvider.get(), this.loansMetaStoreProvider.get(), this.contactsMetaStoreProvider.get(), this.keyedEntityCacheProvider.get(), this.loanRepositoryProvider.get(), this.contactRepositoryProvider.get());
    }
}
