/*
 * Sets the CreditOrderFlow on a CreditOrderProgressActivity through its creditUtils field,
 * replacing any earlier value.
 */
package com.ralmetia.credit.controllers;

import com.ralmetia.credit.flow.CreditOrderFlow;

public final class CreditOrderProgressActivityInjector
{
    public static void injectPresenter(CreditOrderProgressActivity creditOrderProgressActivity, CreditOrderFlow creditOrderFlow) {
        creditOrderProgressActivity.creditUtils = creditOrderFlow;
    }
}
