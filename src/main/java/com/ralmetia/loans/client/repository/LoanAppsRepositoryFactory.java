/*
 * Creates LoanAppsRepository objects for dependency injection by holding one javax.inject.Provider
 * for each constructor dependency and resolving them only when an instance is requested. The
 * constructor and create() only store the providers. get() then calls each provider and passes the
 * results straight into the LoanAppsRepository constructor. newInstance() skips the providers
 * entirely, for a caller that already holds resolved dependencies. The stored providers are the
 * only state kept between calls, so whether any instance is shared is decided by how those
 * providers behave.
 */
package com.ralmetia.loans.client.repository;

import com.ralmetia.loans.client.data.*;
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
 * how those javax.inject.Provider are scoped.
 */
public final class LoanAppsRepositoryFactory implements javax.inject.Provider<LoanAppsRepository> {
    /**
     * Every field is final and set once in the constructor, so the providers cannot be swapped
     * after the factory is built. Each field is read only inside get().
     */
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<LoanRepository2> loanRepository2Provider;
    private final javax.inject.Provider<ResponseCache> responseCacheProvider;
    private final javax.inject.Provider<ServiceClients> serviceClientsProvider;
    private final javax.inject.Provider<UserPermissions> userPermissionsProvider;
    private final javax.inject.Provider<LoanStateCache> loanStateCacheProvider;
    private final javax.inject.Provider<SessionStorage> sessionStorageProvider;
    private final javax.inject.Provider<AnalyticsTracker> analyticsTrackerProvider;
    private final javax.inject.Provider<SettingsStore> settingsStoreProvider;
    private final javax.inject.Provider<LoansMetaStore> loansMetaStoreProvider;
    private final javax.inject.Provider<ContactsMetaStore> contactsMetaStoreProvider;
    private final javax.inject.Provider<KeyedEntityCache> keyedEntityCacheProvider;
    /**
     * In get() this provider is called after loanRepository2Provider.get() has returned, so the
     * LoanRepository it yields is requested separately from whatever LoanRepository2 received.
     */
    private final javax.inject.Provider<LoanRepository> loanRepositoryProvider;
    private final javax.inject.Provider<ContactRepository> contactRepositoryProvider;

    /**
     * Fourteen javax.inject.Provider parameters, several of them repository or store types that are easy to
     * confuse. Keep this order in sync with create(), newInstance() and the LoanAppsRepository
     * constructor. The compiler catches a swap only when the two generic types differ.
     */
    public LoanAppsRepositoryFactory(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<LoanRepository2> loanRepository2, javax.inject.Provider<ResponseCache> responseCache, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<UserPermissions> userPermissions, javax.inject.Provider<LoanStateCache> loanStateCache, javax.inject.Provider<SessionStorage> sessionStorage, javax.inject.Provider<AnalyticsTracker> analyticsTracker, javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<LoansMetaStore> loansMetaStore, javax.inject.Provider<ContactsMetaStore> contactsMetaStore, javax.inject.Provider<KeyedEntityCache> keyedEntityCache, javax.inject.Provider<LoanRepository> loanRepository, javax.inject.Provider<ContactRepository> contactRepository) {
        // Each provider is stored without calling get(), so no dependency is resolved while the
        // factory is built. A null provider is accepted here and only fails later, with a
        // NullPointerException, when get() dereferences it.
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
     * Static entry point equivalent to the constructor, passing the providers through unchanged
     * and in the same order.
     */
    public static LoanAppsRepositoryFactory create(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<LoanRepository2> loanRepository2, javax.inject.Provider<ResponseCache> responseCache, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<UserPermissions> userPermissions, javax.inject.Provider<LoanStateCache> loanStateCache, javax.inject.Provider<SessionStorage> sessionStorage, javax.inject.Provider<AnalyticsTracker> analyticsTracker, javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<LoansMetaStore> loansMetaStore, javax.inject.Provider<ContactsMetaStore> contactsMetaStore, javax.inject.Provider<KeyedEntityCache> keyedEntityCache, javax.inject.Provider<LoanRepository> loanRepository, javax.inject.Provider<ContactRepository> contactRepository) {
        return new LoanAppsRepositoryFactory(application, loanRepository2, responseCache, serviceClients, userPermissions, loanStateCache, sessionStorage, analyticsTracker, settingsStore, loansMetaStore, contactsMetaStore, keyedEntityCache, loanRepository, contactRepository);
    }

    /**
     * Builds from already-resolved objects and calls no provider, so the caller alone decides
     * which instances are shared with other objects. The argument order matches the
     * LoanAppsRepository constructor one to one.
     */
    public static LoanAppsRepository newInstance(GlobalApplication application, LoanRepository2 loanRepository2, ResponseCache responseCache, ServiceClients serviceClients, UserPermissions userPermissions, LoanStateCache loanStateCache, SessionStorage sessionStorage, AnalyticsTracker analyticsTracker, SettingsStore settingsStore, LoansMetaStore loansMetaStore, ContactsMetaStore contactsMetaStore, KeyedEntityCache keyedEntityCache, LoanRepository loanRepository, ContactRepository contactRepository) {
        return new LoanAppsRepository(application, loanRepository2, responseCache, serviceClients, userPermissions, loanStateCache, sessionStorage, analyticsTracker, settingsStore, loansMetaStore, contactsMetaStore, keyedEntityCache, loanRepository, contactRepository);
    }

    /**
     * Each call invokes every provider exactly once, left to right in argument order as Java
     * evaluates method arguments. If any provider throws, the providers after it are never called
     * and no LoanAppsRepository is created.
     */
    @Override // javax.inject.Provider
    public LoanAppsRepository get() {
        // For example, if sessionStorageProvider throws, application through loanStateCache have
        // already been resolved, but settingsStore through contactRepository are never requested.
        return new LoanAppsRepository(this.applicationProvider.get(), this.loanRepository2Provider.get(), this.responseCacheProvider.get(), this.serviceClientsProvider.get(), this.userPermissionsProvider.get(), this.loanStateCacheProvider.get(), this.sessionStorageProvider.get(), this.analyticsTrackerProvider.get(), this.settingsStoreProvider.get(), this.loansMetaStoreProvider.get(), this.contactsMetaStoreProvider.get(), this.keyedEntityCacheProvider.get(), this.loanRepositoryProvider.get(), this.contactRepositoryProvider.get());
    }
}
