/*
 * Sets only the userPermissions field of a LoanChooserDialog from the UserPermissions argument.
 */
package com.ralmetia.scanner.controllers;

import com.ralmetia.auth.utils.UserPermissions;

public final class ScannerTaskInjector {
    public static void injectUserSession(LoanChooserDialog instance, UserPermissions userPermissions) {
        instance.userPermissions = userPermissions;
    }
}
