/*
 * Supplies ContactRepository2 objects assembled from eight dependencies. get() resolves each held
 * provider once per call and passes the values, in constructor order, through
 * createContactsManager to a new ContactRepository2. Because the factory holds providers rather
 * than values, every get() call asks each provider again. ContactRepository from this package and
 * ContactsRepository from the contacts2 package are separate types, and each goes to its own
 * constructor slot.
 */
package com.ralmetia.contact.serialization;

import com.ralmetia.GlobalApplication;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.data.LoanSyncManager;
import com.ralmetia.contacts2.ContactsRepository;

public final class ContactsManagerFactory implements javax.inject.Provider
{
    private final javax.inject.Provider<AnalyticsTracker> analyticsTracker;
    private final javax.inject.Provider<GlobalApplication> application;
    private final javax.inject.Provider<ContactRepository> contactRepository;
    private final javax.inject.Provider<ContactsMetaStore> contactsMetaStore;
    private final javax.inject.Provider<ContactsRepository> contactsRepository;
    private final javax.inject.Provider<LoanSyncManager> loanSyncManager;
    private final javax.inject.Provider<ProfileLoader> profileLoader;
    private final javax.inject.Provider<ServiceClients> serviceClients;

    /**
     * Argument order here runs from application first to analyticsTracker last. It differs from
     * field declaration order and must match every caller of this constructor and of create.
     */
    public ContactsManagerFactory(final javax.inject.Provider<GlobalApplication> application, final javax.inject.Provider<ServiceClients> serviceClients, final javax.inject.Provider<ContactRepository> contactRepository, final javax.inject.Provider<ContactsMetaStore> contactsMetaStore, final javax.inject.Provider<LoanSyncManager> loanSyncManager, final javax.inject.Provider<ContactsRepository> contactsRepository, final javax.inject.Provider<ProfileLoader> profileLoader, final javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        this.application = application;
        this.serviceClients = serviceClients;
        this.contactRepository = contactRepository;
        this.contactsMetaStore = contactsMetaStore;
        this.loanSyncManager = loanSyncManager;
        this.contactsRepository = contactsRepository;
        this.profileLoader = profileLoader;
        this.analyticsTracker = analyticsTracker;
    }

    public static ContactsManagerFactory create(final javax.inject.Provider<GlobalApplication> application, final javax.inject.Provider<ServiceClients> serviceClients, final javax.inject.Provider<ContactRepository> contactRepository, final javax.inject.Provider<ContactsMetaStore> contactsMetaStore, final javax.inject.Provider<LoanSyncManager> loanSyncManager, final javax.inject.Provider<ContactsRepository> contactsRepository, final javax.inject.Provider<ProfileLoader> profileLoader, final javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        return new ContactsManagerFactory(application, serviceClients, contactRepository, contactsMetaStore, loanSyncManager, contactsRepository, profileLoader, analyticsTracker);
    }

    /**
     * Parameter names do not follow their types; for example, snServiceProvider carries
     * ServiceClients and logUtils carries AnalyticsTracker. The types decide which value goes
     * where, and all eight are distinct, so a swapped argument fails to compile.
     */
    public static ContactRepository2 createContactsManager(final GlobalApplication globalApplication, final ServiceClients snServiceProvider, final ContactRepository localStorageUtils, final ContactsMetaStore prefsUtils, final LoanSyncManager loanListProvider, final ContactsRepository contactsDb, final ProfileLoader myLoanDetails, final AnalyticsTracker logUtils) {
        return new ContactRepository2(globalApplication, snServiceProvider, localStorageUtils, prefsUtils, loanListProvider, contactsDb, myLoanDetails, logUtils);
    }

    @Override
    public ContactRepository2 get() {
        // Providers are read left to right in constructor order, so any side effects of the
        // providers happen in that sequence.
        return createContactsManager(this.application.get(), this.serviceClients.get(), this.contactRepository.get(), this.contactsMetaStore.get(), this.loanSyncManager.get(), this.contactsRepository.get(), this.profileLoader.get(), this.analyticsTracker.get());
    }
}
