/*
 * Assigns four AddDocViewModel fields from the objects passed in: the loan documents repository,
 * user permissions, session storage and an AppLogger. Each method sets one field and nothing more,
 * so the order of calls does not matter.
 */
package com.ralmetia.scan;

import com.ralmetia.nav.AppLogger;
import com.ralmetia.auth.utils.SessionStorage;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.loans.client.util.LoanDocsRepository;

public final class LoanFieldInjector {
    public static void injectLoanRequestUtils(AddDocViewModel instance,
            LoanDocsRepository loanDocsRepository) {
        instance.loanRequestUtils = loanDocsRepository;
    }

    public static void injectPermissions(AddDocViewModel instance,
            UserPermissions userPermissions) {
        instance.permissions = userPermissions;
    }

    /**
     * Only the field sessionStorage is written.
     */
    public static void injectSessionStorage(AddDocViewModel instance, SessionStorage sessionStorage) {
        instance.sessionStorage = sessionStorage;
    }

    /**
     * The field named toaster receives the AppLogger instance as passed.
     */
    public static void injectToaster(AddDocViewModel instance, AppLogger appLogger) {
        instance.toaster = appLogger;
    }
}
