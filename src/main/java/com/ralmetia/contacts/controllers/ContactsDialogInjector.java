/*
 * Three independent setters assign an image loader, a ProfileLoader and a ScreenshotManager to
 * fields of a ShareMockupFragment, in any order and without checks.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.sharing.ProfileLoader;
import com.ralmetia.loans.client.util.PicassoImageLoader;
import com.ralmetia.loans.client.util.ScreenshotManager;

public final class ContactsDialogInjector {

    public static void setLoanPresenter(ShareMockupFragment cDialog, PicassoImageLoader picassoUtils) {
        cDialog.picassoUtils = picassoUtils;
    }

    public static void setContactStore(ShareMockupFragment cDialog, ProfileLoader profileProvider) {
        cDialog.profileProvider = profileProvider;
    }

    /**
     * The loan store named by the setter is a ScreenshotManager, kept under screenshotUtils.
     */
    public static void setLoanStore(ShareMockupFragment cDialog, ScreenshotManager screenshotUtils) {
        cDialog.screenshotUtils = screenshotUtils;
    }
}
