/*
 * Two independent setters store a ProfileLoader in profileProvider and ServiceClients in
 * serviceClients of a TabbedContactsActivity, with no null checks and no required order.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.contact.sharing.ProfileLoader;

public final class TabbedContactsActivityInjector {

    public static void setContactStore(TabbedContactsActivity tActivity, ProfileLoader profileProvider) {
        tActivity.profileProvider = profileProvider;
    }

    public static void setClient(TabbedContactsActivity tActivity, ServiceClients serviceClients) {
        tActivity.serviceClients = serviceClients;
    }
}
