/*
 * Four setters assign a ContactSharer, ContactRepository2, PicassoImageLoader and ProfileLoader to
 * a PartnerFlowActivity's fields. Each is a bare assignment, so nulls are kept, order is free and
 * repeated calls overwrite.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Setters for PartnerFlowActivity.
 */
public final class PartnerFlowActivityInjector {

    public static void setContactCache(PartnerFlowActivity pActivity, ContactSharer contactSharer) {
        pActivity.contactSharer = contactSharer;
    }

    public static void setPhoneRepository(PartnerFlowActivity pActivity, ContactRepository2 contactRepository) {
        pActivity.contactsRepository = contactRepository;
    }

    public static void setLoanPresenter(PartnerFlowActivity pActivity, PicassoImageLoader picassoImageLoader) {
        pActivity.picassoImageLoader = picassoImageLoader;
    }

    /**
     * The parameter is named detailActivity, but it is the PartnerFlowActivity being filled.
     */
    public static void setContactStore(PartnerFlowActivity detailActivity, ProfileLoader profileProvider) {
        detailActivity.profileProvider = profileProvider;
    }
}
