package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Setters for PartnerFlowActivity. The ContactSharer is stored in a field named contactRepository.
 */
public final class PartnerFlowActivityInjector {

    public static void setContactCache(PartnerFlowActivity pActivity, ContactSharer contactSharer) {
        pActivity.contactRepository = contactSharer;
    }

    public static void setPhoneRepository(PartnerFlowActivity pActivity, ContactRepository2 contactRepository) {
        pActivity.partnerService = contactRepository;
    }

    /**
     * The PicassoImageLoader is assigned to flowNavigator.
     */
    public static void setLoanPresenter(PartnerFlowActivity pActivity, PicassoImageLoader picassoImageLoader) {
        pActivity.flowNavigator = picassoImageLoader;
    }

    public static void setContactStore(PartnerFlowActivity detailActivity, ProfileLoader profileProvider) {
        detailActivity.profileProvider = profileProvider;
    }
}
