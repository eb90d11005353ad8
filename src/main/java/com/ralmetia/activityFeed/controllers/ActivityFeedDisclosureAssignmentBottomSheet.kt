/*
 * Shows one assignment in a bottom sheet, with its label, status lines, due date and action
 * buttons, and carries out the action the user picks. The companion show stores the assignment,
 * and optionally one action option, as JSON strings in the arguments, and lazy properties parse
 * them back. refresh fills the dialog on each resume, and both button clicks and an action option
 * passed in at creation go through completeRequest. That method picks a path by style: it opens
 * the scan sheet, loads the assignment and then navigates to e-sign, the PDF viewer or two-factor,
 * starts a PDF picker whose result comes back through onActivityResult into handleExternalDoc, or
 * opens a contact sheet. The host must be an ActivityFeedActivity, because both the loading flag
 * and the navController come from it.
 */
package com.ralmetia.activityFeed.controllers

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.UiUtils
import com.ralmetia.util.getTypeFromDate
import com.ralmetia.common.util.hide
import com.ralmetia.util.isMeaningful
import com.ralmetia.common.util.show
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.contacts.ContactParser
import com.ralmetia.contacts.LoProfile
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.scan.DocData
import com.ralmetia.scanner.controllers.ScanTypeDialog
import com.ralmetia.scanner.utils.ScannerUtils
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class ActivityFeedDisclosureAssignmentBottomSheet : SNBottomSheet(), CoroutineScope {
	/**
	 * Parent of the coroutines launched with this sheet as scope, as in handleExternalDoc.
	 * Cancelling it in onDestroy stops a pending PDF import along with the sheet.
	 */
	private val job = Job()
	override val coroutineContext: CoroutineContext
		get() = job + Dispatchers.IO
	@Inject
	lateinit var logUtils: AnalyticsTracker
	@Inject
	lateinit var scannerUtils: ScannerUtils
	@Inject
	lateinit var assignmentsProvider: AssignmentService
	@Inject
	lateinit var authUtils: UserPermissions

	override fun injectComponent(appComponent: ScreenInjector) {
		appComponent.inject(this)
	}

	/**
	 * Shared with the host activity. The view, print, esign and accept loads are launched through
	 * it rather than on this sheet's job, so the cancel in onDestroy does not reach them.
	 */
	val viewModel by activityViewModels<ActivityFeedViewModel>()

	/**
	 * Read once from the host in onCreate and null-checked at every navigation.
	 */
	var navController: NavController? = null

	/**
	 * The PDF is imported on the IO dispatcher, and the result goes into a bundle for the send
	 * screen. requireContext runs on the main thread before the switch; if the sheet is already
	 * detached it throws IllegalStateException, which falls to the last catch branch and is
	 * logged, and no toast is shown because context is null.
	 */
	private fun handleExternalDoc(data: Intent, resultCode: Int, assignment: Assignment, tag: LoanDocFolder?) {
		launch(Dispatchers.Main) {
			val doc = DocData.create(tag)
			doc.guid = assignment.guid
			doc.label = assignment.label
			try {
				val ctx = requireContext()
				val importPdfResult = withContext(Dispatchers.IO) { scannerUtils.importPdfResult(ctx, data, resultCode, doc).await() }
				val args = Bundle()
				importPdfResult.addToBundle(args)
				navController?.navigate(R.id.docSendActivity, args)
				dismiss()
			} catch (ex: Exception) {
				if (ex is ScannerUtils.NotAPdfException) {
					context?.let {
						UiUtils.toastShortText(it, getString(R.string.file_must_be_pdf))
					}
				} else if (ex is SecurityException) {
					context?.let {
						UiUtils.toastShortText(
								it,
								getString(R.string.cant_send_locked_doc)
						)
					}
				} else {
					logUtils.logError(ex)
					context?.let {
						UiUtils.toastShortText(
								it,
								getString(R.string.problem_loading_file)
						)
					}
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Request code 9 matches the one the upload branch uses. A cancelled pick or missing data
		// is ignored and the sheet stays open.
		if (resultCode == Activity.RESULT_OK && requestCode == 9 && data != null) {
			handleExternalDoc(data, resultCode, assignment, null)
		}
	}

	/**
	 * Parsed from the JSON string that show stores, once on first access and then cached.
	 */
	private val assignment by lazy {
		Assignment.CREATOR.fromJson(JSONObject(arguments?.getString("assignment") ?: ""))
	}

	/**
	 * Null when there are no arguments or no "actionOption" key; a non-null value makes onCreate
	 * run that action at once.
	 */
	private val actionOption by lazy {
		arguments?.let {
			if (it.containsKey("actionOption")) {
				ActionOption.CREATOR.fromJson(JSONObject(it.getString("actionOption") ?: ""))
			} else {
				null
			}
		}
	}

	var hostActivity: ActivityFeedActivity? = null
		private set

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The cast throws if the sheet is hosted by any other activity type. It also clears a
		// loading flag that an earlier action may have left set.
		hostActivity = context as ActivityFeedActivity
		hostActivity?.setLoading(false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		navController = (context as ActivityFeedActivity).navController
		// When the sheet is opened with an action option, that action runs at once in onCreate,
		// before any dialog or view exists. The scan and contact branches then dismiss the sheet,
		// so the user never sees it.
		actionOption?.let { completeRequest(assignment, it) }
	}

	/**
	 * The dialog is built and shown here, so refresh looks its views up through the dialog rather
	 * than through a fragment view.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = BottomSheetDialog(requireContext())
		val inflatedView = LayoutInflater.from(requireContext()).inflate(R.layout.disclosure_assignment_bottom_sheet, null)
		dialog.setContentView(inflatedView)
		dialog.show()
		return dialog
	}

	/**
	 * Drops the host reference, so a load that finishes later calls setLoading on null and nothing
	 * happens.
	 */
	override fun onDetach() {
		super.onDetach()
		hostActivity?.setLoading(false)
		hostActivity = null
	}

	override fun onDestroy() {
		job.cancel()
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()
		// Redraws on every resume, for instance when returning from the PDF picker.
		refresh(false)
	}

	override fun refresh(forceReload: Boolean) {
		// Returns early before a dialog exists. The due date and the accept, esign, print, view,
		// upload and scan buttons are hidden first, so only the current options reappear.
		val view = dialog ?: return
		view.findViewById<TextView>(ViewIds.assignment_label).text = assignment.label
		if (isMeaningful(assignment.subLabel)) {
			view.findViewById<TextView>(ViewIds.assignment_status).text = assignment.subLabel
			view.findViewById<TextView>(ViewIds.assignment_status).show()
		} else {
			view.findViewById<TextView>(ViewIds.assignment_status).hide()
		}
		if (isMeaningful(assignment.typeLabel)) {
			view.findViewById<TextView>(ViewIds.assignment_status2).text = assignment.typeLabel
			view.findViewById<TextView>(ViewIds.assignment_status2).show()
		} else {
			view.findViewById<TextView>(ViewIds.assignment_status2).hide()
		}

		view.findViewById<TextView>(ViewIds.action_accept).hide()
		view.findViewById<TextView>(ViewIds.action_esign).hide()
		view.findViewById<TextView>(ViewIds.action_print).hide()
		view.findViewById<TextView>(ViewIds.action_view).hide()
		view.findViewById<TextView>(ViewIds.action_upload).hide()
		view.findViewById<TextView>(ViewIds.action_scan).hide()
		view.findViewById<TextView>(ViewIds.assignment_due_date).hide()
		if (isMeaningful(assignment.dueDate)) {
			view.findViewById<TextView>(ViewIds.assignment_due_date).show()
			view.findViewById<TextView>(ViewIds.assignment_due_date).text = getString(R.string.due, assignment.dueDate.getTypeFromDate())
		}
		// Styles share buttons, so the later option wins the label and click action. With options
		// "accept" then "esign", the accept button shows the esign label and runs esign. An
		// unknown style maps to null and is skipped.
		assignment.actionOptions.forEach { option ->
			val builtActionButton = when (option.style) {
				"scan" -> view.findViewById<TextView>(ViewIds.action_scan)
				"view" -> view.findViewById<TextView>(ViewIds.action_view)
				"accept" -> view.findViewById<TextView>(ViewIds.action_accept)
				"upload" -> view.findViewById<TextView>(ViewIds.action_upload)
				"esign" -> view.findViewById<TextView>(ViewIds.action_accept)
				"print" -> view.findViewById<TextView>(ViewIds.action_print)
				"scan_disclosure_doc" -> view.findViewById<TextView>(ViewIds.action_scan)
				"upload_disclosure_doc" -> view.findViewById<TextView>(ViewIds.action_upload)
				"contact" -> view.findViewById<TextView>(ViewIds.action_contact)
				else -> null
			}
			builtActionButton?.show()
			builtActionButton?.text = option.label
			builtActionButton?.setOnClickListener {
				completeRequest(assignment, option)
			}
		}
	}

	/**
	 * Each branch ends in dismiss(), the scan and contact ones after showing their sheet beside
	 * this one. For the view, print, esign and accept styles, the dismiss happens inside the
	 * coroutine after the load finishes, and for the upload ones once the picked file is handed on.
	 * Styles with no matching branch do nothing.
	 */
	fun completeRequest(assignment: Assignment, actionOption: ActionOption) {
		when (actionOption.style) {
			"scan", "scan_disclosure_doc" -> {
				// The contact ID comes from the profile's current value, which may be null.
				ScanTypeDialog.createDefault(
						parentFragmentManager,
						assignment.label,
						viewModel.fetchLoProfile().value?.contactID,
						guid = assignment.guid,
						docFolder = null
				)
				dismiss()
			}
			"view", "print", "esign", "accept" -> {
				// This runs on the main dispatcher, and only the load itself runs on the IO
				// dispatcher. The loading flag set here is cleared only by onAttach or onDetach.
				viewModel.tryLaunch(Dispatchers.Main) {
					hostActivity?.setLoading(true)
					val assignmentContainer = withContext(Dispatchers.IO) { assignmentsProvider.loadAssignment(assignment).awaitSingleOrNull() }
					// When the load gives nothing or there is no navController, nothing opens, but
					// the sheet still dismisses below.
					if (assignmentContainer != null && navController != null) {
						// When two-factor is needed, the same assignment and action option are
						// passed to the two-factor dialog instead of opening the document.
						if (!assignmentContainer.twoFactorNeeded) {
							val url = assignmentContainer.url
							if (actionOption.style == "esign") {
								navController?.navigate(
										R.id.esignActivity,
										bundleOf(
												"esign_url" to url,
												"title" to assignment.label
										)
								)
							} else {
								val extras = Bundle()
								extras.putString("URL_EXTRA", url)
								extras.putBoolean("URL_DIRECT", true)
								// Accept opens the viewer with sharing off and the accept flag on,
								// while view and print open it with sharing on.
								if (actionOption.style == "accept") {
									extras.putBoolean("ALLOW_SHARE", false)
									extras.putBoolean("ACCEPT_EXTRA", true)
								} else {
									extras.putBoolean("ALLOW_SHARE", true)
									extras.putBoolean("ACCEPT_EXTRA", false)
								}
								navController?.navigate(
										R.id.pdfViewerActivity,
										extras
								)
							}
						} else {
							navController?.navigate(
									R.id.twoFactorAuthDialog,
									bundleOf(
											"assignment" to assignment,
											"actionOption" to actionOption,
											"origin" to 102,
											"from_activity_feed" to true
									)
							)
						}
					}
					dismiss()
				}
			}
			"upload", "upload_disclosure_doc" -> {
				logUtils.logEvent("SCAN_chose_send_file")
				val importIntent = scannerUtils.createPdfPickerIntent()
				// The sheet stays open while the picker runs, and the pick returns through
				// onActivityResult.
				startActivityForResult(importIntent, 9)
			}
			"contact" -> {
				// A usable assignee guid is preferred; otherwise the whole assignee is passed.
				// With no assignee, no contact sheet opens, but this sheet still dismisses.
				if (assignment.assignee?.guid != null && ContactParser.isUsable(assignment.assignee.guid)) {
					ContactBottomSheet.forGuid(assignment.assignee.guid).show(parentFragmentManager, "ContactBottomSheet")
				} else if (assignment.assignee != null) {
					ContactBottomSheet.forContact(assignment.assignee).show(parentFragmentManager, "ContactBottomSheet")
				}
				dismiss()
			}
		}
	}

	companion object {
		/**
		 * The "actionOption" key is written only when an option is given, so the lazy property
		 * stays null otherwise. The loan ID is stored under "abstract_loan_id" but is not read in
		 * this class.
		 */
		fun show(
				fm: FragmentManager,
				loanId: LoanId?,
				assignment: Assignment,
				actionOption: ActionOption? = null
		): ActivityFeedDisclosureAssignmentBottomSheet {
			val dialog = ActivityFeedDisclosureAssignmentBottomSheet()
			dialog.arguments = Bundle().also {
				it.putString("assignment", RetrofitConverters.toJson(assignment.toJson()))
				actionOption?.let { actionOption ->
					it.putString("actionOption", RetrofitConverters.toJson(actionOption.toJson()))
				}
				loanId?.let { id -> it.putParcelable("abstract_loan_id", id) }
			}
			dialog.show(fm, "DisclosureAssignmentBottomSheet")
			return dialog
		}
	}
}
