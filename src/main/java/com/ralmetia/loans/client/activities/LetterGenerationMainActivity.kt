/*
 * Loads a letter form for the letter type and loan id passed in the intent, lets the user fill it
 * through the FormActivity flow, then sends it to generate the letter. The returned base64 PDF is
 * written to the app's shared folder and opened in PdfViewerActivity with email extras.
 * Connectivity is checked before loading and before sending, and a loading dialog covers each
 * request until a callback dismisses it. Subscriptions go through addDisposable, and letterType
 * falls back to saved state only when the intent gave none.
 */
package com.ralmetia.loans.client.activities

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.TextView
import android.widget.Toast
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.customform.Form
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.forms.controllers.FormActivity
import com.ralmetia.loans.client.model.EmailResponse
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.isConnected
import com.ralmetia.util.showNotConnectedDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class LetterGenerationMainActivity : FormActivity() {

    @Inject
    lateinit var profileLoader: ProfileLoader
    @Inject
    lateinit var loanUtils: LoanService

    /**
     * Set in onCreate before any use; it becomes an empty string when neither the intent nor the
     * saved state supplies it, and it drives the title, the form fetch, the send and the PDF file
     * name.
     */
    private lateinit var letterType: String
    private var progressDialog: LoadingDialog? = null
    /**
     * Both dialogs are kept as fields so onDestroy can dismiss whichever is still showing.
     */
    private var activeDialog: Dialog? = null
    private var abstractLoanId: LoanId? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLetterGenerationMainActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        abstractLoanId = intent.getParcelableExtra("abstract_loan_id")
        letterType = intent.getStringExtra("letter_type") ?: ""
        if (savedInstanceState != null) {
            // The intent value wins; the saved value is read only when the intent's type is blank.
            if (letterType.isBlank()) {
                letterType = savedInstanceState.getString("letter_type", "")
            }
        }

        if (this.isConnected) {
            // Shown before loading starts; both the success and the error callback of
            // loadLetterForm dismiss it.
            progressDialog = LoadingDialog.factory.showLoading(this)
            loadLetterForm()
        }else {
            dismissDialog()
            activeDialog = this.showNotConnectedDialog()
        }
        // Runs whether or not the device is connected, so the title appears even behind the
        // not-connected dialog.
        findViewById<TextView>(R.id.screenTitle).text = getLetterTitle()
        logUtils.logEvent("letter_wizard_screen_displayed")

    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
        dismissProgress()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Save our own state now
        if (!letterType.isBlank()) {
            outState.putString("letter_type", letterType)
        }

        // A blank type is never saved, so a restore falls back to an empty string.
        super.onSaveInstanceState(outState)
    }

    private fun loadLetterForm() {
        val disposable = loanUtils.getLetterForm(letterType, abstractLoanId)
                .subscribe(
                        { container ->
                            dismissProgress()
                            // Hands the loaded container to FormActivity, which builds the form
                            // pages from it.
                            super.onFormLoaded(container)
                        },
                        { e ->
                            dismissProgress()
                            handleLoadError(e)
                        }
                )
        addDisposable(disposable)
    }

    override fun onPageValidationChanged(form: Form) {
    }

    override fun onFinalReviewReady(form: Form) {

        if (this.isConnected) {
            progressDialog = LoadingDialog.factory.showLoadingMessage(this, getString(R.string.progress_generating_letter, getLetterTitle()))

            // Read before sending so the address can be passed to the viewer as EXTRA_EMAIL.
            val email = form.getString("email")

            // Decoding happens inside map, so a write failure in decodePdfToFile ends the stream
            // through the error lambda rather than reaching openEmailClient.
            val disposable = loanUtils.sendLetter(letterType, form, abstractLoanId)
                    .map { GeneratedLetter(decodePdfToFile(it.pdf), it) }
                    .subscribe({ result ->
                        openEmailClient(email, result)
                    }, { throwable ->
                        handleError(throwable)
                    }, {
                        // The completion lambda also dismisses the progress dialog;
                        // openEmailClient dismisses it first when a result arrives.
                        dismissProgress()
                    })

            addDisposable(disposable)
        } else {
            dismissDialog()
            activeDialog = this.showNotConnectedDialog()
        }

    }

    /**
     * finish runs only after startActivity returns; if no activity is found, a toast appears and
     * this screen stays open with the form intact.
     */
    private fun openEmailClient(email: String, result: GeneratedLetter) {
        dismissProgress()
        try {
            val intent = Intent(this, PdfViewerActivity::class.java)
            intent.putExtra("FILE_PATH_EXTRA", result.file.absolutePath)
            intent.putExtra("ALLOW_SHARE", true)
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            // EXTRA_CC takes an array, so the server's cc list is converted.
            intent.putExtra(Intent.EXTRA_CC, result.emailResponse.cc.toTypedArray())
            intent.putExtra(Intent.EXTRA_SUBJECT, result.emailResponse.subject)
            intent.putExtra(Intent.EXTRA_TEXT, result.emailResponse.text)
            intent.putExtra("LOAN_DOC_GUID", result.emailResponse.loanDocGuid)
            intent.putExtra("abstract_loan_id", abstractLoanId)
            intent.putExtra("letter_type", letterType)
            startActivity(intent)
            finish()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this,
                getString(R.string.no_email_clients),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun handleError(throwable: Throwable) {
        dismissProgress()
        handleLoadError(throwable)
    }



    /**
     * Decodes a base64 PDF data URI into a file in the shared folder
     *
     * @param uri base64 data URI of the PDF
     * @return File the written PDF file
     */
    private fun decodePdfToFile(uri: String): File {
        val path = application.filesDir.toString()
        val dir = File("$path/shared")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The name comes from the title with spaces turned into hyphens, e.g. "Gift Letter" gives
        // "Gift-Letter.pdf"; a later letter with the same title overwrites it because append is
        // false.
        val file = File("$path/shared", "${getLetterTitle().replace(" ", "-")}.pdf")
        try {
            // Only that exact data URI prefix is removed; a string without it is decoded whole.
            val files = Base64.decode(uri.replace("data:application/pdf;base64,", ""), Base64.DEFAULT)
            FileOutputStream(file, false).use { fos ->
                fos.write(files)
            }

        } catch (e: IOException) {
            e.printStackTrace()
            logUtils.logError(e)
            // Rethrown after logging so the caller's error path runs instead of returning an empty
            // file.
            throw e
        }
        return file
    }

    private fun getLetterTitle(): String {
        return loanUtils.getTermLabel(letterType)
    }

    private fun dismissDialog() {
        // Dismisses only a dialog that is still showing, so calling it twice or with no dialog
        // does nothing.
        if (activeDialog != null && activeDialog!!.isShowing) {
            activeDialog?.dismiss()

        }
    }

    private fun dismissProgress() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Pairs the written PDF with the server's email details for openEmailClient.
     */
    private class GeneratedLetter(val file: File, val emailResponse: EmailResponse)

}
