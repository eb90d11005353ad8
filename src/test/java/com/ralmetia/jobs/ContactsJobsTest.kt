package com.ralmetia.jobs

import com.ralmetia.AppHost
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.eligibility.model.Lender
import com.ralmetia.contacts.VendorType
import android.content.DialogInterface
import android.app.AlertDialog
import com.ralmetia.ViewIds
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.core.data.TimestampSetting
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubData

/**
 * Contacts, sharing and what runs in the background (jobs M1 to M5, Q4 to Q8) from the program's
 * start, signed in through the app's own sign-in against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ContactsJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Q4: the sync after sign-in stores the officer's feature flags, CRM vendor and pricing vendor as their readers parse them. */
    @Test
    fun theSyncAfterSignInStoresFlagsAndVendors() {
        val main = host.signIn(StubData.LO_EMAIL)
        val storage = main.sessionUtils.storage
        host.waitFor { SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR) != null && storage.getString("crm_integration") != null }
        assertEquals(VendorType.MOCK_VENDOR, VendorType.valueOf(storage.getString("crm_integration")!!))
        assertEquals(Lender.OPTIMAL_BLUE, Lender.valueOf(SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR)!!))
        assertEquals(true, storage.getBoolean("hermes_enabled"))
    }

    /** Q4: a borrower gets the flags but no pricing vendor (canSyncAdditionalFeatures). */
    @Test
    fun aBorrowerGetsFlagsButNoPricingVendor() {
        val main = host.signIn(StubData.BORROWER_EMAIL)
        host.waitFor { main.sessionUtils.storage.getString("crm_integration") != null }
        assertEquals(true, main.sessionUtils.storage.getBoolean("bx_refresh__home_and_profile_enabled"))
        assertNull(SettingsStore(host.app).getStringOrDefault(PrefKey.PRICING_VENDOR))
    }

    /** Q5: signing out from settings (A9) tells the server, ends the session and wipes what the session stored. */
    @Test
    fun signingOutFromSettingsWipesTheSession() {
        val main = host.signIn(StubData.BORROWER_EMAIL)
        val prefs = SettingsStore(host.app)
        host.waitFor { prefs.getLong(TimestampSetting.LAST_PROFILE_UPDATE) > 0 }
        val token = main.sessionUtils.storage.getString("token")!!

        val settings = Robolectric.buildActivity(AppSettingsActivity::class.java).setup().get()
        settings.findViewById<android.view.View>(ViewIds.signOutButton).performClick()
        host.idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.waitFor { settings.isFinishing }

        assertTrue(host.server.requestLog.any { it.startsWith("GET /app_api/v1/logout -> 200") })
        assertFalse(main.sessionUtils.isLoggedIn())
        assertEquals(0L, prefs.getLong(TimestampSetting.LAST_PROFILE_UPDATE))
        assertNull(host.server.data.userByToken(token))
    }
}
