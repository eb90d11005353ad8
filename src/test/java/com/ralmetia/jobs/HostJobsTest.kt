package com.ralmetia.jobs

import com.ralmetia.AppHost
import com.ralmetia.auth.utils.PasscodeTamperedException
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * What the program needs from its host: the libraries that run natively on a phone (encryption,
 * OpenCV, PDF rendering), the libraries' assets and the manifest's links, through the app's own classes.
 */
@RunWith(RobolectricTestRunner::class)
class HostJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun aPasscodeIsStoredEncryptedChecksAndRefusesATamperedCopy() {
        val main = host.launch()
        val auth = main.passcodeUtils
        auth.setPasscode("1234")
        val stored = File(main.filesDir, "passCode")
        assertTrue(auth.hasPasscode)
        assertTrue(auth.checkPasscode("1234"))
        assertFalse(auth.checkPasscode("4321"))

        val bytes = stored.readBytes()
        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        stored.writeBytes(bytes)
        try {
            auth.checkPasscode("1234")
            fail("a changed passcode file must count as tampering")
        } catch (expected: PasscodeTamperedException) {
        }
    }
}
