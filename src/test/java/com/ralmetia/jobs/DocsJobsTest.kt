package com.ralmetia.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import com.ralmetia.loans.client.app.R
import com.ralmetia.scanner.controllers.CropActivity
import com.ralmetia.scanner.controllers.DocReviewActivity
import com.ralmetia.scanner.controllers.ScannerBaseActivity
import com.ralmetia.scanner.controllers.ScannerMain
import com.ralmetia.scanner.views.CropImageView
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.ralmetia.ViewIds
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import stubs.server.StubData

/**
 * Scanner, documents, disclosures and custom forms (jobs G1 to G10, H1 to H4) from the program's
 * start: signed in through the app's own stream, each screen opened as the app opens it.
 */
@RunWith(RobolectricTestRunner::class)
class DocsJobsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent(host.app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { host.idle() }

    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the next screen of [cls] that the app starts (the launcher's own start after sign-in aside). */
    private fun <T : Activity> next(cls: Class<T>): T {
        var started: Intent? = null
        host.waitFor {
            while (started == null) started = shadowOf(host.app).nextStartedActivity?.takeIf { it.component?.className == cls.name } ?: break
            started != null
        }
        return open(cls, started!!)
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun rows(d: Dialog): RecyclerView {
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(d.window!!.decorView)!!
    }

    /** G1: the scanner hub's picture row asks for the borrower's folder, then the scan type. */
    @Test
    fun g1TakePictureOffersTheBorrowersFoldersThenTheScanType() {
        host.signIn(StubData.BORROWER_EMAIL)
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.take_picture_text).performClick()
        host.waitFor { ShadowDialog.getLatestDialog()?.let { rows(it).childCount > 0 } == true }
        val borrower = host.server.data.userByEmail(StubData.BORROWER_EMAIL)!!
        val folders = host.server.data.folders.filter { it.appUserGuid == borrower.contactGuid }.map { it.name }.sorted()
        assertEquals(folders + "Other", texts(rows(dialog())))
        rows(dialog()).getChildAt(folders.indexOf("Pay Stubs")).performClick()
        host.idle()
        assertTrue(texts(dialog().window!!.decorView).toString(), texts(dialog().window!!.decorView).contains("Best for text documents"))
    }

    /**
     * A borrower who has read the tips starts a scan from the hub (first folder, the scan type's
     * OK); the camera hands the app a photo of a white page on a dark desk.
     */
    private fun captureAPage(): CropActivity {
        host.signIn(StubData.BORROWER_EMAIL)
        SettingsStore(host.app).setFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS, true)
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.take_picture_text).performClick()
        host.waitFor { ShadowDialog.getLatestDialog()?.let { rows(it).childCount > 0 } == true }
        rows(dialog()).getChildAt(0).performClick()
        host.idle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val camera = next(ScannerBaseActivity.activityClass)
        val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply { drawColor(0xff303030.toInt()); drawRect(100f, 120f, 500f, 680f, Paint().apply { color = -1 }) }
        }
        val jpeg = java.io.ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        ScannerBaseActivity::class.java.getDeclaredMethod("captureImage", ByteArray::class.java).apply { isAccessible = true }.invoke(camera, jpeg)
        val crop = next(CropActivity::class.java)
        host.waitFor { crop.findViewById<View>(ViewIds.scanner_btn_next).visibility == View.VISIBLE }
        return crop
    }

    private fun review(crop: CropActivity): DocReviewActivity {
        crop.findViewById<View>(ViewIds.scanner_btn_next).performClick()
        val review = next(DocReviewActivity::class.java)
        // Straight after a capture the page opens zoomed once its picture loads.
        host.waitFor { pages(review).childCount == 1 && review.findViewById<View>(ViewIds.zoom_view).visibility == View.VISIBLE }
        return review
    }

    private fun pages(review: DocReviewActivity) = review.findViewById<RecyclerView>(ViewIds.scan_container)

    /** G2: the captured page opens in the crop screen with its handles on the page's corners, and the crop goes on to review. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun g2ACapturedPageIsCroppedAtItsDetectedCornersAndReviewed() {
        val crop = captureAPage()
        // The photo (600 x 800, page at 100..500 x 120..680) is stored turned a quarter to landscape.
        val view = crop.findViewById<CropImageView>(ViewIds.image_crop_view)
        val scale = view.drawable.intrinsicWidth / 800f
        val corners = listOf(120 to 100, 120 to 500, 680 to 500, 680 to 100).map { (x, y) -> Math.round(x * scale) to Math.round(y * scale) }
        view.cropHandles.zip(corners).forEach { (h, c) ->
            assertTrue("$h vs $c", Math.abs(h.x - c.first) < 8 * scale && Math.abs(h.y - c.second) < 8 * scale)
        }
        val review = review(crop)
        assertEquals("PAGE 1", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
    }

    /** G3: the page card's buttons are the review screen's page actions: adjust opens the page with its colour options, crop re-crops it, delete removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun g3ThePageCardAdjustsRecropsAndDeletesItsPage() {
        val review = review(captureAPage())
        fun card() = pages(review).getChildAt(0)
        card().findViewById<View>(ViewIds.scanned_page_insert_button).performClick()
        host.idle()
        assertEquals(View.VISIBLE, review.findViewById<View>(ViewIds.scan_adjust_options).visibility)
        assertEquals("PAGE 1", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        review.findViewById<View>(ViewIds.zoom_done).performClick()
        card().findViewById<View>(ViewIds.scanned_page_share_button).performClick()
        assertTrue(next(CropActivity::class.java).intent.extras!!.keySet().isNotEmpty())
        card().findViewById<View>(ViewIds.scanned_page_delete_button).performClick()
        host.waitFor { pages(review).adapter!!.itemCount == 0 }
        assertEquals("0 PAGES", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        assertEquals(View.INVISIBLE, review.findViewById<View>(ViewIds.send_doc).visibility)
    }

    /** G4: a scanned draft is listed in the hub's drafts with its page; review reopens it and delete removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun g4ADraftIsListedReviewedAndDeleted() {
        review(captureAPage())
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.drafts_text).performClick()
        val drafts = next(com.ralmetia.scanner.controllers.DocListActivity::class.java)
        val list = drafts.findViewById<RecyclerView>(ViewIds.doc_container)
        host.waitFor { list.childCount == 1 && texts(list).contains("1") }
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("DRAFT", "1")))
        list.getChildAt(0).findViewById<View>(ViewIds.reviewButton).performClick()
        host.waitFor { pages(next(DocReviewActivity::class.java)).childCount == 1 }
        val again = open(com.ralmetia.scanner.controllers.DocListActivity::class.java)
        val rows = again.findViewById<RecyclerView>(ViewIds.doc_container)
        host.waitFor { rows.childCount == 1 }
        rows.getChildAt(0).findViewById<View>(ViewIds.editButton).performClick()
        host.waitFor { rows.adapter!!.itemCount == 0 }
        assertEquals("Documents (0)", again.findViewById<TextView>(R.id.screenTitle).text.toString())
    }
}
