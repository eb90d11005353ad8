package com.ralmetia.contacts.controllers;

import com.ralmetia.api.client.ServiceClients;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;

/**
 * Setters for CrmViewModel. Parameter names (authUtils, serviceProvider, userSession) differ from
 * the target fields they fill.
 */
public final class ContactsPresenterInjector {

    public static void setAuth(CrmViewModel crmViewModel, SessionStorage authUtils) {
        crmViewModel.sessionStorage = authUtils;
    }

    public static void setClient(CrmViewModel crmViewModel, ServiceClients serviceProvider) {
        crmViewModel.snServiceProvider = serviceProvider;
    }

    /**
     * UserPermissions is stored into the userPermissions field.
     */
    public static void setSession(CrmViewModel crmViewModel, UserPermissions userSession) {
        crmViewModel.userPermissions = userSession;
    }
}
