/*
 * Writes the loans repository and the custom strings into separate fields of a
 * CreditOrderChickenOut, one field per method.
 */
package com.ralmetia.credit.controllers;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.data.LoanRepository2;

public final class CreditOrderChickenOutInjector
{
    /**
     * Named for an order service, but stores a LoanRepository2 in loansRepository.
     */
    public static void injectOrderService(CreditOrderChickenOut creditOrderChickenOut, LoanRepository2 loansRepository) {
        creditOrderChickenOut.loansRepository = loansRepository;
    }

    /**
     * Supplies custom strings as cRes.
     */
    public static void injectCRes(CreditOrderChickenOut creditOrderChickenOut, CustomStringProvider customStringProvider) {
        creditOrderChickenOut.cRes = customStringProvider;
    }
}
