package com.ralmetia.share.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;

/**
 * Injects the members of {@link ShareFlowBaseActivity}.
 */
//<editor-fold desc="Injector Boilerplate">
public final class ShareControllerInjector {
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectProfileModel(
            ShareFlowBaseActivity target, ContactSharer binding) {
        // Stores the ContactSharer in contactUtils; calling again replaces the earlier value.
        target.contactUtils = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLoanRepository(
            ShareFlowBaseActivity target, ContactRepository2 binding) {
        // Stores the ContactRepository2 in contactsRepository, whatever the method name says.
        target.contactsRepository = binding;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param binding the binding
     */
    public static void injectLinkModel(
            ShareFlowBaseActivity target, ProfileLoader binding) {
        // Stores the ProfileLoader in profileProvider; a null binding leaves the field null.
        target.profileProvider = binding;
    }
}
//</editor-fold>
