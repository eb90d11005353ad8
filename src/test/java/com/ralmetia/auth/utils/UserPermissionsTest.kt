/*
 * Checks which flags UserPermissions grants from what SessionStorage holds. Signed out, the
 * expected result for a user_has_ flag follows the stored profile_has_ flag; the user's own flags
 * are ignored. Signed in, the user's own flag alone is not enough for a partner.
 */
package com.ralmetia.auth.utils

import com.ralmetia.GlobalApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserPermissionsTest {
    private val storage = SessionStorage(RuntimeEnvironment.getApplication() as GlobalApplication)
    private val permissions = UserPermissions(storage)

    @Test
    fun signedOutUsersGetOnlyTheProfilesFlags() {
        // There is no "token" entry, so the user counts as signed out.
        storage.setFeatures(mapOf("profile_has_myloan" to true, "user_has_prequal" to true, "user_has_scanner" to true))
        assertFalse(permissions.isLoggedIn)
        assertTrue(permissions.checkPermission("user_has_myloan"))
        assertFalse(permissions.checkPermission("user_has_prequal"))
        assertFalse(permissions.checkPermission("user_has_scanner"))
    }

    @Test
    fun signedInUsersNeedTheirOwnFlagAndSomeARole() {
        // The "token" entry is what makes isLoggedIn true here.
        storage.setFeatures(mapOf("token" to "t", "account_type" to "partner", "user_has_myloan" to true, "user_has_1003" to true))
        assertTrue(permissions.isLoggedIn)
        assertFalse(permissions.checkPermission("user_has_myloan"))
        assertFalse(permissions.checkPermission("user_has_1003"))
        assertTrue(permissions.hasMyLoanAccess)

        // Changing only account_type flips both checks and hasMyLoanAccess the other way.
        storage.putString("account_type", "app_user")
        assertTrue(permissions.checkPermission("user_has_myloan"))
        assertTrue(permissions.checkPermission("user_has_1003"))
        assertFalse(permissions.hasMyLoanAccess)
    }
}
