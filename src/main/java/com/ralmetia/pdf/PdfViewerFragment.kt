/*
 * Shows a PDF file one page at a time, with optional paging, sharing, printing and accept or
 * reject actions, all chosen by fragment arguments. onViewCreated reads the arguments, wires the
 * buttons, opens the renderer if none is open yet and then calls showPage. showPage clamps the
 * index, records currentPage, asks the image view to render that page and refreshes the toolbar.
 * The next and previous buttons and horizontal flings all go through showNextPage and
 * showPreviousPage. The renderer is closed only in onDestroy, while view references are cleared in
 * onDestroyView, so a re-created view reuses the open document.
 */
package com.ralmetia.pdf

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.print.PrintManager
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.GestureDetectorCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.ralmetia.R.id as ViewIds
import com.ralmetia.contacts.ContactLink
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.openLink
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.fragments.LoanDocumentsFragment
import com.ralmetia.loans.client.util.MenuDrawableHelper
import java.io.File
import java.io.IOException
import kotlin.math.abs

class PdfViewerFragment :
    LoanDocumentsFragment(),
    View.OnClickListener,
    View.OnTouchListener {

    /**
     * Passes this fragment to the injector; which members it fills is decided by the component.
     */
    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    /**
     * View references are nullable because onDestroyView clears them, and the paging code reaches
     * them with !! on the assumption that a view exists.
     */
    private var pdfView: ScrollableTouchImageView? = null
    /**
     * Kept across view re-creation and released only by closeDocument, so onViewCreated opens a
     * file only while this is null.
     */
    private var pdfDocument: PdfRenderer? = null
    private var prevButton: Button? = null
    private var nextButton: Button? = null
    private var pageIndicator: TextView? = null

    private var gestureDetector: GestureDetectorCompat? = null
    /**
     * -1 means no page has been shown yet; onSaveInstanceState saves nothing in that state.
     */
    private var currentPage = -1

    /**
     * True only when the permission is granted and the host intent's letter_type is "prequal" or
     * "pre_approval"; a missing activity or extra gives false. shareHtml uses it to pick
     * server-side email.
     */
    private val isPrequalOrPreapproval: Boolean
        get() {
            return if (userPermissions.hasPermission("allow_sending_prequal_and_preapp_through_ralmetia"))
                activity?.intent?.getStringExtra("letter_type") == "prequal"
                        || activity?.intent?.getStringExtra("letter_type") == "pre_approval"
            else false
        }


    /**
     * Does nothing; forceReload is ignored.
     */
    override fun refresh(forceReload: Boolean) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pdf_viewer_fragment, container, false)
    }

    /**
     * The document is closed before super.onDestroy, and an IOException is logged rather than
     * rethrown, so destruction still completes.
     */
    override fun onDestroy() {
        try {
            closeDocument()
        } catch (exception: IOException) {
            exception.printStackTrace()
            logUtils.logError(exception)
        }

        super.onDestroy()
    }

    /**
     * The renderer is deliberately left open here; only views die with the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        pdfView = null
        nextButton = null
        prevButton = null
        pageIndicator = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Only a page that has actually been shown is saved, so a restore before the first render
        // falls back to the arguments.
        if (currentPage != -1) outState.putInt(ARG_CURRENT_PAGE, currentPage)
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returns false when no detector exists, which is the case when pagination is off.
        return gestureDetector?.onTouchEvent(event) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pagination defaults to on and every other flag to off when the argument is absent.
        val pagination = UiUtils.getBooleanArg(arguments, ARG_WITH_PAGINATION, true)
        val shareable = UiUtils.getBooleanArg(arguments, ARG_ALLOW_SHARE, false)
        val acceptable = UiUtils.getBooleanArg(arguments, ARG_ACCEPTABLE, false)
        val rejectable = UiUtils.getBooleanArg(arguments, ARG_REJECTABLE, false)
        val fromActivityFeed = UiUtils.getBooleanArg(arguments, ARG_FROM_ACTIVITY_FEED, false)
        var docName = UiUtils.getStringArg(arguments, ARG_DOC_NAME)

        // The name is needed later as the print job name, so an empty one is replaced with a
        // generic label.
        if (docName.isEmpty()) {
            docName = getString(R.string.unknown_document)
        }

        val tempFile = UiUtils.getStringArg(arguments, ARG_TEMP_PDF_FILENAME)

        // Both branches look up the same views, so showPage and updatePageIndicator can use them
        // either way. Without pagination no detector or listeners are set, the image view is
        // disabled and the page toolbar is hidden.
        if (pagination) {
            pdfView = view.findViewById(ViewIds.pdf_image_view)
            nextButton = view.findViewById(ViewIds.pdf_next)
            prevButton = view.findViewById(ViewIds.pdf_prev)
            pageIndicator = view.findViewById(ViewIds.pdf_page_index)
            gestureDetector = GestureDetectorCompat(view.context, GestureListener())
            pdfView!!.setOnTouchListener(this)
            nextButton!!.setOnClickListener(this)
            prevButton!!.setOnClickListener(this)
        } else {
            pdfView = view.findViewById(ViewIds.pdf_image_view)
            nextButton = view.findViewById(ViewIds.pdf_next)
            prevButton = view.findViewById(ViewIds.pdf_prev)
            pageIndicator = view.findViewById(ViewIds.pdf_page_index)
            pdfView!!.isEnabled = false
            val pageNav = view.findViewById<LinearLayout>(ViewIds.pdf_toolbar)
            pageNav.visibility = View.GONE
        }

        if (shareable) {
            // Each menu item closes the menu before acting; print receives the document name and
            // temp file path read above.
            val sharingMenu = view.findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab)
            sharingMenu.visibility = View.VISIBLE
            MenuDrawableHelper.animateIconToggle(sharingMenu,
                    R.drawable.ic_send_white_24dp, R.drawable.ic_close_white_18dp)

            val shareHtmlButton = view.findViewById<FloatingActionButton>(ViewIds.share_html_btn)
            shareHtmlButton.setOnClickListener { shareHtml() }

            val sharePdfButton = view.findViewById<FloatingActionButton>(ViewIds.share_pdf_btn)
            sharePdfButton.setOnClickListener { sharePdf() }

            val printPdfButton = view.findViewById<FloatingActionButton>(ViewIds.print_pdf_btn)
            printPdfButton.setOnClickListener { printDocument(docName, tempFile) }
        } else {
            val sharingMenu = view.findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab)
            sharingMenu.visibility = View.GONE

            // Prevent screenshots & Screen record
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Outside the activity feed, reject finishes with result 400 and the host's own intent.
        // From the feed, a local "sn_activity_feed" broadcast carries the reject flag and
        // LOAN_DOC_ID before finishing.
        if (rejectable) {
            val rejectButton = view.findViewById<FloatingActionButton>(ViewIds.reject_btn)
            rejectButton.visibility = View.VISIBLE
            rejectButton.setOnClickListener {
                if (!fromActivityFeed) {
                    activity?.setResult(400, activity?.intent)
                    activity?.finish()
                } else {
                    val rejectIntent = Intent("sn_activity_feed")
                    rejectIntent.putExtra("FROM", "pdfViewer")
                    rejectIntent.putExtra("reject", true)
                    val loanDocId: String? = activity?.intent?.getStringExtra("LOAN_DOC_ID")
                    rejectIntent.putExtra("LOAN_DOC_ID", loanDocId)
                    LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(rejectIntent)
                    activity?.finish()
                }
            }


            // Binds the activity's menu button to confirmDelete only when the host is
            // PdfViewerActivity and its intent carries a non-blank LOAN_DOC_GUID; the GUID is read
            // again at click time, with "" as the fallback.
            val activity = activity
            if (activity is PdfViewerActivity) {
                val loanDocGuid: String? = activity.intent?.getStringExtra("LOAN_DOC_GUID")
                if (!loanDocGuid.isNullOrBlank()) {
                    activity.bindMenuButton {
                        val loanDocGuid = this@PdfViewerFragment.activity?.intent?.getStringExtra("LOAN_DOC_GUID") ?: ""
                        confirmDelete(loanDocGuid)
                    }
                }
            }
        } else {
            val rejectButton = view.findViewById<FloatingActionButton>(ViewIds.reject_btn)
            rejectButton.visibility = View.GONE
        }

        // When both flags are set, this block runs last and replaces the reject listener set above
        // with one that sets result 400 without the intent and sends no broadcast. Accept sets
        // result 200.
        if (acceptable) {
            val acceptButton = view.findViewById<FloatingActionButton>(ViewIds.accept_btn)
            acceptButton.visibility = View.VISIBLE
            acceptButton.setOnClickListener {
                activity?.setResult(200)
                activity?.finish()
            }

            val rejectButton = view.findViewById<FloatingActionButton>(ViewIds.reject_btn)
            rejectButton.visibility = View.VISIBLE
            rejectButton.setOnClickListener {
                activity?.setResult(400)
                activity?.finish()
            }
        } else {
            val acceptButton = view.findViewById<FloatingActionButton>(ViewIds.accept_btn)
            acceptButton.visibility = View.GONE

            // The reject button is hidden only when neither flag asks for it.
            if (!rejectable) {
                val rejectButton = view.findViewById<FloatingActionButton>(ViewIds.reject_btn)
                rejectButton.visibility = View.GONE
            }
        }

        // openDocument may finish the activity and return null; showPage then does nothing because
        // it only acts on a non-null document.
        if (pdfDocument == null) {
            pdfDocument = openDocument(view.context, tempFile)
        }

        val argPage = UiUtils.getIntArg(arguments, ARG_CURRENT_PAGE, -1)
        val savedPage = UiUtils.getIntArg(savedInstanceState, ARG_CURRENT_PAGE, -1)
        // A restored page wins over the one in the arguments, so re-creation reopens on the page
        // the user had reached. Both default to -1, which falls through to page 0; showPage clamps
        // any value past the end.
        showPage(when {
            savedPage >= 0 -> savedPage
            argPage >= 0 -> argPage
            else -> 0
        })
    }

    @Throws(IOException::class)
    private fun closeDocument() {
        pdfDocument?.close()
        pdfDocument = null
    }

    /**
     * The index is clamped to the document. For example, with 5 pages an index of 7 becomes 4 and
     * -3 becomes 0.
     */
    private fun showPage(index: Int) {
        pdfDocument?.let { document ->
            val page = when {
                index >= document.pageCount -> document.pageCount - 1
                index < 0 -> 0
                else -> index
            }

            currentPage = page

            // updatePageIndicator shows the progress frame, and the callback passed here hides it
            // again; the view is looked up inside the callback because the fragment's view may be
            // gone by then.
            pdfView!!.renderPage(document, page) {
                view?.findViewById<FrameLayout>(ViewIds.pdf_progress)?.let {
                    ViewUtils.hide(it)
                }
            }

            updatePageIndicator()
        }
    }

    private fun showNextPage() {
        // These bounds checks let a swipe at either end do nothing instead of re-rendering the
        // same page; a document is assumed to be open.
        if (currentPage < pdfDocument!!.pageCount - 1) {
            showPage(currentPage + 1)
        }
    }

    private fun showPreviousPage() {
        if (currentPage > 0) {
            showPage(currentPage - 1)
        }
    }

    override fun onClick(v: View) {
        // Only the two paging buttons register this listener; other ids are ignored.
        when (v.id) {
            R.id.pdf_next -> showNextPage()
            R.id.pdf_prev -> showPreviousPage()
        }
    }

    /**
     * When the file cannot be opened and ORIGINAL_URL is set, that URL is opened instead;
     * otherwise the error is logged and a toast is shown. Either way the activity finishes and
     * null is returned.
     */
    private fun openDocument(context: Context, pdfFilename: String?): PdfRenderer? {
        var pdfDocument: PdfRenderer? = null

        try {
            pdfDocument = PdfRenderer.open(context, File(pdfFilename!!))
        } catch (exception: IOException) {
            val originalPdfUrl = arguments?.getString(ARG_ORIGINAL_URL, "") ?: ""
            if (originalPdfUrl.isNotBlank()) {
                requireActivity().openLink(ContactLink(url = originalPdfUrl), true)
            } else {
                exception.printStackTrace()
                logUtils.logError(exception)
                Toast.makeText(context, getString(R.string.error_opening_document), Toast.LENGTH_SHORT).show()
            }

            requireActivity().finish()
        }

        return pdfDocument
    }

    private fun setButtonEnabled(button: Button?, enabled: Boolean) {
        button?.isEnabled = enabled
        // INVISIBLE rather than GONE keeps the button's space, so the indicator does not shift at
        // the first or last page.
        button?.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    /**
     * For example, page index 0 of 3 hides prev, shows next and formats the text with 1 and 3.
     */
    private fun updatePageIndicator() {
        val pageIndex = currentPage
        val pageCount = pdfDocument!!.pageCount
        setButtonEnabled(prevButton, pageIndex != 0)
        setButtonEnabled(nextButton, pageIndex + 1 < pageCount)
        pageIndicator!!.text = getString(R.string.page_index, pageIndex + 1, pageCount)
        pageIndicator!!.visibility = View.VISIBLE
        ViewUtils.show(view?.findViewById<FrameLayout>(ViewIds.pdf_progress))
    }

    /**
     * Closes the share menu, then prints the temp file under the document name. The page count is
     * 0 when no document is open, and the adapter's callback sets result 200.
     */
    private fun printDocument(docName: String, tempFile: String) {
        view?.findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab)?.close(true)
        activity?.let {
            val printManager = it.getSystemService(Context.PRINT_SERVICE) as PrintManager
            val jobName = docName
            val adapter = PdfPrintAdapter(it, tempFile, jobName, pdfDocument?.pageCount
                    ?: 0) { activity?.setResult(200) }

            printManager.print(jobName, adapter, null)
        }
    }

    /**
     * Asks the package manager whether any app handles a text/html send. If one does, prequal and
     * preapproval letters are emailed from the server and other documents are sent by email; if
     * none does, the document is opened in the browser. Only a PdfViewerActivity host is handled.
     */
    private fun shareHtml() {
        view?.findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab)?.close(true)
        val shareIntent = Intent(Intent.ACTION_SEND).setType("text/html")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        (activity as? PdfViewerActivity)?.let { activity ->
            val hasShareApp = activity.packageManager
                    .queryIntentActivities(shareIntent, PackageManager.MATCH_ALL)
                    .size > 0

            if (hasShareApp)
                if (isPrequalOrPreapproval) {
                    activity.sendEmailFromServer()
                } else {
                    activity.sendPdfByEmail()
                }
            else
                activity.openInBrowser()
        }
    }

    /**
     * Same app check with application/pdf: share when some app can receive the file, otherwise
     * open it in the browser. The host is cast directly to PdfViewerActivity.
     */
    private fun sharePdf() {
        view?.findViewById<FloatingActionMenu>(ViewIds.share_pdf_fab)?.close(true)
        val shareIntent = Intent(Intent.ACTION_SEND).setType("application/pdf")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        activity?.let { activity ->
            val hasShareApp = activity.packageManager
                    .queryIntentActivities(shareIntent, PackageManager.MATCH_ALL)
                    .size > 0

            if (hasShareApp)
                (activity as PdfViewerActivity).shareDocument()
            else
                (activity as PdfViewerActivity).openInBrowser()
        }
    }

    /**
     * Turns horizontal flings into page turns: a right swipe goes back and a left swipe goes
     * forward.
     */
    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onFling(e1: MotionEvent, e2: MotionEvent,
                             velocityX: Float, velocityY: Float): Boolean {
            // While the page is zoomed, a fling is left to panning instead of turning the page.
            if (pdfView!!.isZoomed()) {
                return false
            }

            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The horizontal distance must dominate and both distance and speed must pass 100.
                // For example, diffX -150, diffY 40 and velocityX -800 go to the next page; diffX
                // 80 does nothing.
                if (abs(diffX) > abs(diffY)) {
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            showPreviousPage()
                        } else {
                            showNextPage()
                        }
                    }
                }
            } catch (exception: Exception) {
                // Any failure is printed and reported as an unconsumed fling.
                exception.printStackTrace()
                return false
            }

            return true
        }
    }

    companion object {

        /**
         * ARG_CURRENT_PAGE serves both as an argument key and as the saved-state key, and both are
         * read in onViewCreated.
         */
        private const val ARG_CURRENT_PAGE = "current_page_index"
        private const val ARG_WITH_PAGINATION = "with_pagination"
        private const val ARG_ALLOW_SHARE = "allow_share"
        private const val ARG_ACCEPTABLE = "ACCEPTABLE"
        private const val ARG_REJECTABLE = "REJECTABLE"
        private const val ARG_FROM_ACTIVITY_FEED = "from_activity_feed"
        private const val ARG_DOC_NAME = "DOC_NAME"
        private const val ARG_TEMP_PDF_FILENAME = "temp_pdf_filename"
        private const val ARG_ORIGINAL_URL = "ORIGINAL_URL"

        /**
         * Compared against MotionEvent pixel distances and the fling velocity in pixels per
         * second.
         */
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }
}
