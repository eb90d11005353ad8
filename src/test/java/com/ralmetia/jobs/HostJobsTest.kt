/*
 * Checks the work that leans on the host, through the app's own classes under Robolectric: the
 * encrypted passcode store, encrypted scans read back with OpenCV, phone number validation, the
 * manifest's link and share filters, and PDF page rendering. Each test gets a fresh AppHost from
 * the field initializer and launches or reads what it needs from it. stop tears the host down
 * after every test, so tests share no state.
 */
package com.ralmetia.jobs

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.ralmetia.AppHost
import com.ralmetia.auth.controllers.DynamicLinkActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.utils.PasscodeTamperedException
import com.ralmetia.pdf.PdfRenderer
import com.ralmetia.scanner.utils.toBitmap
import com.ralmetia.util.StringUtils
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.robolectric.RobolectricTestRunner

/**
 * What the program needs from its host: the libraries that run natively on a phone (encryption,
 * OpenCV, PDF rendering), the libraries' assets and the manifest's links, through the app's own classes.
 */
@RunWith(RobolectricTestRunner::class)
class HostJobsTest {
    /**
     * JUnit makes a new instance of the class for each test, so each test has its own host.
     */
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
        // Adding 1 changes the last byte in every case, since toByte wraps 127 to -128. The next
        // check must then throw, not merely return false.
        bytes[bytes.size - 1] = (bytes[bytes.size - 1] + 1).toByte()
        stored.writeBytes(bytes)
        try {
            auth.checkPasscode("1234")
            fail("a changed passcode file must count as tampering")
        } catch (expected: PasscodeTamperedException) {
        }
    }

    @Test
    fun aScannedImageIsKeptOnlyEncryptedAndReadsBackAsTheSamePicture() {
        val scanner = host.launch().scannerUtils
        val path = File(File(scanner.scansDir).apply { mkdirs() }, "page_1.png").path
        // Scalar(200, 40, 10) fills all three channels of the 120-row, 80-column image, so every
        // pixel holds the same colour.
        assertTrue(Imgcodecs.imwrite(path, Mat(120, 80, CvType.CV_8UC3, Scalar(200.0, 40.0, 10.0))))
        fun load(): Mat {
            var mat: Mat? = null
            scanner.getMat2(path).subscribe({ mat = it }, { fail("not read: $it") })
            host.waitFor { mat != null }
            return mat!!
        }

        // The first load leaves only the encrypted copy: the plain PNG is gone and a non-empty
        // file with the _enc suffix stands beside it. The second load reads that copy back.
        load()
        assertFalse(File(path).exists())
        assertTrue(File("${path}_enc").length() > 0)
        val page = load().toBitmap()
        // Mat rows are the height and columns the width, so 120 by 80 becomes an 80-wide, 120-tall
        // bitmap.
        assertEquals(80 to 120, page.width to page.height)
        // The expected word holds 0xc8, 0x28, 0x0a, that is 200, 40 and 10 as red, green and blue.
        // The pixel must keep the Scalar's values in that order after the round trip.
        assertEquals(0xffc8280a.toInt(), page.getPixel(40, 60))
    }

    @Test
    fun phoneNumbersAreCheckedAgainstLibphonenumbersMetadata() {
        assertTrue(StringUtils.isValidPhoneNumber("(650) 253-0000", host.app))
        // Nine digits after the area code instead of ten make this number invalid.
        assertFalse(StringUtils.isValidPhoneNumber("(650) 253-000", host.app))
    }

    @Test
    fun theSystemHandsLinksToDynamicLinkActivityAndSharedPdfsToTheLauncher() {
        val pm = host.app.packageManager
        fun handler(intent: Intent) = pm.resolveActivity(intent, 0)?.activityInfo?.name
        fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(DynamicLinkActivity::class.java.name, handler(link("https://app.loanportal.example/disclosures/L-100")))
        assertEquals(DynamicLinkActivity::class.java.name, handler(link("https://www1.loanportal.example/form_requests/abc")))
        assertEquals(DynamicLinkActivity::class.java.name, handler(link("https://app.loanportal.example/activation/SAC1")))
        // A path that no intent filter lists resolves to no activity, so the handler is null.
        assertNull(handler(link("https://app.loanportal.example/pricing")))
        assertEquals(RalmeTiaMain::class.java.name, handler(Intent(Intent.ACTION_SEND).setType("application/pdf")))
    }

    @Test
    fun aPdfPageRendersItsDrawingAtTheScreensDensity() {
        val file = File(host.app.cacheDir, "letter.pdf")
        PDDocument().use { doc ->
            val page = PDPage(PDRectangle(200f, 100f)).also { doc.addPage(it) }
            PDPageContentStream(doc, page).use { it.setNonStrokingColor(0f, 0f, 1f); it.addRect(0f, 50f, 100f, 50f); it.fill() }
            doc.save(file)
        }
        val pdf = PdfRenderer.open(host.app, file)
        assertEquals(1, pdf.pageCount)
        // PDF sizes are in points, 72 per inch. At densityDpi 160 the factor is about 2.22, so the
        // 200 by 100 page becomes 444 by 222 pixels.
        val density = host.app.resources.displayMetrics.densityDpi / 72f
        pdf.renderPage(0) { page ->
            assertEquals((200 * density).toInt() to (100 * density).toInt(), page.width to page.height)
            val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
            page.renderInto(bitmap)
            // PDF y grows upward, so the rectangle from y 50 to 100 is the page's top-left
            // quarter. Scaled onto the 400 by 200 bitmap, it covers x 0–200 and y 0–100: it holds
            // (50, 50) and leaves (300, 150) white.
            assertEquals(0xff0000ff.toInt(), bitmap.getPixel(50, 50))
            assertEquals(0xffffffff.toInt(), bitmap.getPixel(300, 150))
        }
        pdf.close()
    }
}
