/*
 * Each of the three setters writes one dependency into a CrmViewModel field: SessionStorage,
 * ServiceClients and UserPermissions. They do not validate or depend on each other, so call order
 * is free.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;

/**
 * Setters for CrmViewModel.
 */
public final class ContactsPresenterInjector {

    public static void setAuth(CrmViewModel crmViewModel, SessionStorage sessionStorage) {
        crmViewModel.sessionStorage = sessionStorage;
    }

    public static void setClient(CrmViewModel crmViewModel, ServiceClients serviceClients) {
        crmViewModel.snServiceProvider = serviceClients;
    }

    public static void setSession(CrmViewModel crmViewModel, UserPermissions userPermissions) {
        crmViewModel.userPermissions = userPermissions;
    }
}
