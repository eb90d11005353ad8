/*
 * Builds a ContactsRepository on demand from three injected providers. get pulls the current
 * application, contact repository and analytics tracker and passes them, in that order, to the
 * static newPhoneContactsPuller helper, which calls the ContactsRepository constructor. create
 * builds the factory itself from the three providers.
 */
package com.ralmetia.contacts2;

import com.ralmetia.GlobalApplication;
import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.contact.serialization.ContactRepository;

public final class ProviderFactory implements javax.inject.Provider {
    private final javax.inject.Provider<GlobalApplication> application;

    private final javax.inject.Provider<ContactRepository> contactRepository;

    private final javax.inject.Provider<AnalyticsTracker> analyticsTracker;

    public ProviderFactory(javax.inject.Provider<GlobalApplication> application,
            javax.inject.Provider<ContactRepository> contactRepository,
            javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        this.application = application;
        this.contactRepository = contactRepository;
        this.analyticsTracker = analyticsTracker;
    }

    public static ProviderFactory create(javax.inject.Provider<GlobalApplication> application,
            javax.inject.Provider<ContactRepository> contactRepository,
            javax.inject.Provider<AnalyticsTracker> analyticsTracker) {
        return new ProviderFactory(application, contactRepository, analyticsTracker);
    }

    /**
     * The analytics tracker arrives under the parameter name logUtils. Only its position decides
     * where it lands: the constructor takes the application, then the contact repository, then the
     * tracker.
     */
    public static ContactsRepository newPhoneContactsPuller(GlobalApplication application,
            ContactRepository contactRepository, AnalyticsTracker logUtils) {
        return new ContactsRepository(application, contactRepository, logUtils);
    }

    @Override
    public ContactsRepository get() {
        // Each call asks every provider afresh and constructs a new ContactsRepository. Whether
        // the three dependencies are shared between calls depends on each provider.
        return newPhoneContactsPuller(application.get(), contactRepository.get(), analyticsTracker.get());
    }
}
