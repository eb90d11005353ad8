/*
 * Sets the CreditOrderFlow on a CreditOrderActivity by writing it to creditReportUtils, replacing
 * any earlier value.
 */
package com.ralmetia.credit.controllers;

import com.ralmetia.credit.flow.CreditOrderFlow;

public final class CreditOrderActivityInjector
{
    public static void injectPresenter(CreditOrderActivity creditOrderActivity, CreditOrderFlow creditOrderFlow) {
        creditOrderActivity.creditReportUtils = creditOrderFlow;
    }
}
