/*
 * Builds a bottom sheet of actions for a single loan document, or for a loan when no document is
 * given. `show` stores the document and loan id in the arguments bundle, and `onResume` calls
 * `refresh`. `refresh` reads them back, shows or hides each row by document status and the user's
 * permissions, and wires each row's click to one presenter call followed by `dismiss`. `refresh`
 * also loads the loan through `LoanService`, and `FormRequestsConsumer` fills a container with one
 * button per allowable form request of that loan.
 */
package com.ralmetia.loans.client.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.customform.FormRequest
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.DocumentActionListener
import com.ralmetia.loans.client.util.LoanService
import io.reactivex.functions.Consumer
import javax.inject.Inject

class LoanDocumentSheet : SNBottomSheet() {

  @Inject lateinit var userPermissions: UserPermissions
  @Inject lateinit var loanUtils: LoanService
  @Inject lateinit var requestRepository: RequestRepository
  @Inject lateinit var logUtils: AnalyticsTracker

  override fun injectComponent(appComponent: ScreenInjector) {
    appComponent.injectLoanDocumentSheet(this)
  }

  /**
   * Servicers get the edit, remove and add-requirement rows.
   */
  private fun canEditDocuments() = userPermissions.isServicer
  private fun canViewMobileDocs() = userPermissions.checkPermission("allowViewMobileLoanDocs")

  /**
   * Resolved again on every access, trying the activity, then the parent fragment, then the
   * activity's first fragment. It is null when none of them implements `DocumentActionListener`,
   * and then every `presenter?.` call in the click handlers does nothing.
   */
  private val presenter: DocumentActionListener?
    get() = activity as? DocumentActionListener
      ?: parentFragment as? DocumentActionListener
      ?: activity?.supportFragmentManager?.fragments?.firstOrNull() as? DocumentActionListener

  companion object factory {
    /**
     * A null document or loan id is simply not put into the bundle, so `refresh` reads it back as
     * null and shows the "add new" form of the sheet.
     */
    fun show(manager: FragmentManager, loanId: LoanId?, doc: LoanDoc?): LoanDocumentSheet {
      val sheet = LoanDocumentSheet()
      val bundle = Bundle()
      if (doc != null) {
        bundle.putParcelable("DOC", doc)
      }
      if (loanId != null) {
        bundle.putParcelable("LID", loanId)
      }
      sheet.arguments = bundle
      sheet.show(manager, "LOAN_DOC_BOTTOM_SHEET")
      return sheet
    }
  }

  /**
   * Requires an attached context and throws otherwise. The inflated layout supplies every
   * `ViewIds` view that `refresh` looks up.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
      context?.let { context ->
        BottomSheetDialog(context)
            .apply {
              val customView = LayoutInflater.from(context).inflate(R.layout.loan_requirement_dialog, null)
              setContentView(customView)
              show()
            }
      } ?: throw RuntimeException("Context not found")

  public override fun onResume() {
    super.onResume()
    // Rebuilds the whole sheet on each resume, passing false so `loadLoan` is not asked to force a
    // reload.
    refresh(false)
  }

  /**
   * Does nothing until the dialog exists. Each call sets the click listeners again, and
   * `setOnClickListener` replaces the earlier ones rather than stacking them.
   */
  public override fun refresh(forceReload: Boolean) {
    val dialog = dialog ?: return
    val doc = arguments?.getParcelable<LoanDoc>("DOC")
    val loanId = arguments?.getParcelable<LoanId>("LID")

    // Report the loan to the presenter
    loanId?.let { presenter?.onDocumentUpdated(loanId) }

    // Document name and status
    if (doc != null) {
      dialog.findViewById<TextView>(ViewIds.todoText).apply {
        visibility = View.VISIBLE
        text = doc.name
      }

      // `capitalize` upper-cases only the first character of the status key before it is formatted
      // into the status string.
      val statusMsg = getString(R.string.status_alt, doc.status.key.capitalize())
      dialog.findViewById<TextView>(ViewIds.statusMsg).apply {
        visibility = View.VISIBLE
        text = statusMsg
      }

      dialog.findViewById<View>(ViewIds.headerDivider).visibility = View.VISIBLE
    } else {
      dialog.findViewById<TextView>(ViewIds.todoText).visibility = View.GONE
      dialog.findViewById<TextView>(ViewIds.statusMsg).visibility = View.GONE
      dialog.findViewById<View>(ViewIds.headerDivider).visibility = View.GONE
    }

    // Document rejection message
    if (doc?.notes.orEmpty().isNotBlank() && doc?.status == DocStatus.REJECTED) {
      val message = getString(R.string.doc_rejection_msg, doc?.notes)
      dialog.findViewById<TextView>(ViewIds.rejectionMsg).apply {
        text = message
        visibility = View.VISIBLE
      }
    } else {
      dialog.findViewById<TextView>(ViewIds.rejectionMsg).visibility = View.GONE
    }

    // View Document
    if (doc != null && (doc.isComplete() || doc.status == DocStatus.REJECTED) && canViewMobileDocs()) {
      dialog.findViewById<TextView>(ViewIds.viewDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          presenter?.onDocumentSelected(doc)
          dismiss()
        }
      }
    } else {
      dialog.findViewById<TextView>(ViewIds.viewDocAction).visibility = View.GONE
    }

    // Reject Document
    if (doc != null && doc.isComplete()) {
      dialog.findViewById<TextView>(ViewIds.rejectDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          presenter?.onDocumentShared(doc)
          dismiss()
        }
      }
    } else {
      dialog.findViewById<TextView>(ViewIds.rejectDocAction).visibility = View.GONE
    }

    // Edit and remove document
    if (doc != null && canEditDocuments()) {
      dialog.findViewById<TextView>(ViewIds.editDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          presenter?.onDocumentDeleted(doc)
          dismiss()
        }
      }

      dialog.findViewById<TextView>(ViewIds.removeDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          presenter?.onDocumentOpened(doc)
          dismiss()
        }
      }
      dialog.findViewById<View>(ViewIds.actionDivider).visibility = View.VISIBLE
    } else {
      dialog.findViewById<TextView>(ViewIds.editDocAction).visibility = View.GONE
      dialog.findViewById<TextView>(ViewIds.removeDocAction).visibility = View.GONE
      dialog.findViewById<View>(ViewIds.actionDivider).visibility = View.GONE
    }

    // Add Another Document
    if (doc?.isComplete() == true) {
      dialog.findViewById<TextView>(ViewIds.scanDocAction).visibility = View.GONE
      dialog.findViewById<TextView>(ViewIds.uploadDocAction).visibility = View.GONE
      dialog.findViewById<TextView>(ViewIds.addRequirementAction).visibility = View.GONE
    } else {
      // The folder comes from the document when one is present. Otherwise it is derived from the
      // loan id's source. It stays null when the loan id is missing or its source is neither
      // `LOAN` nor `LOAN_APP`. The click listeners below capture this value.
      var folder: LoanDocFolder? = doc?.toLoanApp()

      if (folder == null) {
        folder = when (loanId?.loanSource) {
          LoanSource.LOAN -> LoanDocFolder(loanID = loanId)
          LoanSource.LOAN_APP -> LoanDocFolder(loanAppID = loanId)
          else -> null
        }
      }

      dialog.findViewById<TextView>(ViewIds.scanDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          // The event name tells "add new" (no document) apart from an existing document. The same
          // string goes to the presenter and to analytics.
          val action = when (doc) {
            null -> "DOCS_add_new_take_picture"
            else -> "DOCS_take_picture"
          }

          presenter?.scanDoc(folder, action)
          logUtils.logEvent(action)

          dismiss()
        }
      }

      dialog.findViewById<TextView>(ViewIds.uploadDocAction).apply {
        visibility = View.VISIBLE
        setOnClickListener {
          val action = when (doc) {
            null -> "DOCS_add_new_send_file"
            else -> "DOCS_send_file"
          }
          presenter?.uploadDoc(folder, action)
          logUtils.logEvent(action)

          dismiss()
        }
      }

      // The document passed here may be null when the sheet was opened for a loan only.
      if (canEditDocuments()) {
        dialog.findViewById<TextView>(ViewIds.addRequirementAction).apply {
          visibility = View.VISIBLE
          setOnClickListener {
            presenter?.onDocumentViewed(doc)
            dismiss()
          }
        }
      } else {
        dialog.findViewById<TextView>(ViewIds.addRequirementAction).visibility = View.GONE
      }
    }

    // Form requests
    val formRequestsConsumer = FormRequestsConsumer(this, dialog)
    // The loan id may be null. `forceReload` is passed through unchanged.
    val loanObservable = loanUtils.loadLoan(loanId, forceReload)

    // Load errors are only logged through Timber. The subscription is registered with
    // `addDisposable`.
    addDisposable(
        loanObservable.subscribe(formRequestsConsumer, Consumer<Throwable> { timber.log.Timber.e(it) })
    )
  }

  /**
   * Receives each loan emitted by `loadLoan` and renders its allowable form requests into the
   * dialog. It keeps the sheet so that its click listeners can reach the presenter and dismiss the
   * sheet.
   */
  class FormRequestsConsumer(val sheet: LoanDocumentSheet, val dialog: Dialog) : Consumer<Loan> {
    override fun accept(loan: Loan) {
      if (loan.allowableFormRequests.isNotEmpty()) {
        val inflater = LayoutInflater.from(dialog.context)
        dialog.findViewById<LinearLayout>(ViewIds.formRequestsContainer).apply {
          visibility = View.VISIBLE
        }
        // Clearing first stops repeated refreshes from duplicating buttons. For example, two
        // resumes with three requests leave three buttons, not six.
        dialog.findViewById<LinearLayout>(ViewIds.formRequestsContainer).removeAllViews()

        // Each button is inflated with the container as parent but not attached (the `false`
        // argument), and then added explicitly.
        loan.allowableFormRequests.forEach { request ->
          val list = dialog.findViewById<LinearLayout>(ViewIds.formRequestsContainer)
          (inflater
              .inflate(R.layout.form_request_button, list, false) as TextView)
              .apply {
                text = request.name
                setOnClickListener(
                    FormRequestClickListener(request = request, consumer = this@FormRequestsConsumer, inflater = inflater)
                )
              }
              .let {
                dialog.findViewById<LinearLayout>(ViewIds.formRequestsContainer).addView(it)
              }
        }
      } else {
        // An empty request list hides the container entirely.
        dialog.findViewById<LinearLayout>(ViewIds.formRequestsContainer).visibility = View.GONE
      }
    }

    class FormRequestClickListener(
      private val request: FormRequest,
      private val consumer: FormRequestsConsumer,
      inflater: LayoutInflater?
    ) : View.OnClickListener {
      /**
       * The presenter is resolved at click time. The request is passed to `onError`, and then the
       * sheet is dismissed.
       */
      override fun onClick(view: View?) {
        consumer.sheet.presenter?.onError(request)
        consumer.sheet.dismiss()
      }
    }
  }
}
