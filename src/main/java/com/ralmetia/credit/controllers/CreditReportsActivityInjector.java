/*
 * Writes four dependencies into separate fields of a CreditReportsActivity. The setters can run in
 * any order, and each overwrites only its own field.
 */
package com.ralmetia.credit.controllers;

import com.ralmetia.auth.utils.AuthHelper;
import com.ralmetia.core.data.SettingsStore;
import com.ralmetia.credit.flow.CreditOrderFlow;
import com.ralmetia.loans.client.util.LoanService;

public final class CreditReportsActivityInjector {
    public static void injectDataStore(CreditReportsActivity creditReportsActivity, SettingsStore dataStore) {
        creditReportsActivity.dataStore = dataStore;
    }

    /**
     * Stores the AuthHelper in passcodeUtils.
     */
    public static void injectAuthUtils(CreditReportsActivity creditReportsActivity, AuthHelper passcodeUtils) {
        creditReportsActivity.passcodeUtils = passcodeUtils;
    }

    /**
     * Stores the CreditOrderFlow in creditUtils, the same field name used on
     * CreditOrderProgressActivity.
     */
    public static void injectPresenter(CreditReportsActivity creditReportsActivity, CreditOrderFlow creditOrderFlow) {
        creditReportsActivity.creditUtils = creditOrderFlow;
    }

    public static void injectLoanService(CreditReportsActivity creditReportsActivity, LoanService loanService) {
        creditReportsActivity.loanService = loanService;
    }
}
