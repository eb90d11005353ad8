/*
 * A single static setter with no checks: a null loader is stored as given, and a repeated call
 * overwrites the field.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * The PicassoImageLoader is assigned to ProfileInfoFragment's picassoImageLoader.
 */
public final class ContactEditorInjector {

    public static void setLoanPresenter(ProfileInfoFragment cFragment, PicassoImageLoader imageLoader) {
        cFragment.picassoImageLoader = imageLoader;
    }
}
