package com.ralmetia.contacts.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * The PicassoImageLoader is assigned to a field named binding.
 */
public final class ContactEditorInjector {

    public static void setLoanPresenter(ProfileInfoFragment cFragment, PicassoImageLoader imageLoader) {
        cFragment.binding = imageLoader;
    }
}
