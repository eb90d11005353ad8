/*
 * Stores a ServiceClients in a HomeViewModel's snServiceProvider field, replacing any earlier
 * value.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.api.client.ServiceClients;

public final class ContactDetailInjector {

    public static void setClient(HomeViewModel cViewModel, ServiceClients serviceClients) {
        cViewModel.snServiceProvider = serviceClients;
    }
}
