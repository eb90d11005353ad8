/*
 * Fills five ShareSheet fields with the objects passed in: contact sharer, ContactRepository2,
 * analytics tracker, profile loader and user permissions. Each setter is a single assignment with
 * no checks, so a null argument leaves the field null.
 */
package com.ralmetia.share;

import com.ralmetia.analytics.stats.AnalyticsTracker;
import com.ralmetia.auth.utils.UserPermissions;
import com.ralmetia.contact.serialization.ContactRepository2;
import com.ralmetia.contact.sharing.ContactSharer;
import com.ralmetia.contact.sharing.ProfileLoader;

public final class ComponentFieldInjector {
     public static void injectContactUtils(ShareSheet instance, ContactSharer contactSharer) {
          instance.contactUtils = contactSharer;
     }

     public static void injectContactsRepo(ShareSheet instance, ContactRepository2 contactRepository) {
          instance.contactsRepo = contactRepository;
     }

     /**
      * The analytics tracker is stored under the field name logUtils.
      */
     public static void injectLogUtils(ShareSheet instance, AnalyticsTracker logUtils) {
          instance.logUtils = logUtils;
     }

     public static void injectContactDisplay(ShareSheet instance, ProfileLoader profileLoader) {
          instance.contactDisplay = profileLoader;
     }

     public static void injectUserPermissions(ShareSheet instance, UserPermissions userPermissions) {
          instance.userPermissions = userPermissions;
     }
}
