/*
 * Activity screen with three document entry points: take a picture, send a PDF file, or open
 * drafts and sent documents. onCreate sets the layout and custom button labels. It may bind the
 * shared LoanRequestViewModel to the current borrower context, then wires the buttons in
 * setupButtons. Picking a file uses request code 1. onActivityResult then asks for a folder,
 * imports the PDF through ScannerUtils and opens DocSendActivity with request code 2.
 */
package com.ralmetia.scanner.controllers

import com.ralmetia.util.initComplianceFooter
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import com.ralmetia.proto.BorrowerContext.BorrowerContextType
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.addOnClickListener
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.postToHandler
import com.ralmetia.util.UiUtils.toastShortText
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.scan.DocData
import com.ralmetia.scanner.utils.ScannerUtils
import borrower.context.BorrowerContextRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class ScannerMain : SNBaseActivity() {
    @Inject
    lateinit var picassoUtils: PicassoImageLoader
    @Inject
    lateinit var profileProvider: ProfileLoader
    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var cRes: CustomStringProvider
    @Inject
    lateinit var prefs: SettingsStore

    /**
     * Scoped to this activity. Its loanRequest is replaced each time a LOAN or LOAN_APP borrower
     * context is emitted in onCreate.
     */
    private val viewModel: LoanRequestViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectScannerMain(this)
    }

    private fun setupButtons() {
        this.initBottomNav(R.id.scanBtn, R.id.scanBtnTxt)

        // If the profile fails to load, the error is only printed and the compliance footer is
        // never set up.
        addDisposable(profileProvider.loadCurrentProfile(false).subscribe({ profile ->
            initComplianceFooter(profile, picassoUtils, logUtils, true)
        }) { throwable ->
            throwable.printStackTrace()
        })

        val scanGroup: Group = findViewById(R.id.picture_group)
        scanGroup.addOnClickListener {
            // The folder chooser appears only when both client mode and folders are enabled. The
            // chosen folder's name and the folder itself go to ScanTypeDialog. Otherwise the
            // dialog is created with its defaults.
            if (userPermissions.isLoaClientMode && userPermissions.isFolders) {
                LoanDocFolderChooser.show(supportFragmentManager) { folder ->
                    ScanTypeDialog.create(supportFragmentManager, folder.name, null, null, selectedFolder = folder)
                }
            } else {
                ScanTypeDialog.create(supportFragmentManager)
            }
        }

//region Handle file send button act
        val scanFilesGroup: Group = findViewById(R.id.send_file_group)
        scanFilesGroup.addOnClickListener {
            logUtils.logEvent("SCAN_chose_send_file")
            // The same event name is stored in settings under CURRENT_DOC_UPLOAD_EVENT, as well as
            // being logged.
            prefs.putOrClearString(
                PrefKey.CURRENT_DOC_UPLOAD_EVENT,
                "SCAN_chose_send_file"
            )
            val intent = scannerUtils.createPdfPickerIntent()
            // Request code 1 is the branch in onActivityResult that imports the picked PDF.
            startActivityForResult(intent, 1)  // passes over to onActivityResult
        }
//endregion
//region Draftdoc button act
        val scanDraftsGroup: Group = findViewById(R.id.drafts_group)
        scanDraftsGroup.addOnClickListener {
            logUtils.logEvent("SCAN_chose_drafts")
            val intent = Intent(this, DocListActivity::class.java)
            startActivity(intent)
        }
//endregion
    }

    /**
     * Only request code 1 is handled here. Code 2, from DocSendActivity, and any other code go to
     * the base class unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // A null intent or RESULT_CANCELED means no file was picked, so nothing happens. Any
            // other result code goes on to import.
            1 -> if (intent != null && resultCode != android.app.Activity.RESULT_CANCELED) {
                postToHandler {
                    // The folder chooser's callback gives the folder used to build the DocData
                    // that importPdfResult fills. Its first and third arguments are ignored.
                    DocNameChooserDialog.showFolderChooser(
                        supportFragmentManager,
                        userPermissions
                    ) { _, loanDocFolder, returnImageList ->
                        addViewModelDisposable(
                            scannerUtils.importPdfResult(
                                applicationContext,
                                intent,
                                resultCode, DocData.create(loanDocFolder)
                            ).subscribe({ docData ->
                                val sendDocIntent =
                                    Intent(applicationContext, DocSendActivity::class.java)
                                // The imported document travels to DocSendActivity inside the
                                // intent extras.
                                docData.addToIntent(sendDocIntent)
                                startActivityForResult(sendDocIntent, 2)
                            }, { throwable ->
                                if (throwable is ScannerUtils.NotAPdfException) {
                                    toastShortText(
                                        applicationContext,
                                        getString(R.string.file_must_be_pdf)
                                    )
                                    // Only the not-a-PDF case closes this screen. A locked
                                    // document or any other error shows a toast and leaves the
                                    // menu open.
                                    finish()
                                } else if (throwable is SecurityException) {
                                    toastShortText(
                                        applicationContext,
                                        getString(R.string.cant_send_locked_doc)
                                    )
                                } else {
                                    // Unexpected errors are both printed and sent to logUtils
                                    // before the generic toast.
                                    throwable.printStackTrace()
                                    logUtils.logError(throwable)
                                    toastShortText(
                                        applicationContext,
                                        getString(R.string.problem_loading_file)
                                    )
                                }
                            })
                        )
                    }
                }
            }
            2 -> super.onActivityResult(requestCode, resultCode, intent)
            else -> super.onActivityResult(
                requestCode,
                resultCode,
                intent
            )
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scanner_main)

        this.findViewById<TextView>(R.id.take_picture_text).text =
            cRes.getCustomString("scanner_take_picture_button")
        this.findViewById<TextView>(R.id.send_file_text).text =
            cRes.getCustomString("scanner_send_file_button")
        this.findViewById<TextView>(R.id.drafts_text).text =
            cRes.getCustomString("scanner_drafts_and_sent_button")

        // Borrower context is followed only when the "loan_context" permission and client mode are
        // both present.
        if (userPermissions.checkPermission("loan_context") && userPermissions.isLoaClientMode) {
            val repository = BorrowerContextRepository.getInstance(application)
            lifecycleScope.launch {
                // Observed with this activity as lifecycle owner. For example, a LOAN_APP context
                // sets loanRequest to LoanId(LOAN_APP, guid). Context types other than LOAN and
                // LOAN_APP leave the previous loanRequest as it was.
                repository.borrowerContextFlow.asLiveData().observe(this@ScannerMain, { borrowerContext ->

                    when (borrowerContext.type) {
                        BorrowerContextType.LOAN -> {
                            viewModel.loanRequest = (
                                LoanId(
                                    LoanSource.LOAN,
                                    borrowerContext.guid
                                )
                            )
                        }
                        BorrowerContextType.LOAN_APP -> {
                            viewModel.loanRequest = (
                                LoanId(
                                    LoanSource.LOAN_APP,
                                    borrowerContext.guid
                                )
                            )
                        }
                        else -> {
                        }
                    }
                })
            }
        }

        com.tbruyelle.rxpermissions2.RxPermissions(this)

        // Must come after setContentView, because setupButtons looks up the button groups by id
        // and assigns them to non-null Group values.
        setupButtons()
        logUtils.logEvent("SCAN_main_menu")
    }
}
