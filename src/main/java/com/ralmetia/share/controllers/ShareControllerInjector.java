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
     * @param contactSharer the binding
     */
    public static void injectContactUtils(
            ShareFlowBaseActivity target, ContactSharer contactSharer) {
        // Stores the ContactSharer in contactUtils; calling again replaces the earlier value.
        target.contactUtils = contactSharer;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param contactRepository the binding
     */
    public static void injectContactsRepository(
            ShareFlowBaseActivity target, ContactRepository2 contactRepository) {
        // Stores the ContactRepository2 in contactsRepository.
        target.contactsRepository = contactRepository;
    }
    /**
     * @param target the instance to inject dependencies into
     * @param profileLoader the binding
     */
    public static void injectProfileProvider(
            ShareFlowBaseActivity target, ProfileLoader profileLoader) {
        // Stores the ProfileLoader in profileProvider; a null argument leaves the field null.
        target.profileProvider = profileLoader;
    }
}
//</editor-fold>
