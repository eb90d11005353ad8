package com.ralmetia

import android.view.View
import android.widget.Button
import com.ralmetia.loans.client.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: the manifest's Application, the launcher with the stand-in server up, and
 * what the first screen shows. `mvn test -Dtest=AppStartTest` prints that screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun launchRoutesANewUserToTheServersSignInChoices() {
        val main = host.launch()
        val primary = main.findViewById<Button>(R.id.primaryBtn)
        host.waitFor { primary.visibility == View.VISIBLE && primary.text.toString() == "SIGN IN" }
        println(host.screen(main.window.decorView))

        assertTrue(host.app is GlobalApplication)
        assertEquals("http://localhost:3000", main.envCache.getCurrentEnvName())
        val secondary = main.findViewById<Button>(R.id.secondaryBtn)
        assertEquals("CREATE ACCOUNT", secondary.text.toString())
        // a user can tap both: shown, with a size
        primary.checkTappable()
        secondary.checkTappable()
        assertTrue(host.server.requestLog.any { it.startsWith("POST /auth/v1/sync -> 200") })
    }
}
