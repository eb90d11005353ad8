/*
 * Assigns two fields of a RelatedContactsViewModel directly, one static method per field. Nothing
 * checks for null or for a repeated call, so a later call overwrites the earlier value.
 */
package com.ralmetia.loans.client.repository;

import com.ralmetia.loans.client.data.*;
import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contact.serialization.ContactRepository2;

public final class RelatedContactsViewModel_MembersInjector {
    public static void injectRepository(RelatedContactsViewModel instance, ContactRepository2 repository) {
        instance.repository = repository;
    }

    public static void injectSnServiceProvider(RelatedContactsViewModel instance, ServiceClients snServiceProvider) {
        instance.snServiceProvider = snServiceProvider;
    }
}
