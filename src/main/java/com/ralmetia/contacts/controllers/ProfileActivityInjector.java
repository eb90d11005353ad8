/*
 * Assigns a PicassoImageLoader to a ProfileActivity's picassoUtils field, overwriting any earlier
 * value without checks.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.loans.client.util.PicassoImageLoader;

public final class ProfileActivityInjector {

    public static void setLoanPresenter(ProfileActivity detailActivity, PicassoImageLoader picassoUtils) {
        detailActivity.picassoUtils = picassoUtils;
    }
}
