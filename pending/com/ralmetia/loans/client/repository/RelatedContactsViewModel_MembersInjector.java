package com.ralmetia.loans.client.repository;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contacts.data.RelatedContactsRepository;

/**
 * Sets package-visible fields on an existing RelatedContactsViewModel. There is no null check, and
 * an earlier value is overwritten.
 */
public final class RelatedContactsViewModel_MembersInjector {
    public static void injectRepository(RelatedContactsViewModel instance, RelatedContactsRepository repository) {
        instance.repository = repository;
    }

    public static void injectSnServiceProvider(RelatedContactsViewModel instance, ServiceClients snServiceProvider) {
        instance.snServiceProvider = snServiceProvider;
    }
}
