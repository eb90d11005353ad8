/*
 * Sets the userPermissions field of a ShareViewModel to the given object, with no other effect.
 */
package com.ralmetia.sharing;

import com.ralmetia.auth.utils.UserPermissions;

public final class ParticipantFieldInjector {
     public static void injectUserPermissions(ShareViewModel instance, UserPermissions userPermissions) {
          instance.userPermissions = userPermissions;
     }
}
