package com.ralmetia.loans.client.repository;

import com.ralmetia.loans.client.data.*;
import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.cache.KeyedEntityCache;
import com.ralmetia.cache.ResponseCache;
import com.ralmetia.core.data.SettingsStore;

/**
 * Every call to get() builds a new LoanRepository2, and nothing here caches the result. Anything
 * that must be shared has to be scoped by whoever wraps this factory.
 */
public final class LoanRepository2Factory implements javax.inject.Provider<LoanRepository2> {
    private final javax.inject.Provider<GlobalApplication> applicationProvider;
    private final javax.inject.Provider<LoanRepository> loanRepositoryProvider;
    private final javax.inject.Provider<KeyedEntityCache> keyedEntityCacheProvider;
    private final javax.inject.Provider<ResponseCache> responseCacheProvider;
    private final javax.inject.Provider<LoansMetaStore> loansMetaStoreProvider;
    private final javax.inject.Provider<ServiceClients> serviceClientsProvider;
    private final javax.inject.Provider<LoanSyncManager> loanSyncManagerProvider;
    private final javax.inject.Provider<SettingsStore> settingsStoreProvider;

    /**
     * Parameter order (application, settingsStore, loanRepository, ...) differs from the field
     * declaration order. Callers and create() must follow this signature, not the field list. All
     * parameters are javax.inject.Provider of the same generic type, so a swapped pair would still compile.
     */
    public LoanRepository2Factory(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<LoanRepository> loanRepository, javax.inject.Provider<KeyedEntityCache> keyedEntityCache, javax.inject.Provider<ResponseCache> responseCache, javax.inject.Provider<LoansMetaStore> loansMetaStore, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<LoanSyncManager> loanSyncManager) {
        this.applicationProvider = application;
        this.settingsStoreProvider = settingsStore;
        this.loanRepositoryProvider = loanRepository;
        this.keyedEntityCacheProvider = keyedEntityCache;
        this.responseCacheProvider = responseCache;
        this.loansMetaStoreProvider = loansMetaStore;
        this.serviceClientsProvider = serviceClients;
        this.loanSyncManagerProvider = loanSyncManager;
    }

    public static LoanRepository2Factory create(javax.inject.Provider<GlobalApplication> application, javax.inject.Provider<SettingsStore> settingsStore, javax.inject.Provider<LoanRepository> loanRepository, javax.inject.Provider<KeyedEntityCache> keyedEntityCache, javax.inject.Provider<ResponseCache> responseCache, javax.inject.Provider<LoansMetaStore> loansMetaStore, javax.inject.Provider<ServiceClients> serviceClients, javax.inject.Provider<LoanSyncManager> loanSyncManager) {
        return new LoanRepository2Factory(application, settingsStore, loanRepository, keyedEntityCache, responseCache, loansMetaStore, serviceClients, loanSyncManager);
    }

    /**
     * Builds the repository from already-resolved values without touching any Provider. Arguments go
     * to LoanRepository2 in the same order get() uses.
     */
    public static LoanRepository2 newInstance(GlobalApplication application, SettingsStore settingsStore, LoanRepository loanRepository, KeyedEntityCache keyedEntityCache, ResponseCache responseCache, LoansMetaStore loansMetaStore, ServiceClients serviceClients, LoanSyncManager loanSyncManager) {
        return new LoanRepository2(application, settingsStore, loanRepository, keyedEntityCache, responseCache, loansMetaStore, serviceClients, loanSyncManager);
    }

    @Override // javax.inject.Provider
    public LoanRepository2 get() {
        // Each javax.inject.Provider is resolved anew on every call, left to right in constructor order. A
        // dependency that fails to resolve aborts construction before LoanRepository2 is created.
        return new LoanRepository2(applicationProvider.get(), settingsStoreProvider.get(), loanRepositoryProvider.get(), keyedEntityCacheProvider.get(), responseCacheProvider.get(), loansMetaStoreProvider.get(), serviceClientsProvider.get(), loanSyncManagerProvider.get());
    }
}
