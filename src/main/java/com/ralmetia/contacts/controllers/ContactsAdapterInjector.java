/*
 * Stores UserPermissions in a PartnerFlowFragment's userPermissions field by direct assignment,
 * with no null check.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.auth.utils.UserPermissions;

public final class ContactsAdapterInjector {

    public static void setSession(PartnerFlowFragment pFragment, UserPermissions userPermissions) {
        pFragment.userPermissions = userPermissions;
    }
}
