package com.ralmetia.contacts.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * The PicassoImageLoader is stored in a field named service.
 */
public final class ContactFormInjector {

    public static void setLoanPresenter(ProfileActionsFragment cFragment, PicassoImageLoader imageLoader) {
        cFragment.service = imageLoader;
    }
}
