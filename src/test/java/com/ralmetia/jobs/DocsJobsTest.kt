package com.ralmetia.jobs

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import java.time.Duration
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.loans.client.activities.DocUploadActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.dialogs.LoanDocumentSheet
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.AppHost
import java.io.File
import android.net.Uri
import android.webkit.WebView
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.fragments.RequestedDocsFragment
import com.ralmetia.loans.client.model.FormItem
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.snui.widget.SNUISearchDropdown
import com.ralmetia.forms.views.CountyView
import android.widget.ListView
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.controllers.DocListActivity
import org.robolectric.shadows.ShadowToast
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
import com.ralmetia.checkTappable
import com.ralmetia.tap
import com.ralmetia.tapItem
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
import stubs.server.StubLoan

/**
 * Scanner, documents, disclosures and custom forms from the program's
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
    private fun <T : Activity> next(cls: Class<T>): T = open(cls, started(cls))

    /** The next start of [cls] that the app asks for. */
    private fun started(cls: Class<*>): Intent {
        var started: Intent? = null
        host.waitFor {
            while (started == null) started = shadowOf(host.app).nextStartedActivity?.takeIf { it.component?.className == cls.name } ?: break
            started != null
        }
        return started!!
    }

    private fun edits(v: View): List<EditText> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is EditText -> listOf(v)
        v is ViewGroup -> (0 until v.childCount).flatMap { edits(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    private fun rows(d: Dialog): RecyclerView = rowsOrNull(d)!!

    private fun rowsOrNull(d: Dialog): RecyclerView? {
        fun find(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(d.window!!.decorView)
    }

    /**
     * The borrower has several loans, so the picture row first asks which one (rows "amount: street");
     * picks the purchase loan on 123 Main St as a user would and waits for its folder chooser. Returns that loan.
     */
    private fun chooseLoan(): StubLoan {
        val street = "123 Main St"
        host.waitFor { ShadowDialog.getLatestDialog()?.let { rowsOrNull(it)?.childCount ?: 0 > 0 } == true }
        val chooser = dialog()
        val list = rows(chooser)
        (0 until list.childCount).map { list.getChildAt(it) }.single { v -> texts(v).any { it.trim().endsWith(": $street") } }
            .findViewById<View>(android.R.id.text1).tap()
        host.waitFor { dialog() !== chooser && rows(dialog()).childCount > 0 }
        return host.data { loans.single { it.street == street } }
    }

    /**
     * The scanner hub's picture row asks for the borrower's loan, then that loan's folder, then the scan type, whose OK
     * opens the camera (the tips read), where a finger taps capture.
     */
    @Test
    fun takePictureOffersTheBorrowersFoldersThenTheScanType() {
        host.signIn(StubData.BORROWER_EMAIL)
        SettingsStore(host.app).setFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS, true)
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.take_picture_text).tap()
        val loan = chooseLoan()
        val asked = hub.supportFragmentManager.findFragmentByTag("LoanDocFolderChooser")!!
        val folders = host.data { foldersOfLoan(loan).map { it.name }.sorted() }
        assertEquals(folders + "Other", texts(rows(dialog())))
        rows(dialog()).getChildAt(folders.indexOf("Pay Stubs")).tap()
        host.idle()
        assertTrue(texts(dialog().window!!.decorView).toString(), texts(dialog().window!!.decorView).contains("Best for text documents"))
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        tapCapture()
        // Re-made for a turned screen, the folder chooser has no one to hand a folder to, and closes.
        assertTrue(host.remadeCloses(hub.supportFragmentManager, asked))
    }

    /**
     * A borrower who has read the tips starts a scan from the hub (their first loan's first folder, the scan type's
     * OK); the camera hands the app a photo of a white page on a dark desk. With [loanNumber], the borrower first
     * picks that loan to work on at home (the borrower context that the drafts list is filtered by).
     */
    private fun captureAPage(loanNumber: String? = null): CropActivity {
        host.signIn(StubData.BORROWER_EMAIL)
        SettingsStore(host.app).setFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS, true)
        loanNumber?.let { host.home(it) }
        val hub = open(ScannerMain::class.java)
        hub.findViewById<View>(R.id.take_picture_text).tap()
        // A borrower working on a loan is offered that loan's folders straight away.
        if (loanNumber == null) chooseLoan() else host.waitFor { ShadowDialog.getLatestDialog()?.let { rowsOrNull(it)?.childCount ?: 0 > 0 } == true }
        rows(dialog()).getChildAt(0).tap()
        host.idle()
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        return photograph()
    }

    /** The camera the app opened next shows its tips and capture buttons with their words and mark; a finger taps capture. */
    private fun tapCapture(): Activity {
        val camera = next(ScannerBaseActivity.activityClass)
        val help = camera.findViewById<TextView>(ViewIds.scanner_help_button)
        help.checkTappable()
        assertEquals("Scanning tips", help.text.toString())
        val capture = camera.findViewById<android.widget.ImageView>(ViewIds.scan_capture_button)
        assertTrue(capture.drawable != null && capture.contentDescription == "Take a picture")
        capture.tap()
        return camera
    }

    /** A finger taps the camera's capture, and the camera hands the app a photo of a white page on a dark desk; returns the crop screen it opens. */
    private fun photograph(): CropActivity {
        val camera = tapCapture()
        val photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply {
            Canvas(this).apply { drawColor(0xff303030.toInt()); drawRect(100f, 120f, 500f, 680f, Paint().apply { color = -1 }) }
        }
        val jpeg = java.io.ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        ScannerBaseActivity::class.java.getDeclaredMethod("captureImage", ByteArray::class.java).apply { isAccessible = true }.invoke(camera, jpeg)
        val crop = next(CropActivity::class.java)
        host.waitFor { crop.findViewById<View>(ViewIds.scanner_btn_next).visibility == View.VISIBLE }
        return crop
    }

    /** The crop goes on to review, which lists the document's [count] pages. */
    private fun review(crop: CropActivity, count: Int = 1): DocReviewActivity {
        crop.findViewById<View>(ViewIds.scanner_btn_next).tap()
        val review = next(DocReviewActivity::class.java)
        // Straight after a capture the page opens zoomed once its picture loads.
        host.waitFor { pages(review).childCount == count && review.findViewById<View>(ViewIds.zoom_view).visibility == View.VISIBLE }
        return review
    }

    private fun pages(review: DocReviewActivity) = review.findViewById<RecyclerView>(ViewIds.scan_container)

    /** A card's edit menu starts closed (its buttons hidden); lets its buttons' show or hide animation run. */
    private fun letMenuAnimate() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Opens the page card's edit menu as a user does: its own toggle button (the one button with no id of its own). */
    private fun openPageMenu(card: View) {
        val menu = card.findViewById<ViewGroup>(ViewIds.scanned_page_menu_button)
        (0 until menu.childCount).map { menu.getChildAt(it) }.single { it is com.github.clans.fab.FloatingActionButton && it.id == View.NO_ID }.tap()
        letMenuAnimate()
    }

    /**
     * The captured page opens in the crop screen with its handles on the page's corners, and the crop goes on to review.
     * Native graphics: the crop view's tooltip (TooltipDrawer) grows its text size until the text measures 120dp, and the
     * host's legacy Paint.measureText gives the character count whatever the size, so the crop screen would never open.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aCapturedPageIsCroppedAtItsDetectedCornersAndReviewed() {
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
        // The page reviewed is the crop: the page's 560 x 400 of the landscape photo.
        val page = review.findViewById<android.widget.ImageView>(ViewIds.zoom_image).drawable
        assertTrue("${page.intrinsicWidth} x ${page.intrinsicHeight}", Math.abs(page.intrinsicWidth - 560 * scale) < 8 * scale && Math.abs(page.intrinsicHeight - 400 * scale) < 8 * scale)
    }

    /** The page card's buttons are the review screen's page actions: adjust opens the page with its colour options, crop re-crops it, rotate renders it again, retake opens the camera on it, delete removes it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePageCardAdjustsRecropsAndDeletesItsPage() {
        val review = review(captureAPage())
        fun card() = pages(review).getChildAt(0)
        openPageMenu(card())
        card().findViewById<View>(ViewIds.scanned_page_insert_button).tap()
        host.idle()
        assertEquals(View.VISIBLE, review.findViewById<View>(ViewIds.scan_adjust_options).visibility)
        assertEquals("PAGE 1", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        review.findViewById<View>(ViewIds.zoom_done).tap()
        openPageMenu(card())
        card().findViewById<View>(ViewIds.scanned_page_share_button).tap()
        assertTrue(next(CropActivity::class.java).intent.extras!!.keySet().isNotEmpty())
        // Move renders the page again (the zoom menu's rotate) and leaves the menu open; rename retakes it with the camera.
        letMenuAnimate()
        openPageMenu(card())
        card().findViewById<View>(ViewIds.scanned_page_move_button).tap()
        assertEquals(View.VISIBLE, review.findViewById<View>(ViewIds.scan_detail_progress).visibility)
        host.waitFor { review.findViewById<View>(ViewIds.scan_detail_progress).visibility == View.GONE }
        card().findViewById<View>(ViewIds.scanned_page_rename_button).tap()
        assertEquals(1L, started(ScannerBaseActivity.activityClass).getLongExtra("page_num", 0))
        letMenuAnimate()
        openPageMenu(card())
        card().findViewById<View>(ViewIds.scanned_page_delete_button).tap()
        host.waitFor { pages(review).adapter!!.itemCount == 0 }
        assertEquals("0 PAGES", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        assertEquals(View.INVISIBLE, review.findViewById<View>(ViewIds.send_doc).visibility)
    }

    /** The review screen's back asks what to do with the page; turned with the question open, its Recrop still opens the crop screen on that page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun backFromReviewRecropsThePageAfterTheScreenTurns() {
        captureAPage().findViewById<View>(ViewIds.scanner_btn_next).tap()
        val toReview = started(DocReviewActivity::class.java)
        val screen = Robolectric.buildActivity(DocReviewActivity::class.java, toReview).setup()
        host.waitFor { pages(screen.get()).childCount == 1 && screen.get().findViewById<View>(ViewIds.zoom_view).visibility == View.VISIBLE }
        screen.get().findViewById<View>(ViewIds.zoom_done).tap()
        screen.get().findViewById<View>(ViewIds.back_button).tap()
        fun asked() = (screen.get().supportFragmentManager.findFragmentByTag("dialog") as? androidx.fragment.app.DialogFragment)?.dialog?.takeIf { it.isShowing }
        host.waitFor { asked() != null }
        screen.recreate()
        host.waitFor { asked() != null }
        assertTrue(texts(asked()!!.window!!.decorView).containsAll(listOf("Recrop", "Retake", "Start over")))
        (asked() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).tap()
        val recrop = started(CropActivity::class.java)
        assertEquals(toReview.getLongExtra("_id", -2L), recrop.getLongExtra("_id", -1L))
        assertEquals(toReview.getLongExtra("doc_id", -2L), recrop.getLongExtra("doc_id", -1L))
    }

    /** The hub's drafts, as its drafts row opens them, once they list [count] documents. */
    private fun drafts(count: Int): Pair<DocListActivity, RecyclerView> {
        open(ScannerMain::class.java).findViewById<View>(R.id.drafts_text).tap()
        val drafts = next(DocListActivity::class.java)
        val list = drafts.findViewById<RecyclerView>(ViewIds.doc_container)
        host.waitFor { list.adapter!!.itemCount == count && list.childCount == count }
        return drafts to list
    }

    /**
     * A draft scanned for the loan the borrower works on is listed in the hub's drafts with its page count; the
     * row's add page captures a second page into the same draft, review reopens it with both, and delete removes it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDraftOfTheLoanWorkedOnIsListedGrowsAPageAndIsDeleted() {
        review(captureAPage("1001001"))
        val (drafts, list) = drafts(1)
        assertEquals("Documents (1)", drafts.findViewById<TextView>(R.id.screenTitle).text.toString())
        host.waitFor { texts(list).containsAll(listOf("DRAFT", "1")) }
        // A tap on the draft's card opens its menu.
        list.getChildAt(0).tap()
        letMenuAnimate()
        list.getChildAt(0).findViewById<View>(ViewIds.addPageButton).tap()
        review(photograph(), 2)
        val (_, again) = drafts(1)
        host.waitFor { texts(again).containsAll(listOf("DRAFT", "2")) }
        again.getChildAt(0).tap()
        letMenuAnimate()
        again.getChildAt(0).findViewById<View>(ViewIds.reviewButton).tap()
        val reviewed = next(DocReviewActivity::class.java)
        host.waitFor { pages(reviewed).childCount == 2 }
        assertEquals("2 PAGES", reviewed.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        val (last, rows) = drafts(1)
        rows.getChildAt(0).tap()
        letMenuAnimate()
        rows.getChildAt(0).findViewById<View>(ViewIds.editButton).tap()
        host.waitFor { rows.adapter!!.itemCount == 0 }
        assertEquals("Documents (0)", last.findViewById<TextView>(R.id.screenTitle).text.toString())
    }

    /**
     * Review's add page captures a second page, which review lists after the first; the two pages are sent
     * to their folder: a blank name is refused, then the pages reach the server under the typed name, as one PDF.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aScanOfTwoPagesIsSentToItsFolderUnderTheTypedName() {
        val first = review(captureAPage())
        // Done closes the zoomed page (saving its final image) and shows the control bar with add page.
        first.findViewById<View>(ViewIds.zoom_done).tap()
        first.findViewById<View>(ViewIds.add_page).tap()
        val review = review(photograph(), 2)
        assertEquals("PAGE 2", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        review.findViewById<View>(ViewIds.zoom_done).tap()
        assertEquals("2 PAGES", review.findViewById<TextView>(ViewIds.scanner_review_title).text.toString())
        review.findViewById<View>(ViewIds.send_doc).tap()
        val send = next(DocSendActivity::class.java)
        val name = send.findViewById<TextView>(R.id.docNameTextView)
        val folder = name.text.toString().let { typed -> host.data { folders.first { it.name == typed } } }
        name.text = ""
        send.findViewById<View>(R.id.sendBtn).tap()
        assertEquals(send.getString(R.string.must_enter_doc_name), ShadowToast.getTextOfLatestToast())
        name.text = "March statement"
        send.findViewById<View>(R.id.sendBtn).tap()
        host.waitFor { send.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
        // The pages are sent as JPEGs that the server converts to one PDF of the scan's pages.
        val doc = host.data { docsIn(folder).single { it.name.startsWith("March statement") } }
        assertEquals("March statement.pdf" to 2, host.data { doc.name } to org.apache.pdfbox.Loader.loadPDF(host.data { doc.bytes }).use { it.numberOfPages })
        // The sent scan stays in the hub's drafts, marked sent, whence resend sends it again.
        val (_, drafts) = drafts(1)
        host.waitFor { texts(drafts).containsAll(listOf("SENT", "March statement")) }
        drafts.getChildAt(0).tap()
        letMenuAnimate()
        drafts.getChildAt(0).findViewById<View>(ViewIds.reSendButton).tap()
        val again = next(DocSendActivity::class.java)
        assertEquals("March statement", again.findViewById<TextView>(R.id.docNameTextView).text.toString())
        again.findViewById<View>(R.id.sendBtn).tap()
        host.waitFor { again.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
        assertEquals(2, host.data { docsIn(folder).count { it.name == "March statement.pdf" } })
    }

    private fun share(file: File): RalmeTiaMain =
        Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get()

    /** A PDF shared from another app opens the send screen under its name and is uploaded as it is; a text file is refused, a locked PDF refused with its message and the loading dialog gone. */
    @Test
    fun aSharedPdfIsSentAndATextFileRefused() {
        host.signIn(StubData.BORROWER_EMAIL)
        val text = File(host.app.cacheDir, "notes.txt").apply { writeText("not a pdf, just some notes") }
        val refused = share(text)
        host.waitFor { refused.isFinishing }
        val locked = share(File(host.app.cacheDir, "Locked.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Filter /Standard >> endobj\ntrailer << /Encrypt 1 0 R >>\n%%EOF\n") })
        host.waitFor { ShadowToast.getTextOfLatestToast() == locked.getString(R.string.cant_send_locked_doc) }
        assertTrue(!dialog().isShowing && !locked.isFinishing)
        val pdf = File(host.app.cacheDir, "W2 2025.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
        share(pdf)
        val send = next(DocSendActivity::class.java)
        assertEquals("W2 2025", send.findViewById<TextView>(R.id.docNameTextView).text.toString())
        send.findViewById<View>(R.id.sendBtn).tap()
        host.waitFor { send.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
        assertEquals(pdf.readText(), String(host.data { docs.single { it.name == "W2 2025.pdf" }.bytes }))
    }

    /** From the loan's Add a task, an officer picks a document type from the offered ones and asks the loan's borrower for it. */
    @Test
    fun anOfficerRequestsAnOfferedDocumentType() {
        val loan = officersAddTask()
        tapText(dialog().window!!.decorView, "Request a document")
        val request = next(DocRequestActivity::class.java)
        val dropdown = request.findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown)
        dropdown.findViewById<EditText>(com.ralmetia.resources.IdRes.snui_input_edit_text).requestFocus()
        // The focused field offers the officer's first five document types.
        host.waitFor { dropdown.popUpWindow.isShowing && dropdown.adapter.count == 5 }
        dropdown.adapter.getItem(4)!!.tap()
        assertEquals("Tax Return", dropdown.text)
        request.findViewById<View>(ViewIds.send_request_button).tap()
        host.waitFor { request.isFinishing }
        assertTrue(host.data { foldersOfLoan(loan).any { it.name == "Tax Return" } })
    }

    /**
     * An officer views a loan's document from its sheet; the viewer renders it page by page, and
     * its reject button hands the list the rejection, whose dialog sends the reason to the server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOfficerViewsALoanDocumentAndRejectsIt() {
        val (docs, list, vm) = officersLoanDocs()
        fun doc() = vm.items.value!!.filterIsInstance<FormItem.DocRequest>().single { it.loanDocFolder.name == "Photo ID" }.loanDocFolder.loanDocs.single()
        val stored = doc().guid.let { g -> host.data { this.doc(g)!! } }
        LoanDocumentSheet.factory.show(list.childFragmentManager, vm.loanRequest, doc())
        host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(ViewIds.viewDocAction)?.hasOnClickListeners() == true }
        val actions = host.screen(dialog().window!!.decorView)
        listOf("View", "Reject document", "Rename", "Remove").forEach { assertTrue("$it in\n$actions", actions.contains(it)) }
        sheetAction(ViewIds.viewDocAction)
        val viewer = rejectInViewer(docs, started(PdfViewerActivity::class.java), "Expired licence")
        assertEquals("Page 1 of 1", viewer.findViewById<TextView>(ViewIds.pdf_page_index).text.toString())
        assertTrue(viewer.isFinishing)
        host.waitFor { host.data { stored.status == "rejected" } }
        assertEquals("Expired licence", host.data { stored.notes })
        host.waitFor { doc().status == com.ralmetia.loans.client.model.DocStatus.REJECTED }
    }

    /**
     * A letter emailed: the officer's pre-approval letter opens in the viewer, whose share menu's email sends it through the server
     * to the address on the letter for the letter's loan; a mistyped address is refused with the server's message.
     */
    @Test
    fun aGeneratedLetterIsEmailedToItsAddressForItsLoan() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first { it.loanNumber == "1001001" } }
        // A mail app on the device takes the viewer's html share.
        shadowOf(host.app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/html"),
            android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "mail"; name = "Mail" } })
        fun emailLetterTo(address: String): PdfViewerActivity {
            val letter = open(com.ralmetia.loans.client.activities.LetterGenerationMainActivity::class.java, Intent()
                .putExtra("letter_type", "pre_approval").putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)))
            edits(letter.window.decorView).single { it.text.toString() == StubData.BORROWER_EMAIL }.setText(address)
            letter.onNextClicked(); host.idle()
            letter.onNextClicked(); host.waitFor { letter.isFinishing }
            val viewer = open(PdfViewerActivity::class.java, started(PdfViewerActivity::class.java))
            // The share menu's button opens its three actions, each with its words; email is the first.
            val menu = viewer.findViewById<com.github.clans.fab.FloatingActionMenu>(ViewIds.share_pdf_fab)
            val actions = listOf(ViewIds.share_html_btn, ViewIds.share_pdf_btn, ViewIds.print_pdf_btn).map { viewer.findViewById<com.github.clans.fab.FloatingActionButton>(it) }
            assertTrue(actions.none { it.isShown })
            host.views(menu).filterIsInstance<com.github.clans.fab.FloatingActionButton>().single { it !in actions }.tap()
            host.drawFramesUntil(viewer) { actions.all { it.isShown } }
            actions.forEach { it.checkTappable() }
            assertEquals(listOf("Email", "Share", "Print"), actions.map { it.labelText })
            actions.first().tap()
            return viewer
        }
        val mistyped = emailLetterTo("bailey.borrower@example")
        host.waitFor { ShadowToast.getTextOfLatestToast() == "bailey.borrower@example is not a valid email address" }
        assertTrue(!mistyped.isFinishing)
        val sent = host.data { sentMessages.size }
        val viewer = emailLetterTo(StubData.BORROWER_EMAIL)
        host.waitFor { viewer.isFinishing }
        assertEquals(viewer.getString(R.string.letter_sent_success), ShadowToast.getTextOfLatestToast())
        val email = host.data { sentMessages.drop(sent).single().body }
        assertEquals(listOf(loan.guid, StubData.BORROWER_EMAIL), listOf(email["loan_guid"], email["email"]))
    }

    /**
     * Accept: a disclosure package of documents to read (no e-sign page) is offered to the borrower to view and
     * accept; accept opens its document in the viewer with the accept button, which closes it accepted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBorrowerAcceptsADisclosureOfDocumentsToRead() {
        host.signIn(StubData.BORROWER_EMAIL)
        val loan = host.data { loans.first { it.loanNumber == "1001001" } }
        // The officer's package holds the notice the borrower is to read, of two pages.
        val pdf = java.io.ByteArrayOutputStream().also { out -> org.apache.pdfbox.pdmodel.PDDocument().use { d -> repeat(2) { d.addPage(org.apache.pdfbox.pdmodel.PDPage()) }; d.save(out) } }.toByteArray()
        val notice = host.data { stubs.server.StubDisclosure(nextId(), newGuid(), "Privacy notice", loan.guid, loan.borrowerGuid, now()) }
        host.data { disclosures += notice.apply { docGuids += addDoc(addFolder(name, loan.borrowerGuid, loan.guid, null), "Privacy notice.pdf", pdf, "application/pdf").guid } }
        val docs = open(RequestedDocsActivity::class.java, Intent(host.app, RequestedDocsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("FOR_CURRENT_USER_PARAM", true))
        val vm = ViewModelProvider(docs).get(LoanRequestViewModel::class.java)
        host.waitFor { vm.items.value?.filterIsInstance<FormItem.DisclosureRequest>()?.any { it.assignment.label == notice.name } == true }
        val assignment = vm.items.value!!.filterIsInstance<FormItem.DisclosureRequest>().single { it.assignment.label == notice.name }.assignment
        val list = docs.supportFragmentManager.fragments.single { it is RequestedDocsFragment }
        DisclosureAssignmentBottomSheet.factory.createAndShow(list.childFragmentManager, vm.loanRequest, assignment)
        host.idle()
        val sheet = dialog().window!!.decorView
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf(notice.name, "View", "Accept")) && !texts(sheet).contains("Sign"))
        sheet.findViewById<View>(ViewIds.accept_button).tap()
        val request = started(PdfViewerActivity::class.java)
        assertTrue(request.getBooleanExtra("ACCEPT_EXTRA", false))
        val viewer = open(PdfViewerActivity::class.java, request)
        host.waitFor { (viewer.findViewById<android.widget.ImageView>(ViewIds.pdf_image_view)?.drawable?.intrinsicWidth ?: 0) > 1 }
        // The reader turns the pages by Next and Previous.
        val page = viewer.findViewById<TextView>(ViewIds.pdf_page_index)
        tapText(viewer.window.decorView, "Next")
        host.waitFor { page.text.toString() == "Page 2 of 2" }
        tapText(viewer.window.decorView, "Previous")
        host.waitFor { page.text.toString() == "Page 1 of 2" }
        val accept = viewer.findViewById<View>(ViewIds.accept_btn)
        assertEquals("Accept document", accept.contentDescription)
        accept.tap()
        assertTrue(viewer.isFinishing)
        assertEquals(200, shadowOf(viewer).resultCode)
    }

    /** Taps the shown text [label] under [root], as a finger does (its nearest clickable view). */
    private fun tapText(root: View, label: String) {
        host.clickableText(root) { it.isShown && it.text.toString() == label }.tap()
        host.idle(500)
    }

    /**
     * In My Loan: the officer's requested documents open in the hub (the loan sheet's row, with multi-loan apps);
     * Photo ID's row opens the folder, whose licence opens in the viewer; its reject hands the hub the rejection, whose
     * dialog sends the typed reason for that document.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anOfficerRejectsADocumentFromTheViewerThatMyLoanOpens() {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first { it.loanNumber == "1001001" } }
        val hub = open(NewMyLoanActivity::class.java, Intent(host.app, NewMyLoanActivity::class.java).putExtra("loanGuid", loan.guid)
            .putExtra("AppUserGuid", host.data { loan.borrowerGuid }).putExtra("requestedDocs", true).putExtra("showBottomNav", false))
        val licence = host.data { docsIn(folders.single { it.name == "Photo ID" }).single() }
        val licenceName = host.data { licence.name }
        host.waitFor { host.screen(hub.window.decorView).contains("Photo ID") }
        tapText(hub.window.decorView, "Photo ID")
        host.waitFor { host.screen(hub.window.decorView).contains(licenceName) }
        shadowOf(host.app).clearNextStartedActivities()
        tapText(hub.window.decorView, licenceName)
        rejectInViewer(hub, started(PdfViewerActivity::class.java), "Blurred photo")
        host.waitFor { host.data { licence.status == "rejected" } }
        assertEquals("Blurred photo", host.data { licence.notes })
    }

    /**
     * In My Loan: the borrower opens a folder from the hub's Tasks (the bottom nav's My Loan); its Upload File sends the
     * picked file to that folder on the loan shown.
     */
    @Test
    fun aBorrowersUploadFromAFolderInMyLoanLandsInThatFolder() {
        val loan = host.data { loans.single { it.loanNumber == "1001001" } }
        val folder = host.data { foldersOfLoan(loan).single { it.name == "Bank Statements" } }
        val hub = myLoanFolder(folder).get()
        val page = { hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view) }
        page().scrollToPosition(page().adapter!!.itemCount - 1)
        host.waitFor { host.screen(hub.window.decorView).contains("Upload File") }
        // The button takes its taps on its circle (SNUICircularButton routes its click listener there).
        hub.findViewById<View>(R.id.upload_file_button).findViewById<View>(R.id.button).tap()
        val picker = generateSequence { shadowOf(hub).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_CHOOSER }
        val file = File(host.app.cacheDir, "June statement.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
        shadowOf(hub).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val send = next(DocSendActivity::class.java)
        send.findViewById<View>(R.id.sendBtn).tap()
        host.waitFor { send.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
        assertEquals(listOf(folder.guid), file.readText().let { sent -> host.data { docs.filter { String(it.bytes) == sent }.map { it.folderGuid } } })
    }

    /** The signed-in borrower's My Loan (the bottom nav's tab) with [folder]'s page opened from the hub's Tasks; with its controller, to cover and uncover it. */
    private fun myLoanFolder(folder: stubs.server.StubFolder): org.robolectric.android.controller.ActivityController<NewMyLoanActivity> {
        host.signIn(StubData.BORROWER_EMAIL)
        val home = host.home()
        home.findViewById<View>(R.id.myloanBtnTab).tap()
        host.idle()
        val controller = host.followController<NewMyLoanActivity>(home)!!
        val hub = controller.get()
        val list = hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view)
        host.waitFor { host.screen(list).contains("1001001") }
        val items = { (list.adapter as com.ralmetia.loans.client.loandetail.LoanDetailAdapter).items }
        list.scrollToPosition(items().indexOfFirst { it is com.ralmetia.loans.client.model.DetailItem.GroupDetail })
        host.waitFor { host.screen(list).contains("Tasks") }
        tapText(list, "Tasks")
        val folderName = host.data { folder.name }
        list.scrollToPosition(items().indexOfFirst { (it as? com.ralmetia.loans.client.model.DetailItem.LoanTaskDetail)?.title == folderName })
        host.waitFor { host.screen(list).contains(folderName) }
        tapText(list, folderName)
        val page = { hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view) }
        host.waitFor { page() !== list && page().adapter?.itemCount ?: 0 > 0 }
        return controller
    }

    /**
     * In My Loan: the borrower's rejected licence opens in place, its box naming it over the officer's reason;
     * Replace document offers a picture or a file; Send a file opens the system's picker, and the file picked is sent as the licence's.
     * The viewer then closes onto the folder, where the licence no longer reads rejected, and the passport, rejected too, is
     * replaced the same way in the same session, after a first pick backed out of sends nothing.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aBorrowersRejectedDocumentOffersItsReplacementInMyLoan() {
        val folder = host.data { foldersOfLoan(loans.single { it.loanNumber == "1001001" }).single { it.name == "Photo ID" } }
        val licence = host.data { docsIn(folder).single().apply { status = "rejected"; notes = "Blurred photo" } }
        val passport = host.data { addDoc(folder, "Passport.pdf", minimalPdf("Passport"), "application/pdf", "rejected").apply { notes = "Expired" } }
        val controller = myLoanFolder(folder)
        val hub = controller.get()
        // A screen the hub started covers it, and hands back its result as the hub comes back.
        fun comeBack(started: Intent, resultCode: Int, result: Intent?) {
            controller.pause().stop().restart()
            shadowOf(hub).receiveResult(started, resultCode, result)
            controller.resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            host.idle()
        }
        fun docRow(docName: String) = host.clickableText(hub.window.decorView) { it.isShown && it.text.toString() == docName }
        fun replace(doc: stubs.server.StubDoc, backOutFirst: Boolean): String {
            val docName = host.data { doc.name }
            host.waitFor { host.screen(hub.window.decorView).contains(docName) }
            assertTrue(host.screen(docRow(docName)).contains("Rejected"))
            docRow(docName).tap()
            host.idle(500)
            host.waitFor { hub.findViewById<ViewGroup>(ViewIds.pdf_info_box)?.isShown == true }
            val box = hub.findViewById<ViewGroup>(ViewIds.pdf_info_box)
            box.checkTappable()
            assertTrue(host.screen(box).contains(docName))
            assertTrue(host.screen(hub.window.decorView).contains(host.data { doc.notes!! }))
            // Once the box hides (after 3 s), the offer to replace the rejected document follows.
            assertTrue(!host.screen(hub.window.decorView).contains("Replace document"))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            host.waitFor { host.screen(hub.window.decorView).contains("Replace document") }
            tapText(hub.window.decorView, "Replace document")
            val marks = listOf(ViewIds.take_picture_button, ViewIds.send_file_button).map { hub.findViewById<android.widget.ImageView>(it) }
            assertEquals(listOf("Take a picture", "Send a file"), marks.map { it.contentDescription.toString() })
            marks.forEach { it.checkTappable() }
            assertTrue(marks.all { it.drawable != null })
            fun pick(): Intent = marks[1].tap().let { host.idle(); generateSequence { shadowOf(hub).nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_CHOOSER }.intent }
            if (backOutFirst) comeBack(pick(), Activity.RESULT_CANCELED, null)
            // The file picked is sent as the document's new file, to be checked again.
            val file = File(host.app.cacheDir, "New $docName").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n% $docName\n") }
            comeBack(pick(), Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            val send = next(DocSendActivity::class.java)
            assertEquals(docName, send.findViewById<TextView>(R.id.docNameTextView).text.toString())
            send.findViewById<View>(R.id.sendBtn).tap()
            host.waitFor { send.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
            send.findViewById<View>(R.id.actionButton).tap()
            comeBack(send.intent, shadowOf(send).resultCode, shadowOf(send).resultIntent)
            host.waitFor { hub.findViewById<View>(ViewIds.pdf_info_box) == null && !host.screen(docRow(docName)).contains("Rejected") }
            return file.readText()
        }
        val sent = listOf(replace(licence, false), replace(passport, true))
        assertEquals(sent.map { it to "processing" }, host.data { docsIn(folder).map { String(it.bytes) to it.status } })
    }

    /** Presses OK on the latest dialog (the platform's or AppCompat's). */
    private fun confirm() = host.idle().also {
        val d = dialog()
        ((d as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE) ?: (d as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)).tap()
        host.idle()
    }

    /** A borrower's name chooser lists the chosen loan's folders by their names, and a folder's name picks that folder. */
    @Test
    fun theNameChooserListsTheLoansFoldersAndAFoldersNamePicksIt() {
        host.signIn(StubData.BORROWER_EMAIL)
        val hub = open(ScannerMain::class.java)
        var picked: com.ralmetia.loans.client.model.LoanDocFolder? = null
        com.ralmetia.scanner.controllers.DocNameChooserDialog.showDocNameChooser(hub.supportFragmentManager, "") { _, folder, _ -> picked = folder }
        host.waitFor { ShadowDialog.getLatestDialog()?.let { rowsOrNull(it)?.childCount ?: 0 > 0 } == true }
        val chooser = rows(dialog())
        (0 until chooser.childCount).map { chooser.getChildAt(it) }.single { v -> texts(v).any { it.trim().endsWith(": 123 Main St") } }
            .findViewById<View>(android.R.id.text1).tap()
        val names = host.data { foldersOfLoan(loans.single { it.street == "123 Main St" }).map { it.name } }
        fun shown() = dialog().findViewById<android.widget.ExpandableListView>(ViewIds.doc_name_dropdown)?.let { d -> d.expandableListAdapter.let { a ->
            (0 until a.groupCount).flatMap { g -> (0 until a.getChildrenCount(g)).map { a.getChildView(g, it, false, null, d).findViewById<TextView>(ViewIds.list_item).text.toString() } } } }.orEmpty()
        host.waitFor { shown().containsAll(names) }
        val asked = hub.supportFragmentManager.findFragmentByTag("DocNameChooser")!!
        chooseName("Pay Stubs")
        assertEquals("Pay Stubs", picked?.name)
        // Re-made for a turned screen, the chooser has no one to hand a name to, and closes.
        assertTrue(host.remadeCloses(hub.supportFragmentManager, asked))
    }

    /** Types [name] in the document name chooser that the app opens and presses OK. */
    private fun chooseName(name: String) {
        host.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<EditText>(ViewIds.doc_name_text) != null }
        dialog().findViewById<EditText>(ViewIds.doc_name_text).setText(name)
        confirm()
    }

    /** The officer's requested documents of the purchase loan, as the loan sheet opens them (without multi-loan applications), and its list fragment. */
    private fun officersLoanDocs(): Triple<RequestedDocsActivity, RequestedDocsFragment, LoanRequestViewModel> {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first { it.loanNumber == "1001001" } }
        val docs = open(RequestedDocsActivity::class.java, Intent(host.app, RequestedDocsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("FOR_CURRENT_USER_PARAM", false))
        val vm = ViewModelProvider(docs).get(LoanRequestViewModel::class.java)
        host.waitFor { vm.items.value != null }
        return Triple(docs, docs.supportFragmentManager.fragments.single { it is RequestedDocsFragment } as RequestedDocsFragment, vm)
    }

    /** Clicks a sheet's action once the sheet has set its handler. */
    private fun sheetAction(id: Int) {
        host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(id)?.hasOnClickListeners() == true }
        dialog().findViewById<View>(id).tap()
        host.idle()
    }

    /**
     * An officer manages a loan's documents: from the document's sheet a document is renamed and
     * removed; on the folder's upload screen the toolbar's menu renames the folder and deletes it.
     */
    @Test
    fun anOfficerRenamesAndRemovesADocumentAndItsFolder() {
        val (_, list, vm) = officersLoanDocs()
        val folder = vm.items.value!!.filterIsInstance<FormItem.DocRequest>().single { it.loanDocFolder.name == "Pay Stubs" }.loanDocFolder
        val doc = folder.loanDocs.single().guid.let { g -> host.data { this.doc(g)!! } }
        // As the list opens the sheet of a folder's one document: its rows name their actions.
        LoanDocumentSheet.factory.show(list.childFragmentManager, vm.loanRequest, folder.loanDocs.single())
        host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(ViewIds.editDocAction)?.hasOnClickListeners() == true }
        val actions = host.screen(dialog().window!!.decorView)
        listOf("Rename", "Remove", "Scan a document", "Send a file").forEach { assertTrue("$it in\n$actions", actions.contains(it)) }
        sheetAction(ViewIds.editDocAction)
        chooseName("Pay stub April")
        host.waitFor { host.data { doc.name == "Pay stub April" } }
        LoanDocumentSheet.factory.show(list.childFragmentManager, vm.loanRequest, folder.loanDocs.single())
        sheetAction(ViewIds.removeDocAction)
        confirm()
        host.waitFor { host.data { this.doc(doc.guid) == null } }

        // As the requested documents list opens a folder on the upload screen.
        val upload = open(DocUploadActivity::class.java, Intent(host.app, DocUploadActivity::class.java).putExtra("fragment_args",
            Bundle().apply { putBoolean("isAddNewDoc", false); putParcelable("loan_doc_folder", folder); putParcelable("loan_id", vm.loanRequest) }))
        val menu = upload.findViewById<View>(ViewIds.options_btn)
        fun pick(item: Int) {
            menu.tap()
            // The popup lays its rows out once the main looper runs.
            host.idle()
            val items = shadowOf(host.app).latestPopupWindow.contentView as ListView
            items.tapItem(item)
            host.idle()
        }
        pick(1)
        chooseName("Pay stubs 2026")
        val stored = folder.guid.let { g -> host.data { this.folder(g)!! } }
        host.waitFor { host.data { stored.name == "Pay stubs 2026" } }
        pick(0)
        confirm()
        host.waitFor { upload.isFinishing }
        assertTrue(folder.guid.let { g -> host.data { this.folder(g) } } == null)
    }

    /**
     * A folder's row in an officer's requested documents opens the folder on the upload screen; a file picked there
     * is sent under its own name to the folder, and so is another.
     */
    @Test
    fun aFolderRowOpensItsUploadScreenWhereFilesKeepTheirNames() {
        val (_, list, _) = officersLoanDocs()
        val folder = host.data { folders.single { it.name == "Bank Statements" } }
        val folderName = host.data { folder.name }
        for (name in listOf("April statement", "May statement")) {
            val rows = list.requireView().findViewById<RecyclerView>(ViewIds.requested_docs)
            host.waitFor { (0 until rows.childCount).any { texts(rows.getChildAt(it)).contains(folderName) } }
            (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains(folderName) }.tap()
            val upload = next(DocUploadActivity::class.java)
            assertEquals(folderName, upload.findViewById<TextView>(ViewIds.doc_upload_title).text.toString())
            // The second action button sends a file, which the system's picker returns.
            upload.findViewById<ViewGroup>(ViewIds.action_buttons).getChildAt(1).findViewById<View>(ViewIds.fab).tap()
            val picker = shadowOf(upload).nextStartedActivityForResult
            assertEquals(Intent.ACTION_CHOOSER, picker.intent.action)
            val file = File(host.app.cacheDir, "$name.pdf").apply { writeText("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n") }
            shadowOf(upload).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
            val send = next(DocSendActivity::class.java)
            assertEquals(name, send.findViewById<TextView>(R.id.docNameTextView).text.toString())
            send.findViewById<View>(R.id.sendBtn).tap()
            host.waitFor { send.findViewById<View>(R.id.successView).visibility == View.VISIBLE }
        }
        assertEquals(listOf("April statement.pdf", "May statement.pdf"), host.data { docsIn(folder).map { it.name } })
    }

    /** On the officer's requested documents [list], taps [folder]'s row and waits for its upload screen to lay out its documents' rows. */
    private fun uploadScreen(list: RequestedDocsFragment, folder: stubs.server.StubFolder): Pair<DocUploadActivity, RecyclerView> {
        val rows = list.requireView().findViewById<RecyclerView>(ViewIds.requested_docs)
        val folderName = host.data { folder.name }
        host.waitFor { (0 until rows.childCount).any { texts(rows.getChildAt(it)).contains(folderName) } }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { texts(it).contains(folderName) }.tap()
        val upload = next(DocUploadActivity::class.java)
        val docs = upload.findViewById<RecyclerView>(ViewIds.doc_list)
        val count = host.data { docsIn(folder).size }
        host.waitFor { docs.childCount == count && (0 until count).all { docs.getChildAt(it).height > 0 } }
        return upload to docs
    }

    /**
     * A folder's upload screen lists the folder's documents by name and status: Photo ID's licence opens in the
     * viewer, whose reject sends the typed reason; Pay Stubs' stub opens too; a document the server marks not viewable
     * is listed with no way to open it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFoldersUploadScreenListsItsDocumentsToOpenAndReject() {
        val statements = host.data { folders.single { it.name == "Bank Statements" } }
        val hidden = host.data { addDoc(statements, "Statement draft.pdf", minimalPdf("Draft"), "application/pdf").apply { canView = false } }
        val (_, list, _) = officersLoanDocs()
        val id = host.data { folders.single { it.name == "Photo ID" } }
        val licence = host.data { docsIn(id).single() }
        val (upload, rows) = uploadScreen(list, id)
        assertEquals(listOf(host.data { licence.name }, "complete"), texts(rows.getChildAt(0)))
        rows.getChildAt(0).tap()
        val request = started(PdfViewerActivity::class.java)
        assertEquals(licence.guid, request.getStringExtra("LOAN_DOC_GUID"))
        rejectInViewer(upload, request, "Expired licence")
        host.waitFor { host.data { licence.status == "rejected" } }
        assertEquals("Expired licence", host.data { licence.notes })

        val stubs = host.data { folders.single { it.name == "Pay Stubs" } }
        val (_, stubRows) = uploadScreen(list, stubs)
        assertEquals(listOf(host.data { docsIn(stubs).single().name }, "processing"), texts(stubRows.getChildAt(0)))
        stubRows.getChildAt(0).tap()
        assertEquals(host.data { docsIn(stubs).single().guid }, started(PdfViewerActivity::class.java).getStringExtra("LOAN_DOC_GUID"))

        val (_, statementRows) = uploadScreen(list, statements)
        assertEquals(listOf(host.data { hidden.name }, "processing"), texts(statementRows.getChildAt(0)))
        assertTrue(!statementRows.getChildAt(0).hasOnClickListeners())
        assertEquals(View.GONE, statementRows.getChildAt(0).findViewById<View>(ViewIds.view_icon).visibility)
    }

    /**
     * On the borrower's own requested documents (as LoInfoActivity's tasks row opens them, the folders as GraphQL
     * lists an app user's), a complete document on its folder page (the refinance's Closing Disclosure) shows its mark and
     * opens in the viewer.
     */
    @Test
    fun aBorrowersCompleteDocumentOpensFromItsFolderPage() {
        host.signIn(StubData.BORROWER_EMAIL)
        val cd = host.data { folders.single { it.name == "Closing Disclosure" } }
        val docs = open(RequestedDocsActivity::class.java, Intent(host.app, RequestedDocsActivity::class.java).putExtra("FOR_CURRENT_USER_PARAM", true))
        val (upload, rows) = uploadScreen(docs.supportFragmentManager.fragments.single { it is RequestedDocsFragment } as RequestedDocsFragment, cd)
        assertEquals(listOf("Closing disclosure.pdf", "complete"), texts(rows.getChildAt(0)))
        rows.getChildAt(0).findViewById<View>(ViewIds.view_icon).let { assertTrue(it.isShown && it.height > 0) }
        rows.getChildAt(0).tap()
        // A borrower's document opens in place, in the viewer that names it; a complete one is not offered to be replaced.
        host.waitFor { upload.findViewById<View>(ViewIds.pdf_info_box)?.isShown == true }
        assertTrue(host.screen(upload.findViewById(ViewIds.pdf_info_box)).contains("Closing disclosure.pdf"))
        assertTrue(!upload.findViewById<View>(ViewIds.replace_document_button).isShown)
    }

    /** The officer's form request sender for the type offered on the loan's Add a task, with its two recipients listed (borrower, co-borrower). */
    private fun formRequestSender(): Triple<CustomFormRequestSenderActivity, RecyclerView, StubLoan> {
        val loan = officersAddTask()
        val button = dialog().findViewById<ViewGroup>(ViewIds.formRequestsContainer).getChildAt(0) as TextView
        assertEquals("Gift letter", button.text.toString())
        button.tap()
        val sender = next(CustomFormRequestSenderActivity::class.java)
        val recipients = sender.findViewById<RecyclerView>(ViewIds.recipient_list)
        host.waitFor { recipients.adapter?.itemCount == 2 }
        val names = host.data { listOf(loan.borrowerGuid, loan.coBorrowerGuid!!).map { contact(it)!!.fullName } }
        assertEquals(names, (0 until 2).map { recipient(recipients, it).findViewById<TextView>(ViewIds.contact_name).text.toString() })
        return Triple(sender, recipients, loan)
    }

    /**
     * The officer's purchase loan, its requested documents opened from its sheet in the pipeline (My Loan's hub, on the
     * default flags): the hub's Add a task opens the sheet with no document, whose rows offer a new document, a request or a
     * form. Returns the loan.
     */
    private fun officersAddTask(): StubLoan {
        host.signIn(StubData.LO_EMAIL)
        val loan = host.data { loans.first { it.loanNumber == "1001001" } }
        val pipeline = open(com.ralmetia.loans.client.activities.LoanListActivity::class.java)
        val amount = "Amount: $" + "%,.2f".format(java.util.Locale.US, host.data { loan.amount })
        host.waitFor { host.screen(pipeline.window.decorView).contains(amount) }
        tapText(pipeline.window.decorView, amount)
        host.waitFor { ShadowDialog.getLatestDialog()?.let { host.screen(it.window!!.decorView).contains("Requested documents") } == true }
        tapText(dialog().window!!.decorView, "Requested documents")
        val hub = next(NewMyLoanActivity::class.java)
        val rows = { hub.findViewById<RecyclerView>(R.id.new_loan_details_recycler_view) }
        host.waitFor { rows()?.run { scrollToPosition(adapter!!.itemCount - 1); host.screen(this).contains("Add a task") } == true }
        tapText(rows(), "Add a task")
        host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<ViewGroup>(ViewIds.formRequestsContainer)?.childCount == 1 }
        val offered = host.screen(dialog().window!!.decorView)
        listOf("Scan a document", "Send a file", "Request a document").forEach { assertTrue("$it in\n$offered", offered.contains(it)) }
        return loan
    }

    /** Recipient row [position] as the list scrolls to it (the sender's list shows one row at a time under its toolbar). */
    private fun recipient(recipients: RecyclerView, position: Int): View {
        recipients.scrollToPosition(position)
        host.waitFor { recipients.findViewHolderForAdapterPosition(position) != null }
        return recipients.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** An officer sends a form type offered on the loan's sheet to the recipients left checked. */
    @Test
    fun anOfficerSendsAFormRequestToTheCheckedRecipients() {
        val (sender, recipients, loan) = formRequestSender()
        recipient(recipients, 0).findViewById<android.widget.CheckBox>(ViewIds.checkbox).tap()
        val before = host.data { formRequests.size }
        tapText(sender.window.decorView, "Send")
        host.waitFor { sender.isFinishing }
        val sent = host.data { formRequests.drop(before) }
        assertEquals(listOf("gift_letter" to host.data { loan.coBorrowerGuid }), sent.map { it.formType to it.appUserGuid })
        assertTrue(sent.all { it.loanGuid == loan.guid })
    }

    /** With every recipient unchecked: the app sends no recipient, and no form is requested of anyone. */
    @Test
    fun withNoRecipientCheckedNoFormIsRequested() {
        val (sender, recipients, _) = formRequestSender()
        (0 until 2).forEach { recipient(recipients, it).findViewById<android.widget.CheckBox>(ViewIds.checkbox).tap() }
        assertTrue((0 until 2).none { recipient(recipients, it).findViewById<android.widget.CheckBox>(ViewIds.checkbox).isChecked })
        val before = host.data { formRequests.toList() }
        tapText(sender.window.decorView, "Send")
        host.waitFor { sender.isFinishing }
        assertTrue(host.server.requestLog.any { it.startsWith("POST /api/v1/form_requests") })
        assertEquals(before, host.data { formRequests.toList() })
    }

    /**
     * A borrower fills the officer's form request, which the loan's requested documents list: its row's sheet
     * offers Allow changes (View only for a completed request's document); a blank answer holds the page, the completed
     * form reaches the server.
     */
    @Test
    fun aBorrowerCompletesTheOfficersFormRequest() {
        host.signIn(StubData.BORROWER_EMAIL)
        val request = host.data { formRequests.first() }
        val docs = open(RequestedDocsActivity::class.java, Intent(host.app, RequestedDocsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, request.loanGuid)).putExtra("FOR_CURRENT_USER_PARAM", true))
        val rows = docs.findViewById<RecyclerView>(ViewIds.requested_docs)
        host.waitFor { host.screen(rows).contains(request.name) }
        tapText(rows, request.name)
        host.waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(ViewIds.allow_changes)?.hasOnClickListeners() == true }
        val sheet = dialog().window!!.decorView
        assertEquals(View.GONE, sheet.findViewById<View>(ViewIds.view_loan_doc).visibility)
        tapText(sheet, "Allow changes")
        val form = next(CustomFormRequestActivity::class.java)
        host.waitFor { edits(form.window.decorView).size == 3 }
        val (donor, amount, relationship) = edits(form.window.decorView)
        amount.setText("15000"); relationship.setText("Parent")
        // The gift's source is a multiple-choice field: its dialog's OK puts the checked choice on the field.
        val source = form.findViewById<TextView>(ViewIds.multi_select_text_view)
        source.tap()
        host.idle()
        tapText(dialog().window!!.decorView, "Savings")
        tapText(dialog().window!!.decorView, "OK")
        assertEquals("Savings", source.text.toString())
        tapText(form.window.decorView, "Finish")
        assertTrue(!form.isFinishing && !host.data { request.completed })
        donor.setText("Pat Donor")
        tapText(form.window.decorView, "Finish")
        host.waitFor { form.isFinishing }
        assertTrue(host.data { request.completed })
        assertEquals(mapOf("donor_name" to "Pat Donor", "relationship" to "Parent", "gift_source" to listOf("Savings")), host.data { request.values.filterKeys { it != "amount" } })
    }

    /**
     * The borrower's pending disclosure opens in its sheet with the package's actions; signing fetches the
     * assignment's e-sign page, and Contact opens the loan officer's card, whose notification row does not name a borrower.
     */
    @Test
    fun aPendingDisclosureOffersItsActionsAndSigningOpensItsPage(): Unit = esignFromTheSheet().let { (disclosure, esign, docs) ->
        assertEquals("${host.server.baseUrl}/esign/${disclosure.guid}", esign.getStringExtra("esign_url"))
        assertEquals(disclosure.name, esign.getStringExtra("title"))
        tapText(docs.findViewById(ViewIds.requested_docs), disclosure.name)
        tapText(dialog().window!!.decorView, "Contact")
        val officer = host.data { contact(loan(disclosure.loanGuid)!!.servicerGuid)!! }
        val card = { docs.supportFragmentManager.fragments.single { it is RequestedDocsFragment }.childFragmentManager.findFragmentByTag("ContactBottomSheet") as? androidx.fragment.app.DialogFragment }
        host.waitFor { card()?.dialog?.window?.decorView?.let { host.screen(it).contains(host.data { officer.fullName }) } == true }
        // The card's notification row speaks to whoever it shows, here the officer.
        val notify = card()!!.dialog!!.window!!.decorView.findViewById<TextView>(R.id.send_message_action).also { it.checkTappable() }
        assertEquals("Send a notification", notify.text.toString())
    }

    /**
     * The borrower taps Sign in the sheet of the loan's pending disclosure, which its row in the requested documents list
     * opens; no row of the list shows a blank line.
     */
    private fun esignFromTheSheet(): Triple<stubs.server.StubDisclosure, Intent, RequestedDocsActivity> {
        host.signIn(StubData.BORROWER_EMAIL)
        val disclosure = host.data { disclosures.first { it.status != "completed" } }
        val loan = host.data { this.loan(disclosure.loanGuid)!! }
        val docs = open(RequestedDocsActivity::class.java, Intent(host.app, RequestedDocsActivity::class.java)
            .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, loan.guid)).putExtra("FOR_CURRENT_USER_PARAM", true))
        val rows = docs.findViewById<RecyclerView>(ViewIds.requested_docs)
        host.waitFor { host.screen(rows).contains(disclosure.name) }
        assertTrue(host.screen(rows), host.views(rows).none { it is TextView && it.isShown && it.text.isBlank() })
        tapText(rows, disclosure.name)
        val sheet = dialog().window!!.decorView
        assertTrue(texts(sheet).toString(), texts(sheet).containsAll(listOf(disclosure.name, "Sign", "Scan signed pages", "Upload signed pages", "Contact")))
        sheet.findViewById<View>(ViewIds.accept_button).tap()
        var esign: Intent? = null
        host.waitFor {
            while (esign == null) esign = shadowOf(host.app).nextStartedActivity?.takeIf { it.component?.className == EsignActivity::class.java.name } ?: break
            esign != null
        }
        return Triple(disclosure, esign!!, docs)
    }

    /** The e-sign page's finish link reaches esign_callback, which the app reports; the disclosure is completed and the screen closes with OK. */
    @Test
    fun signingEndsOnTheCallbackWhichCompletesTheDisclosure() {
        val (disclosure, intent) = esignFromTheSheet()
        val esign = open(EsignActivity::class.java, intent)
        val web = esign.findViewById<WebView>(ViewIds.browser)
        assertEquals(intent.getStringExtra("esign_url"), shadowOf(web).lastLoadedUrl)
        // The toolbar tops the screen and the page takes the rest (a web view here lays out 0 px: its size is what it is given).
        val toolbar = esign.findViewById<View>(ViewIds.toolbar)
        assertTrue(toolbar.isShown && toolbar.top == 0)
        assertEquals((web.parent as View).height - toolbar.height, web.measuredHeight)
        val page = java.net.URL(shadowOf(web).lastLoadedUrl).readText()
        val finish = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, finish))
        host.waitFor { esign.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(esign).resultCode)
        assertEquals("completed", host.data { disclosure.status })
    }

    /** The short application's county field starts at the first county of its state; the picker lists the server's counties, a search finds one, and Next saves it. */
    @Test
    fun theApplicationsCountyFieldStartsInItsStateAndSavesTheSearchedPick() {
        host.signIn(StubData.BORROWER_EMAIL)
        val app = host.data { loanApps.first() }
        // As the gateway's button builds it, for the phase whose page asks for the property's county.
        val form = open(com.ralmetia.loans.client.activities.Short1003MainActivity::class.java, Intent()
            .putExtra("phase_number", 1).putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, app.guid)))
        fun field() = host.views(form.window.decorView).filterIsInstance<CountyView>().firstOrNull { it.isShown && it.selected != null }
        host.waitFor { field() != null }
        val field = field()!!
        assertEquals("Davis, Utah", field.text.toString())
        field.tap()
        host.idle()
        val picker = dialog().window!!.decorView
        val list = picker.findViewById<ListView>(ViewIds.searchable_list_view)
        host.waitFor { list.adapter.count == 11 }
        picker.findViewById<EditText>(ViewIds.search_text).setText("nowhere")
        host.waitFor { list.adapter.count == 0 }
        picker.findViewById<EditText>(ViewIds.search_text).setText("salt")
        host.waitFor { list.adapter.count == 1 }
        list.tapItem(0)
        assertEquals("Salt lake, Utah", field.text.toString())
        assertEquals(listOf(806500L, 598000L, 806500L), listOf(field.conventionalLimit, field.FHALimit, field.vaLimit))
        assertEquals("SALT LAKE", SettingsStore(host.app).getStringOrDefault(com.ralmetia.core.data.PrefKey.COUNTY))
        host.clickableText(form.window.decorView) { it.isShown && it.text.toString() == "Next" }.tap()
        host.waitFor { host.data { app.values["property_county"] == "Salt lake" } }
        assertEquals("UT", host.data { app.values["property_state"] })
    }

    /**
     * The viewer's reject as [caller] meets it: the viewer that [caller] started with [request] shows its page, its reject
     * button hands the result back to [caller], whose reject dialog takes [reason]. Returns the viewer.
     */
    private fun rejectInViewer(caller: Activity, request: Intent, reason: String): Activity {
        val viewer = open(PdfViewerActivity::class.java, request)
        host.waitFor { (viewer.findViewById<android.widget.ImageView>(ViewIds.pdf_image_view)?.drawable?.intrinsicWidth ?: 0) > 1 }
        val back = viewer.findViewById<TextView>(ViewIds.btn_back)
        back.checkTappable()
        assertEquals("Back", back.text.toString())
        val reject = viewer.findViewById<View>(ViewIds.reject_btn)
        assertEquals("Reject document", reject.contentDescription)
        reject.tap()
        shadowOf(caller).receiveResult(request, shadowOf(viewer).resultCode, shadowOf(viewer).resultIntent)
        host.waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<EditText>(R.id.message_content) != null }
        fun all(m: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = m.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val asked = all((caller as androidx.fragment.app.FragmentActivity).supportFragmentManager).single { it is com.ralmetia.loans.client.dialogs.RejectLoanDialog }
        val manager = asked.parentFragmentManager
        dialog().findViewById<EditText>(R.id.message_content).setText(reason)
        confirm()
        // Re-made for a turned screen, the question has no one to hand the reason to, and closes.
        assertTrue(host.remadeCloses(manager, asked))
        return viewer
    }
}
