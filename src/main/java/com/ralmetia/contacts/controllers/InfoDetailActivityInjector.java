/*
 * Five independent setters assign a CustomStringProvider, ContactRepository2, LinksRepository,
 * PicassoImageLoader and ProfileLoader to an InfoDetailActivity's fields. None checks for null or
 * calls another, so order is free and later calls overwrite earlier ones.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.LinksRepository;
import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.customstrings.CustomStringProvider;
import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * Setters for InfoDetailActivity. The CustomStringProvider is stored as cRes.
 */
public final class InfoDetailActivityInjector {

    public static void setNavigator(InfoDetailActivity detailActivity, CustomStringProvider customStringProvider) {
        detailActivity.cRes = customStringProvider;
    }

    public static void setPhoneRepository(InfoDetailActivity detailActivity, ContactRepository2 contactRepository) {
        detailActivity.contactsRepository = contactRepository;
    }

    /**
     * A LinksRepository serves as the phone store, kept under linkUtils.
     */
    public static void setPhoneStore(InfoDetailActivity detailActivity, LinksRepository linkUtils) {
        detailActivity.linkUtils = linkUtils;
    }

    public static void setLoanPresenter(InfoDetailActivity detailActivity, PicassoImageLoader picassoUtils) {
        detailActivity.picassoUtils = picassoUtils;
    }

    /**
     * The parameter is named licenseActivity, but it is the InfoDetailActivity being filled.
     */
    public static void setContactStore(InfoDetailActivity licenseActivity, ProfileLoader profileProvider) {
        licenseActivity.profileProvider = profileProvider;
    }
}
