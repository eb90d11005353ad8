package com.ralmetia.loans.client.repository;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.cache.KeyedEntityCache;
import com.ralmetia.cache.ResponseCache;
import com.ralmetia.core.data.SettingsStore;

/**
 * Every call to get() builds a new LoanRepository2, and nothing here caches the result. Anything
 * that must be shared has to be scoped by whoever wraps this factory.
 */
public final class LoanRepository2Factory implements j3.a.a<LoanRepository2> {
    private final j3.a.a<GlobalApplication> applicationProvider;
    private final j3.a.a<LoanRepository> loanRepositoryProvider;
    private final j3.a.a<KeyedEntityCache> keyedEntityCacheProvider;
    private final j3.a.a<ResponseCache> responseCacheProvider;
    private final j3.a.a<LoansMetaStore> loansMetaStoreProvider;
    private final j3.a.a<ServiceClients> serviceClientsProvider;
    private final j3.a.a<LoanSyncManager> loanSyncManagerProvider;
    private final j3.a.a<SettingsStore> settingsStoreProvider;

    /**
     * Parameter order (application, settingsStore, loanRepository, ...) differs from the field
     * declaration order. Callers and create() must follow this signature, not the field list. All
     * parameters are j3.a.a of the same generic type, so a swapped pair would still compile.
     */
    public LoanRepository2Factory(j3.a.a<GlobalApplication> application, j3.a.a<SettingsStore> settingsStore, j3.a.a<LoanRepository> loanRepository, j3.a.a<KeyedEntityCache> keyedEntityCache, j3.a.a<ResponseCache> responseCache, j3.a.a<LoansMetaStore> loansMetaStore, j3.a.a<ServiceClients> serviceClients, j3.a.a<LoanSyncManager> loanSyncManager) {
        this.applicationProvider = application;
        this.settingsStoreProvider = settingsStore;
        this.loanRepositoryProvider = loanRepository;
        this.keyedEntityCacheProvider = keyedEntityCache;
        this.responseCacheProvider = responseCache;
        this.loansMetaStoreProvider = loansMetaStore;
        this.serviceClientsProvider = serviceClients;
        this.loanSyncManagerProvider = loanSyncManager;
    }

    public static LoanRepository2Factory create(j3.a.a<GlobalApplication> application, j3.a.a<SettingsStore> settingsStore, j3.a.a<LoanRepository> loanRepository, j3.a.a<KeyedEntityCache> keyedEntityCache, j3.a.a<ResponseCache> responseCache, j3.a.a<LoansMetaStore> loansMetaStore, j3.a.a<ServiceClients> serviceClients, j3.a.a<LoanSyncManager> loanSyncManager) {
        return new LoanRepository2Factory(application, settingsStore, loanRepository, keyedEntityCache, responseCache, loansMetaStore, serviceClients, loanSyncManager);
    }

    /**
     * Builds the repository from already-resolved values without touching any j3.a.a. Arguments go
     * to LoanRepository2 in the same order get() uses.
     */
    public static LoanRepository2 newInstance(GlobalApplication application, SettingsStore settingsStore, LoanRepository loanRepository, KeyedEntityCache keyedEntityCache, ResponseCache responseCache, LoansMetaStore loansMetaStore, ServiceClients serviceClients, LoanSyncManager loanSyncManager) {
        return new LoanRepository2(application, settingsStore, loanRepository, keyedEntityCache, responseCache, loansMetaStore, serviceClients, loanSyncManager);
    }

    @Override // j3.a.a
    public LoanRepository2 get() {
        // Each j3.a.a is resolved anew on every call, left to right in constructor order. A
        // dependency that fails to resolve aborts construction before LoanRepository2 is created.
        return new LoanRepository2(applicationProvider.get(), settingsStoreProvider.get(), loanRepositoryProvider.get(), keyedEntityCacheProvider.get(), responseCacheProvider.get(), loansMetaStoreProvider.get(), serviceClientsProvider.get(), loanSyncManagerProvider.get());
    }
}
