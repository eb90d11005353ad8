package com.ralmetia.credit.controllers;

import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.data.LoansRepository;

public final class CreditOrderChickenOutInjector
{
    /**
     * The loans repository goes into loansRepository on the screen; no order service is passed
     * despite the name.
     */
    public static void injectOrderService(CreditOrderChickenOut creditOrderChickenOut, LoansRepository loansRepository) {
        creditOrderChickenOut.loansRepository = loansRepository;
    }

    /**
     * Supplies custom strings as resourceProvider, not a navigator.
     */
    public static void injectNavigator(CreditOrderChickenOut creditOrderChickenOut, CustomStringProvider customStringProvider) {
        creditOrderChickenOut.resourceProvider = customStringProvider;
    }
}
