/*
 * Shows a PDF inside the app in an embedded fragment, in an external viewer app or in the browser,
 * and can first require the passcode screen. onCreate reads intent extras and any saved state,
 * then takes one of three routes: it opens a local file path, fetches document metadata to learn
 * the URL and its flags, or goes straight to openDocument. openDocument downloads the file through
 * the presenter and shows it, or hands the URL to the browser. When isAuthorized fails,
 * requestPasscode launches PasscodeActivity, and onActivityResult re-enters openDocument on
 * success. The URL and flag fields are shared by these steps and are saved across recreation, and
 * share, email and server-email actions reuse the downloaded file.
 */
package com.ralmetia.pdf

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import type.EmailType
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.common.util.enableClick
import com.ralmetia.common.util.fromHtml
import com.ralmetia.util.fileProviderAuth
import com.ralmetia.util.isTruthy
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.s__54020.R
import kotlinx.android.synthetic.main.pdf_viewer.*
import java.io.File
import java.io.InterruptedIOException
import javax.inject.Inject

class PdfViewerActivity : SNBaseActivity() {
    /**
     * Starts true, so the document is gated until URL_DIRECT, the fetched metadata or a successful
     * passcode result clears it.
     */
    private var requiresPasscode = true
    /**
     * Empty means the URL is not known yet; onCreate tests it with isBlank to decide whether to
     * fetch metadata first.
     */
    private var pdfUrl: String = ""
    /**
     * Not written to saved state; every onCreate resets it to DEFAULT_VIEW_MODE.
     */
    private var viewMode: Int = 0
    /**
     * Holds either the download target or the intent's file path; share, email and the external
     * viewer all read it.
     */
    private var pdfFile: File? = null
    /**
     * Keeps requestPasscode from launching a second passcode screen. It is saved, so an activity
     * recreated while that screen is up does not launch it again.
     */
    private var passcodeRequested: Boolean = false
    private var allowExternalViewer: Boolean = false
    private var allowShare: Boolean = false

    private var acceptable: Boolean = false
    private var rejectable: Boolean = false
    private var fromActivityFeed: Boolean = false

    @Inject lateinit var authUtils: AuthHelper
    @Inject lateinit var pdfUtils: PdfPresenter

    protected override fun inject(appComponent: ScreenInjector) {
        appComponent.injectPdfViewerActivity(this)
    }

    public override fun onDestroy() {
        super.onDestroy()

        // A configuration change recreates the activity, and the retained fragment still reads
        // this file, so the file is kept then. Otherwise it is deleted, including a file that came
        // in through FILE_PATH_EXTRA.
        if (!isChangingConfigurations) {
            pdfFile?.delete()
        }
    }

    /**
     * viewMode and allowShare are not written here; onCreate rereads allowShare from the intent on
     * each creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(PDF_URL_KEY, pdfUrl)
        outState.putBoolean(STATE_PASSCODE_REQUESTED, passcodeRequested)
        outState.putBoolean(STATE_REQUIRES_PASSCODE, requiresPasscode)
        outState.putBoolean(STATE_ALLOW_EXTERNAL_VIEWER, allowExternalViewer)
        outState.putBoolean(ACCEPT_EXTRA, acceptable)
        outState.putBoolean(REJECT_EXTRA, rejectable)
        outState.putBoolean(FROM_ACTIVITY_FEED, fromActivityFeed)
    }

    private fun loadPdf(file: File) {
        // Each progress value switches the bar to determinate mode. An error shows a toast and
        // closes the viewer. Completion checks authorization again before showing anything.
        addDisposable(pdfUtils.downloadPdf(pdfUrl, file)
                .subscribe(
                        { progress -> pdf_viewer_progress_bar.also {
                            it.isIndeterminate = false; it.progress = progress } },
                        { e ->
                            logUtils.logError(e)
                            e.printStackTrace()
                            Toast.makeText(this, getString(R.string.error_retrieving_document), Toast.LENGTH_SHORT).show()
                            finish()
                        },
                        {
                            if (isAuthorized()) {
                                if (viewMode == VIEW_MODE_EMBEDDED_FRAGMENT) {
                                    showPdfFragment(file)
                                } else {
                                    openInExternalViewer()
                                }
                                pdf_viewer_progress_view.visibility = View.GONE
                            } else {
                                requestPasscode()
                            }
                        }))

        // This is checked right after subscribing, so the passcode screen can appear while the
        // download runs. If the completion callback also finds the user unauthorized, its
        // requestPasscode call does nothing because passcodeRequested is already true.
        if (!isAuthorized()) {
            requestPasscode()
        }
    }

    /**
     * Returns false only when both requiresPasscode and authUtils.isReauthRequired are true; any
     * other combination is authorized.
     */
    private fun isAuthorized(): Boolean {
        if (requiresPasscode) {
            if (authUtils.isReauthRequired) {
                return false
            }
        }
        return true
    }

    private fun openDocument() {
        // Embedded mode is always allowed. Any other mode needs allowExternalViewer, otherwise the
        // user sees the upgrade message and the viewer closes.
        if (allowExternalViewer || viewMode == VIEW_MODE_EMBEDDED_FRAGMENT) {

            when (viewMode) {
                VIEW_MODE_EMBEDDED_FRAGMENT, VIEW_MODE_EXTERNAL_INT -> {
                    // Stored in the field so that onDestroy, sharing and the external viewer can
                    // use the same file. If it is null, nothing loads and the progress view stays
                    // shown.
                    pdfFile = pdfUtils.getPdfFile(pdfUrl, allowExternalViewer)
                    pdfFile?.let {
                        try {
                            loadPdf(it)
                        } catch (e: InterruptedIOException) {
                            logUtils.logError(e)
                            e.printStackTrace()
                            Toast.makeText(this, getString(R.string.error_retrieving_document), Toast.LENGTH_SHORT).show()
                            finish()
                        }
                    }
                }
                // Both this branch and the else branch require authorization before the URL leaves
                // the app.
                VIEW_MODE_EXTERNAL_EXT -> {
                    if (isAuthorized()) {
                        openInBrowser()
                    } else {
                        requestPasscode()
                    }
                }
                else -> {
                    if (isAuthorized()) {
                        openInBrowser()
                    } else {
                        requestPasscode()
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.must_upgrade_device), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun requestPasscode() {
        // Cleared again only in onActivityResult after RESULT_OK, so each gating cycle launches
        // the passcode screen at most once.
        if (!passcodeRequested) {
            passcodeRequested = true
            val intent = Intent(this, PasscodeActivity::class.java)
            intent.putExtra("initialAuthenticationState", PasscodeActivity.AuthState.AUTHENTICATION_REQUIRED.name)
            // The request code also travels as an extra, next to the initial state name, for
            // PasscodeActivity to read.
            intent.putExtra("authenticationResolve", PASSCODE_REQUEST_CODE)
            startActivityForResult(intent, PASSCODE_REQUEST_CODE)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.pdf_viewer)
        pdf_viewer_progress_view.visibility = View.VISIBLE
        pdf_viewer_progress_bar.isIndeterminate = true

        btn_back.enableClick().setOnClickListener { onBackPressed() }

        // DEFAULT_VIEW_MODE equals VIEW_MODE_EMBEDDED_FRAGMENT, so the embedded branches below are
        // the ones this assignment selects.
        viewMode = DEFAULT_VIEW_MODE
        // This local shadows the field. It reaches the field only under URL_DIRECT; otherwise it
        // serves as the key for fetchDocument further down.
        val pdfUrl = intent.getStringExtra(URL_EXTRA) ?: ""
        // A direct URL is opened as given: external viewing is allowed and the passcode is
        // skipped.
        if (intent.getBooleanExtra(URL_DIRECT, false)) {
            this.pdfUrl = pdfUrl
            allowExternalViewer = true
            requiresPasscode = false
        }
        val filePath = intent.getStringExtra(FILE_PATH_EXTRA)
        acceptable = intent.getBooleanExtra(ACCEPT_EXTRA, false)
        rejectable = intent.getBooleanExtra(REJECT_EXTRA, false)
        allowShare = intent.getBooleanExtra(ALLOW_SHARE, false)
        fromActivityFeed = intent.getBooleanExtra(FROM_ACTIVITY_FEED, false)

        val title = intent.getStringExtra(TITLE_EXTRA)
        if (title != null && title.isNotEmpty()) {
            screenTitle.text = title
        } else {
            screenTitle.setText(R.string.pdf_preview)
        }

        // Saved values override what was just read from the intent. For example, a missing
        // STATE_ALLOW_EXTERNAL_VIEWER restores as true, while missing REQUIRES_PASSCODE restores
        // as false.
        if (savedInstanceState != null) {
            this.pdfUrl = savedInstanceState.getString(PDF_URL_KEY, "")
            requiresPasscode = savedInstanceState.getBoolean(STATE_REQUIRES_PASSCODE, false)
            allowExternalViewer = savedInstanceState.getBoolean(STATE_ALLOW_EXTERNAL_VIEWER, true)
            acceptable = savedInstanceState.getBoolean(ACCEPT_EXTRA, true)
            rejectable = savedInstanceState.getBoolean(REJECT_EXTRA, true)
            passcodeRequested = savedInstanceState.getBoolean(STATE_PASSCODE_REQUESTED, false)
            fromActivityFeed = savedInstanceState.getBoolean(FROM_ACTIVITY_FEED, false)
        }

        // A local path skips both the download and the authorization check; the progress view is
        // hidden whichever mode runs.
        if (filePath != null && filePath.isNotEmpty()) {
            pdfFile = File(filePath)
            when (viewMode) {
                VIEW_MODE_EMBEDDED_FRAGMENT -> {
                    pdf_viewer_progress_view.visibility = View.GONE
                    pdfFile?.let { showPdfFragment(it) }
                }
                VIEW_MODE_EXTERNAL_INT -> {
                    shareDocument()
                }
                VIEW_MODE_EXTERNAL_EXT -> {
                    openFromPath(filePath)
                }
            }
            pdf_viewer_progress_view.visibility = View.GONE
        } else if (this.pdfUrl.isBlank()) {
            // Fetch metadata and update URL
            addDisposable(
                    pdfUtils.fetchDocument(pdfUrl)
                            .subscribe(
                                    { metadata ->
                                        val url = metadata.pdfUrl
                                        // The metadata replaces the URL and the permission flags
                                        // with server values before openDocument runs. For
                                        // example, requiresPasscode=false lets isAuthorized pass
                                        // without a passcode.
                                        val allowExternal = metadata.allowExternal
                                        val requiresPasscode = metadata.requiresPasscode
                                        val allowShare = metadata.allowShare
                                        this.requiresPasscode = requiresPasscode
                                        allowExternalViewer = allowExternal
                                        this.pdfUrl = url
                                        this.allowShare = allowShare
                                        openDocument()
                                    },
                                    { e ->
                                        logUtils.logError(e)
                                        e.printStackTrace()
                                        Toast.makeText(this, getString(R.string.error_retrieving_document), Toast.LENGTH_SHORT).show()
                                        finish()
                                    },
                                    {
                                        // The completion callback handles the stream the same way
                                        // as the error callback: it shows the error toast and
                                        // closes the viewer.
                                        Toast.makeText(this, getString(R.string.error_retrieving_document), Toast.LENGTH_SHORT).show()
                                        finish()
                                    }
                            )
            )
        } else {
            // The URL is already known here, either from URL_DIRECT or from saved state.
            openDocument()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Clearing both flags lets the openDocument call below pass isAuthorized, and lets a
            // later gate launch the passcode screen again.
            PASSCODE_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK) {
                passcodeRequested = false
                requiresPasscode = false
                openDocument()
            } else {
                // Any result other than RESULT_OK closes the viewer, so the document stays hidden
                // and backing out of the passcode screen leaves the document too.
                finish()
            }
            // On return from an external viewer, chooser or path viewer, these two modes close the
            // activity; embedded mode stays open on the fragment.
            ISO_10383_INTENT_REQUEST_CODE -> when (viewMode) {
                VIEW_MODE_EXTERNAL_EXT -> finish()
                VIEW_MODE_EXTERNAL_INT -> finish()
            }
        }
        // Called after the local handling, so the base class and any fragments still get every
        // result.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    private fun openInExternalViewer() {
        pdfFile?.let { pdfFile ->
            val path = FileProvider.getUriForFile(this, fileProviderAuth, pdfFile)
            val viewPdfIntent = Intent(Intent.ACTION_VIEW)
                    .setType("application/pdf")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .setData(path)

            // Finishing immediately returns the user past this screen when they leave the external
            // viewer.
            startActivityForResult(viewPdfIntent, ISO_10383_INTENT_REQUEST_CODE)
            finish()
        }
    }

    fun openInBrowser() {
        // Hands the remote URL to whatever app handles ACTION_VIEW for it, then closes this
        // screen.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl)))
        finish()
    }

    private fun showPdfFragment(tempPdfFile: File) {
        try {
            //if the fragment is currently on the stack then we don't need to add it again.
            if ((supportFragmentManager.findFragmentByTag(FRAGMENT_PDF_VIEW) as PdfViewerFragment?) == null) {
                val fragment = PdfViewerFragment().also { fragment ->
                    fragment.arguments = Bundle().also { fragmentArgs ->
                        fragmentArgs.putString(TEMP_PDF_FILENAME_BUNDLE, tempPdfFile.absolutePath)
                        fragmentArgs.putString(ORIG_URL_BUNDLE, pdfUrl)
                        fragmentArgs.putBoolean(WITH_PAGINATION, true)
                        fragmentArgs.putBoolean(ALLOW_SHARE_BUNDLE, allowShare)
                        fragmentArgs.putBoolean(ACCEPTABLE, acceptable)
                        fragmentArgs.putBoolean(REJECTABLE, rejectable)
                        fragmentArgs.putBoolean(FROM_ACTIVITY_FEED, fromActivityFeed)
                    }
                    fragment.retainInstance = true
                }

                // commitAllowingStateLoss lets this run from async download callbacks even after
                // onSaveInstanceState has been called.
                supportFragmentManager.beginTransaction()
                        .add(R.id.pdf_viewer_container, fragment, FRAGMENT_PDF_VIEW)
                        .commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            // Any failure while building or adding the fragment is logged and swallowed; the
            // activity stays open.
            e.printStackTrace()
            logUtils.logError(e)
        }
    }

    private fun openFromPath(docPath: String) {
        val viewPdfIntent = Intent(Intent.ACTION_VIEW, Uri.parse(docPath))
        // setDataAndType replaces the data URI set by the constructor with a file URI built from
        // the path, and also sets the PDF type.
        viewPdfIntent.setDataAndType(Uri.parse("file:///$docPath"), "application/pdf")
        startActivityForResult(viewPdfIntent, ISO_10383_INTENT_REQUEST_CODE)
    }

    /**
     * Sends the letter by email through the server for the loan or loan application.
     */
    fun sendEmailFromServer() {
        val docGUID = intent.getStringExtra(EXTRA_LOAN_DOC_GUID)
        val emailTypeStr = intent.getStringExtra(EXTRA_LETTER_TYPE)

        // Any other string, including a missing extra, maps to null, and the request is then
        // rejected below.
        val emailType = when (emailTypeStr) {
            "prequal" -> EmailType.PRE_QUALIFICATION
            "pre_approval" -> EmailType.PRE_APPROVAL
            else -> null
        }

        val loanId: LoanId? = intent.getParcelableExtra("abstract_loan_id")
        // Joined with the default ", " separator: ["a@x", "b@y"] becomes "a@x, b@y".
        val email = intent.getStringArrayExtra(Intent.EXTRA_EMAIL)?.joinToString()
        // When isTruthy reports the blank check as true, the address becomes null, so the server
        // gets no address.
        val normalizedEmail = if (email?.isBlank().isTruthy()) null else email

        // A document GUID and a known letter type are both mandatory; the log line records all
        // inputs for diagnosis.
        if (docGUID == null || emailType == null) {
            logUtils.logError(Exception("Northwind (PdfViewerActivity#sendEmailFromServer): " +
                    "\n\tDoc GUID: $docGUID, " +
                    "\n\tEmail Type: $emailType, " +
                    "\n\tLoan/Loan App GUID: ${loanId?.guid}, " +
                    "\n\tEmail: $normalizedEmail"))

            UiUtils.toastShortResId(this, R.string.error_completing_request)
        } else if (loanId == null && normalizedEmail == null) {
            logUtils.logError(Exception("Northwind (PdfViewerActivity#sendEmailFromServer): no GUID or Email"))

            UiUtils.toastLongResId(this, R.string.contact_csm)
        } else {
            // The loan source decides which GUID parameter is filled. A null source means there is
            // no loanId, so only the address is sent.
            when (loanId?.loanSource) {
                LoanSource.LOAN -> sendEmail(docGUID, emailType, loanId?.guid, email = normalizedEmail)
                LoanSource.LOAN_APP -> sendEmail(docGUID, emailType, loanAppGuid = loanId?.guid, email = normalizedEmail)
                null -> sendEmail(docGUID, emailType, email = normalizedEmail)
                else -> {}
            }
        }
    }

    private fun sendEmail(docGuid: String, emailType: EmailType, loanGuid: String? = null, loanAppGuid: String? = null, email: String? = null) {
        // The dialog ignores outside touches and is dismissed in both subscribe callbacks, so it
        // cannot stay up after a result.
        val loadingDialog = LoadingDialog.showLoadingMessage(this, getString(R.string.sending))
        loadingDialog.setCanceledOnTouchOutside(false)

        addDisposable(
                pdfUtils.requestLoanDocEmail(docGuid, emailType, email, loanGuid, loanAppGuid)
                        .subscribe({ letterState ->
                            loadingDialog.dismiss()

                            // Idle counts as success and closes the viewer. SendLetterError shows
                            // the server's message or a fallback, and any other state shows the
                            // generic error.
                            when (letterState) {
                                is LetterState.SendLetterError -> {
                                    logUtils.logError(Exception(letterState.error))

                                    val string = letterState.error ?: getString(R.string.error_completing_request)

                                    UiUtils.toastShortText(this, string)
                                }
                                is LetterState.Idle -> {
                                    UiUtils.toastShortResId(this, R.string.letter_sent_success)

                                    finish()
                                }
                                else -> {
                                    UiUtils.toastShortResId(this, R.string.error_completing_request)
                                }
                            }
                        }, {
                            loadingDialog.dismiss()

                            logUtils.logError(it)

                            UiUtils.toastShortResId(this, R.string.error_completing_request)
                        })
        )
    }

    /**
     * Attaches the popup menu to the toolbar button; click runs only when its single item is
     * chosen.
     */
    fun bindMenuButton(click: () -> Unit) {
        btn_menu.apply {
            enableClick()

            setOnClickListener { view ->
                showMenu(view, click)
            }
        }
    }

    fun showMenu(view: View, click: () -> Unit) {
        val listener = MenuItemClickListener(click)

        PopupMenu(this, view).apply {
            // Item id 13 must match the id the listener checks, or click never runs.
            menu.add(0, 13, 0, getString(R.string.remove))
            setOnMenuItemClickListener(listener)
            show()
        }
    }

    fun shareDocument() {
        // The chooser sends the file with the recipients, subject, CC and HTML-converted text from
        // the launching intent; does nothing when pdfFile is null.
        pdfFile?.let { pdfFile ->
            val uri = FileProvider.getUriForFile(this, fileProviderAuth, pdfFile)
            val shareIntent: Intent =
                    Intent(Intent.ACTION_SEND)
                            .setType("application/pdf")
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_EMAIL, intent.getStringArrayExtra(Intent.EXTRA_EMAIL))
                            .putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT))
                            .putExtra(Intent.EXTRA_CC, intent.getStringArrayExtra(Intent.EXTRA_CC))
                            .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT).fromHtml())

            val betterShareTitle = getString(R.string.share_pdf)
            startActivityForResult(Intent.createChooser(shareIntent, betterShareTitle), ISO_10383_INTENT_REQUEST_CODE)
        }
    }

    fun sendPdfByEmail() {
        pdfFile?.let { pdfFile ->
            val uri = FileProvider.getUriForFile(this, fileProviderAuth, pdfFile)
            // Like shareDocument, but with a mailto: data URI and an HTML type, under the send
            // title.
            val email: Intent = Intent(Intent.ACTION_SEND, Uri.parse("mailto:"))
                    .setType("text/html")
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_EMAIL, intent.getStringArrayExtra(Intent.EXTRA_EMAIL))
                    .putExtra(Intent.EXTRA_SUBJECT, intent.getStringExtra(Intent.EXTRA_SUBJECT))
                    .putExtra(Intent.EXTRA_CC, intent.getStringArrayExtra(Intent.EXTRA_CC))
                    .putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT).fromHtml())

            val betterShareTitle = getString(R.string.send_pdf)
            startActivityForResult(Intent.createChooser(email, betterShareTitle), ISO_10383_INTENT_REQUEST_CODE)
        }
    }

    private class MenuItemClickListener(private val click: () -> Unit) : PopupMenu.OnMenuItemClickListener {
        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                13 -> {
                    click()
                }
            }

            // Returns true for every item, so the popup treats each click as handled even when the
            // id is not 13.
            return true
        }
    }

    companion object {
        /**
         * The intent extra keys are the contract for callers that start this activity.
         */
        const val URL_EXTRA = "URL_EXTRA"
        const val URL_DIRECT = "URL_DIRECT"
        const val FILE_PATH_EXTRA = "FILE_PATH_EXTRA"
        const val TITLE_EXTRA = "TITLE_EXTRA"
        const val ALLOW_SHARE = "ALLOW_SHARE"

        const val FRAGMENT_PDF_VIEW = "fragment_pdf_viewer"
        /**
         * These keys name the arguments that showPdfFragment puts in the fragment's Bundle.
         */
        const val TEMP_PDF_FILENAME_BUNDLE = "temp_pdf_filename"
        const val ORIG_URL_BUNDLE = "ORIGINAL_URL"
        const val ALLOW_SHARE_BUNDLE = "allow_share"
        const val WITH_PAGINATION = "with_pagination"
        const val ACCEPTABLE = "ACCEPTABLE"
        const val REJECTABLE = "REJECTABLE"

        const val ACCEPT_EXTRA = "ACCEPT_EXTRA"
        const val REJECT_EXTRA = "REJECT_EXTRA"

        private const val FROM_ACTIVITY_FEED = "from_activity_feed"

        private const val EXTRA_LOAN_DOC_GUID = "LOAN_DOC_GUID"
        private const val EXTRA_LETTER_TYPE = "letter_type"

        /**
         * These two request codes let onActivityResult tell viewer and share returns apart from
         * passcode results.
         */
        private const val ISO_10383_INTENT_REQUEST_CODE = 1
        private const val PASSCODE_REQUEST_CODE = 2
        private const val PDF_URL_KEY = "PDF_URL"
        private const val STATE_PASSCODE_REQUESTED = "PASSCODE_REQUESTED"
        private const val STATE_REQUIRES_PASSCODE = "REQUIRES_PASSCODE"
        private const val STATE_ALLOW_EXTERNAL_VIEWER = "ALLOW_EXTERNAL_VIEWER"

        /**
         * Equal to VIEW_MODE_EMBEDDED_FRAGMENT, so onCreate's reset selects embedded display.
         */
        private const val DEFAULT_VIEW_MODE = 0

        private const val VIEW_MODE_EMBEDDED_FRAGMENT = 0
        private const val VIEW_MODE_EXTERNAL_INT = 1
        private const val VIEW_MODE_EXTERNAL_EXT = 2
    }
}
