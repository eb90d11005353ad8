/*
 * Stores a ProfileLoader in LicenseActivity's profileProvider by plain assignment, without a null
 * check.
 */
package com.ralmetia.contacts.controllers;

import com.ralmetia.contact.sharing.ProfileLoader;

public final class LicenseActivityInjector {

    public static void setContactStore(LicenseActivity licenseActivity, ProfileLoader profileProvider) {
        licenseActivity.profileProvider = profileProvider;
    }
}
