/*
 * The one setter assigns directly, so ProfileActionsFragment's field must stay reachable from this
 * package; null passes through unchanged.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

/**
 * The PicassoImageLoader is stored in ProfileActionsFragment's picassoImageLoader.
 */
public final class ContactFormInjector {

    public static void setLoanPresenter(ProfileActionsFragment cFragment, PicassoImageLoader imageLoader) {
        cFragment.picassoImageLoader = imageLoader;
    }
}
