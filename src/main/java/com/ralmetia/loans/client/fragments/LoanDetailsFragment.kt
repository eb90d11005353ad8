/*
 * Builds a loan's detail screen as one vertical stack of views inside loan_details_container,
 * driven by a list of LoanDetail items. refresh either loads the loan through LoanService and
 * takes its loanDetails, or, when no loan id was given, renders the list preset by
 * newInstanceWithDetails against a null loan. renderLoanDetails clears the container and
 * dispatches on each item's type to builders for section headers, detail lines, milestones,
 * toggles, access requests and embedded child fragments. Row buttons open a PDF viewer, a map app
 * or custom form activities, and results returning under codes 101 and 102 trigger a refresh with
 * bypass set. The item list, loan id and nested flag survive recreation through
 * onSaveInstanceState.
 */
package com.ralmetia.loans.client.fragments

import com.ralmetia.loans.client.model.ListItem
import com.ralmetia.util.openLink
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.MapValueParser
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.safeSetValue
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.customform.FormRequest
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.LoanDetailsActivity
import com.ralmetia.loans.client.loandetail.LoanDetailViewModel
import com.ralmetia.loans.client.loanutil.bindMilestone
import com.ralmetia.loans.client.model.DetailField
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.models.LoanDetail
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanMilestone as Milestone
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.pdf.PdfViewerActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import org.json.JSONObject

/**
 * The companion factories write settings straight into fields, not into an arguments bundle, so
 * after recreation only what onSaveInstanceState stores comes back.
 */
class LoanDetailsFragment : SNBaseFragment(), ActivityCallbacks {
    /**
     * Rows to render: preset by newInstanceWithDetails, rebuilt from JSON strings on restore, and
     * replaced by the loaded loan's list on each successful load.
     */
    private var loanDetails: List<LoanDetail>? = null
    /**
     * When null, refresh skips loading and renders loanDetails with no loan, and
     * startFormRequestSender does nothing.
     */
    private var loanId: LoanId? = null
    private var percentFormat: NumberFormat? = null
    /**
     * Chooses the nested layout in onCreateView; when true, every swipe-refresh step in this class
     * is skipped.
     */
    private var nestedScroll = false
    /**
     * Used as the bypass flag of the first refresh in onViewCreated; it is not saved, so a
     * recreated fragment starts with false.
     */
    private var forceReload = false
    /**
     * Passed to every render and OR-ed into the reload flag given to RequestedDocsFragment; it is
     * not saved either.
     */
    private var customFormsReload = false

    /**
     * Set by inject(); reading any of these injected fields before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var loanUtils: LoanService
    @Inject lateinit var profileLoader: ProfileLoader
    @Inject lateinit var snServiceProvider: ServiceClients
    @Inject lateinit var requestRepository: RequestRepository
    @Inject lateinit var cRes: CustomStringProvider

    /**
     * Scoped to the host activity, so the loading and error values set here are the same instances
     * that other fragments of that activity get from activityViewModels.
     */
    private val viewModel by activityViewModels<LoanDetailViewModel>()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returns null when the fragment is not attached to an activity; the layout choice reads
        // nestedScroll as it stands when this runs.
        return activity?.let { UiUtils.inflateLayout(it, if (nestedScroll) R.layout.loan_details_nested else R.layout.loan_details) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each LoanDetail is stored as the JSON text of its json value, because the bundle holds a
        // string list; onViewCreated parses these back with LoanDetail.fromJson. Nothing is
        // written for a null list.
        loanDetails?.let { loanDetailsList ->
            val stringList = ArrayList<String>()
            for (v in loanDetailsList) {
                stringList.add(RetrofitConverters.toJson(v.json))
            }
            outState.putStringArrayList("LOAN_DETAILS", stringList)
        }

        loanId?.let { outState.putParcelable("LOAN_ID", it) }
        // forceReload and customFormsReload are not written here, so they fall back to false after
        // recreation.
        outState.putBoolean("NESTED_SCROLL", nestedScroll)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Restores only when a bundle exists. A saved list is rebuilt into a fresh ArrayList,
        // which is what makes the MutableList cast below hold; when the key is missing,
        // loanDetails keeps its current value.
        savedInstanceState?.let { bundle ->
            val details = bundle.getStringArrayList("LOAN_DETAILS")
            if (details != null) {
                loanDetails = ArrayList()
                for (str in details) {
                    // Each string must parse as one JSON object; any other text makes JSONObject
                    // throw here.
                    val data = JSONObject(str)
                    (loanDetails as MutableList<LoanDetail>).add(LoanDetail.fromJson.invoke(data))
                }
            }
            // Missing keys yield null and false, so a bundle without them clears the loan id and
            // the nested flag.
            loanId = bundle.getParcelable("LOAN_ID")
            nestedScroll = bundle.getBoolean("NESTED_SCROLL")
        }

        // Fixed to US rules with exactly two decimals, so 0.0425 formats as "4.25%" and 0.05 as
        // "5.00%", whatever the device locale.
        percentFormat = NumberFormat.getPercentInstance(Locale.US).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }

        // Only the non-nested layout gets pull-to-refresh, and a pull always calls refresh with
        // bypass set to true.
        if (!nestedScroll) {
            val srl = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
            RefreshUtils.setup(srl)
            srl.setOnRefreshListener { refresh(true) }
        }

        // Marks the shared loading value true before the first load starts.
        viewModel.loading.safeSetValue(true)

        // The first load uses forceReload as bypass. It is true only when newInstance got showLoan
        // or newInstanceWithDetails got showForms.
        refresh(forceReload)

        // Logged once each time the view is created, not on each refresh.
        logUtils.logScreenView("LOAN_details_view")
    }

    /**
     * Turns the spinner on, then fills the container either from the loaded loan or from the
     * preset list. Each branch turns the spinner off before it renders or reports, so it does not
     * stay on after a failure.
     */
    override fun refresh(bypass: Boolean) {
        if (!nestedScroll) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
        }

        // Copied into a local so the null check still holds inside the call, since the field is a
        // var.
        val currentLoanId = loanId
        if (currentLoanId != null) {
            // On success the loan's own list replaces loanDetails, so a restored or preset list is
            // overwritten before rendering. On failure only reportError runs, and the views from
            // the last render remain.
            addDisposable(loanUtils.loadLoan(currentLoanId, bypass).subscribe({ loan ->
                if (!nestedScroll) {
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
                }

                loanDetails = loan.loanDetails
                renderLoanDetails(loan, bypass, customFormsReload)
            }) { throwable ->
                if (!nestedScroll) {
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
                }

                reportError(throwable)
            })
        } else {
            // With no id there is nothing to load. The preset sections render against a null loan,
            // so loan-bound rows such as milestones produce nothing.
            if (!nestedScroll) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
            }
            renderLoanDetails(null, bypass, customFormsReload)
        }
    }

    /**
     * Inflates a header showing the section's title, optionally adds a linked-loan count and a
     * tappable link, appends it to the container, and returns it.
     */
    private fun addSectionHeader(section: LoanDetail): View {
        val header = UiUtils.inflateLayout(
            requireContext(),
            R.layout.loan_details_section_header,
            null,
            false,
            true
        )

        val sectionText = header.findViewById<TextView>(ViewIds.header_text_view)
        sectionText.text = section.title

        // A count above zero shows the badge, so 3 shows "3". A count of zero or less leaves the
        // badge as the layout defines it.
        section.linkedLoan?.let { count ->
            if (count.count > 0) {
                val numberText = header.findViewById<TextView>(ViewIds.header_count_text)
                ViewUtils.show(numberText)
                numberText.text = count.count.toString()
            }

            // Both the type and the id are needed to build LoanId(type, id). Only then is the link
            // row shown and the whole header made clickable, opening another LoanDetailsActivity
            // with that id under "abstract_loan_id".
            if (count.loanId != null && count.loanType != null) {
                val tapToSee = header.findViewById<LinearLayout>(ViewIds.header_link_layout)
                ViewUtils.show(tapToSee)

                header.setOnClickListener {
                    val intent = Intent(activity, LoanDetailsActivity::class.java)
                    intent.putExtra(
                        "abstract_loan_id",
                        LoanId(count.loanType, count.loanId)
                    )
                    startActivity(intent)
                }
            }
        }

        // Appended at the end of the container, so headers and the rows added after them appear in
        // call order.
        val container = requireView().findViewById<LinearLayout>(ViewIds.loan_details_container)
        container.addView(header)

        return header
    }

    /**
     * Appends one view per typed field to viewGroup. A null list adds nothing, and types not
     * matched below, such as BOLD_TEXT or CHECKBOX, are silently dropped.
     */
    private fun addDetailLines(viewGroup: ViewGroup, detailLines: List<DetailField>?) {
        detailLines?.let { details ->
            for (detail in details) {
                // A field without a type is skipped and gets no view.
                val fieldType = detail.type ?: continue
                when (fieldType) {
                    // Address rows show only the value, without a label; linkifyValue turns a tap
                    // on it into a map search.
                    DetailField.DetailFieldType.ADDRESS_TEXT -> {
                        val addressLine = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_address_line,
                            null,
                            false,
                            true
                        )
                        val addressValue = addressLine.findViewById<TextView>(
                            ViewIds.address_value
                        )
                        addressValue.text = detail.value
                        linkifyValue(
                            addressValue,
                            detail.value ?: "",
                            detail.type
                        )
                        viewGroup.addView(addressLine)
                    }
                    // Generic, phone and email rows share one label and value layout, and
                    // linkifyValue then picks the kind of link from the type.
                    DetailField.DetailFieldType.GENERIC_TEXT, DetailField.DetailFieldType.PHONE_TEXT, DetailField.DetailFieldType.EMAIL_TEXT -> {
                        val field = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_line,
                            null,
                            false,
                            true
                        )
                        val fieldLabel = field.findViewById<TextView>(
                            ViewIds.loan_details_line_label
                        )
                        fieldLabel.text = detail.label
                        val fieldValue = field.findViewById<TextView>(
                            ViewIds.loan_details_line_value
                        )
                        fieldValue.text = detail.value
                        linkifyValue(
                            fieldValue,
                            detail.value ?: "",
                            detail.type
                        )
                        viewGroup.addView(field)
                    }
                    // Dates use the same layout, but the value goes through
                    // StringUtils.getDateTypeName and is never linkified.
                    DetailField.DetailFieldType.DATE_TEXT -> {
                        val dateField = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_line,
                            null,
                            false,
                            true
                        )
                        val dateLabel = dateField.findViewById<TextView>(
                            ViewIds.loan_details_line_label
                        )
                        dateLabel.text = detail.label
                        val dateValue = dateField.findViewById<TextView>(
                            ViewIds.loan_details_line_value
                        )
                        dateValue.text = StringUtils.getDateTypeName(detail.value)
                        viewGroup.addView(dateField)
                    }
                    // The button's label is the field value. A missing guid becomes "" and still
                    // opens the viewer.
                    DetailField.DetailFieldType.LOAN_DOC_BUTTON -> {
                        val docButton = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_generic_button,
                            null,
                            false,
                            true
                        ) as TextView
                        docButton.text = detail.value
                        docButton.setOnClickListener {
                            openLoanDoc(detail.guid ?: "")
                        }
                        viewGroup.addView(docButton)
                    }
                    // Opens the form request under code 101, and onActivityResult refreshes only
                    // when that activity returns RESULT_OK.
                    DetailField.DetailFieldType.CUSTOM_FORM_BUTTON -> {
                        val formButton = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_generic_button,
                            null,
                            false,
                            true
                        ) as TextView
                        formButton.text = detail.value
                        formButton.setOnClickListener {
                            openCustomFormRequest(detail.guid ?: "")
                        }
                        viewGroup.addView(formButton)
                    }
                    // Packs the field's formKey and value into a FormRequest, each defaulting to
                    // "" when null, and sends it through startFormRequestSender.
                    DetailField.DetailFieldType.CUSTOM_FORM_REQUEST -> {
                        val formRequestButton = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_generic_button,
                            null,
                            false,
                            true
                        ) as TextView
                        formRequestButton.text = detail.value
                        formRequestButton.setOnClickListener {
                            startFormRequestSender(
                                FormRequest(
                                    detail.formKey ?: "",
                                    detail.value ?: ""
                                )
                            )
                        }
                        viewGroup.addView(formRequestButton)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Adds a link to the value view according to the field type; only the types handled below get
     * any link.
     */
    private fun linkifyValue(
        valueTextView: TextView,
        value: String,
        fieldType: DetailField.DetailFieldType?
    ) {
        when (fieldType) {
            DetailField.DetailFieldType.EMAIL_TEXT -> {
                // Email links are added only when the whole value passes isValidEmail. Phone
                // numbers below are linkified without any check.
                if (StringUtils.isValidEmail(value)) {
                    Linkify.addLinks(valueTextView, Linkify.EMAIL_ADDRESSES)
                }
            }
            DetailField.DetailFieldType.PHONE_TEXT -> Linkify.addLinks(valueTextView, Linkify.PHONE_NUMBERS)
            DetailField.DetailFieldType.ADDRESS_TEXT -> bindMapClick(valueTextView, value)
            else -> if (StringUtils.isValidWebUrl(value)) {
                Linkify.addLinks(valueTextView, Linkify.WEB_URLS)
            }
        }
    }

    /**
     * Adds one milestone row, but only when both the loan and the milestone are non-null;
     * otherwise nothing is added.
     */
    private fun addMilestone(
        viewGroup: ViewGroup,
        loan: Loan3?,
        milestone: Milestone?
    ) {
        if (milestone != null && loan != null) {
            val milestoneView = UiUtils.inflateLayout(
                requireContext(),
                R.layout.loan_milestone_list_item,
                viewGroup
            )

            // bindMilestone fills the inflated row from the loan and this milestone before the row
            // is added.
            bindMilestone(requireContext(), milestoneView, loan, milestone)

            viewGroup.addView(milestoneView)
        }
    }

    /**
     * Makes a tap on the view open a map search for the address through a geo: VIEW intent.
     */
    private fun bindMapClick(view: View, address: String) {
        view.setOnClickListener {
            // The address is URI-encoded into the query, so "12 Main St" becomes
            // "geo:0,0?q=12%20Main%20St". Locale.ENGLISH keeps the formatting independent of the
            // device locale.
            val uri = String.format(
                Locale.ENGLISH,
                "geo:0,0?q=%s",
                Uri.encode(address)
            )
            val mapIntent = Intent("android.intent.action.VIEW", Uri.parse(uri))
            logUtils.logEvent("my_loan_view_property")
            // Without an app for geo: URIs, startActivity throws ActivityNotFoundException, and
            // the catch turns the tap into a no-op. The event above is still logged.
            try {
                startActivity(mapIntent)
            } catch (ex: ActivityNotFoundException) {
                // No app can handle the intent; the tap does nothing.
            }
        }
    }

    /**
     * Rebuilds the container from loanDetails, using the given loan for loan-bound rows. The
     * forceReload parameter here shadows the field of the same name, so the value passed by
     * refresh is what reaches RequestedDocsFragment.
     */
    private fun renderLoanDetails(
        loan: Loan3?,
        forceReload: Boolean,
        customFormsReload: Boolean
    ) {
        // Clearing first means each refresh rebuilds from scratch rather than appending a second
        // copy of every row.
        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).removeAllViews()

        val short1003Id = loan?.short1003LoanId?.id
        // Only a loan with a non-empty short 1003 id gets a LoanStatusFragment in the
        // short_1003_fragment slot, replacing whatever was there.
        if (!short1003Id.isNullOrEmpty()) {
            val statusFragment = LoanStatusFragment.newInstance(null, null, loan?.short1003LoanId)
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.short_1003_fragment, statusFragment)
            // commitAllowingStateLoss lets this run from the load callback even after state has
            // been saved, at the price that such a transaction can be lost on recreation.
            transaction.commitAllowingStateLoss()
        }

        loanDetails?.let { details ->
            for (item in details) {
                // Items without a type are skipped.
                val itemType = item.type ?: continue
                when (itemType) {
                    LoanDetail.ItemType.LOAN_STATUS -> {
                        // A fragment transaction needs a container id, so each render makes a new
                        // FrameLayout with a generated id, because the old one was removed by the
                        // clear above.
                        val loanFieldLayout = FrameLayout(requireContext())
                        loanFieldLayout.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        loanFieldLayout.id = View.generateViewId()

                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(loanFieldLayout)

                        // Receives the loan's info, which is null without a loan, the reload flag
                        // forceReload || customFormsReload, and the item's title.
                        var requestsFragment = RequestedDocsFragment.newInstance(
                            loan?.getLoanInfo(),
                            null,
                            true,
                            forceReload || customFormsReload,
                            true,
                            false,
                            item.title
                        )

                        val transaction = childFragmentManager.beginTransaction()
                        transaction.replace(loanFieldLayout.id, requestsFragment)
                        transaction.commitAllowingStateLoss()
                    }
                    LoanDetail.ItemType.LOAN_MILESTONES -> {
                        // A null milestone list counts as empty, so the header and rows appear
                        // only when the loan has at least one milestone.
                        val loanMilestones =
                            if (loan?.milestones != null) loan.milestones else ArrayList()

                        if (loanMilestones!!.isNotEmpty()) {
                            addSectionHeader(item)

                            // The previous milestone is shown first, and only when the flag is
                            // true, then the current one. addMilestone drops either of them when
                            // null.
                            if (loan?.hasPreviousMilestone == true) {
                                addMilestone(
                                    requireView().findViewById<LinearLayout>(ViewIds.loan_details_container),
                                    loan,
                                    loan.previousMilestone
                                )
                            }

                            addMilestone(
                                requireView().findViewById<LinearLayout>(ViewIds.loan_details_container),
                                loan,
                                loan?.currentMilestone
                            )
                        }
                    }
                    LoanDetail.ItemType.SPACER -> {
                        val spacer = View(requireContext())
                        // The height is 1dp in pixels, truncated. At a density of 2.625 it gives 2
                        // px, and at 3.0 it gives 3 px.
                        spacer.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (1 * resources.displayMetrics.density).toInt()
                        )
                        spacer.setBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                R.color.lightgray
                            )
                        )
                        requireView().findViewById<LinearLayout>(
                            ViewIds.loan_details_container
                        ).addView(spacer)
                    }
                    // DETAIL_SECTION and DETAIL_LINES render the same way: a header, then the
                    // item's fields as detail lines.
                    LoanDetail.ItemType.DETAIL_SECTION -> {
                        addSectionHeader(item)
                        addDetailLines(
                            requireView().findViewById<LinearLayout>(ViewIds.loan_details_container),
                            item.fields
                        )
                    }
                    LoanDetail.ItemType.DETAIL_LINES -> {
                        addSectionHeader(item)
                        addDetailLines(
                            requireView().findViewById<LinearLayout>(ViewIds.loan_details_container),
                            item.fields
                        )
                    }
                    LoanDetail.ItemType.LOAN_HEADER -> {
                        val headerTextView = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_loan_header
                        ) as TextView

                        // Only the first field's value is used, parsed as HTML in legacy mode.
                        // Missing fields give an empty header.
                        val headerText = item.fields?.firstOrNull()?.value ?: ""
                        headerTextView.text = HtmlCompat.fromHtml(
                            headerText,
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )

                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(headerTextView)
                    }
                    // Shows a header, a message and a button from custom strings. Each tap on the
                    // button sends a new access request.
                    LoanDetail.ItemType.REQUEST_ACCESS -> {
                        addSectionHeader(item)

                        val requestButtonView = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_details_request_access,
                            null,
                            false,
                            true
                        )
                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(requestButtonView)

                        val infoText = requestButtonView.findViewById<TextView>(ViewIds.loan_info_access_message)
                        infoText.text = cRes.getCustomString("loan_info_access_message")

                        val requestButton = requestButtonView.findViewById<TextView>(ViewIds.loan_info_access_button)
                        requestButton.text = cRes.getCustomString("loan_info_access_button")

                        // Sends the loan id, or "" without a loan, and handles the result on the
                        // main thread. Success shows a long toast, and failure is only printed and
                        // logged.
                        requestButtonView.findViewById<TextView>(ViewIds.loan_info_access_button).setOnClickListener {
                            snServiceProvider.service
                                .requestLoanAccessForLoan(loan?.getLoanInfo()?.id ?: "")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    Action {
                                        UiUtils.toastLongText(
                                            requireContext(),
                                            getString(R.string.loan_bottom_sheet_successfully_requested_access)
                                        )
                                    },
                                    Consumer { e ->
                                        e.printStackTrace()

                                        logUtils.logError(e)
                                    }
                                )
                        }
                    }
                    // Shows a header, a bold heading, and a checkbox whose taps update the server
                    // and then open the returned link, with a progress bar shown while a request
                    // is pending.
                    LoanDetail.ItemType.TOGGLE_FIELD -> {
                        addSectionHeader(item)

                        val fieldHeading = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.basic_textview,
                            null,
                            false,
                            true
                        ) as TextView
                        val fieldLabel = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.themed_checkbox,
                            null,
                            false,
                            true
                        ) as CheckBox
                        // The progress bar exists only when a context is available. It is added to
                        // the container at once, so it sits above the heading and checkbox
                        // appended at the end.
                        var progressBar: SNProgressBar? = null

                        context?.let {
                            progressBar = SNProgressBar(it).apply {
                                this.visibility = View.GONE
                                requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(this)
                            }
                        }

                        // Maps fields onto the two views by type. If several CHECKBOX fields
                        // exist, the last one sets the state and replaces the click listener.
                        item.fields?.let { fields ->
                            for (field in fields) {
                                field.type?.let { fieldType ->
                                    when (fieldType) {
                                        DetailField.DetailFieldType.BOLD_TEXT -> fieldHeading.text = field.value
                                        DetailField.DetailFieldType.CHECKBOX_TEXT -> fieldLabel.text = field.value
                                        DetailField.DetailFieldType.CHECKBOX -> {
                                            // The checked value sets the box at render time. Each
                                            // click sends the box's own state, which the click toggled.
                                            val checked = MapValueParser.isTruthyValue(field.value)
                                            // The initial state comes from
                                            // MapValueParser.isTruthyValue on the field's value.
                                            fieldLabel.isChecked = checked
                                            fieldLabel.setOnClickListener {
                                                progressBar?.visibility = View.VISIBLE

                                                // loanId?.id is null when the fragment was built
                                                // from preset sections.
                                                snServiceProvider.service
                                                    .updateCheckboxField(
                                                        loanId?.id,
                                                        fieldLabel.isChecked
                                                    ).observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe({ stringObjectMap ->
                                                        progressBar?.visibility = View.GONE

                                                        // On success the progress bar is hidden and, if the
                                                        // fragment is still attached, the response's
                                                        // "request_link" is opened through openLink with the
                                                        // webview request code.
                                                        val act = activity
                                                        act?.let {
                                                            it.openLink(
                                                                stringObjectMap.getValue("request_link") as String,
                                                                null,
                                                                false,
                                                                false,
                                                                resources.getInteger(R.integer.webview_request_code)
                                                            )
                                                        }
                                                    }, { e ->
                                                        progressBar?.visibility = View.GONE
                                                        // On failure the progress bar is hidden and the
                                                        // error is logged. The checkbox keeps the state the
                                                        // tap gave it.
                                                        logUtils.logError(e)
                                                    })
                                            }
                                        }
                                        else -> {

                                        }
                                    }
                                }
                            }
                        }

                        // The heading and checkbox are added after the loop, so their text and
                        // state are already set, and they follow the progress bar.
                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(fieldHeading)
                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(fieldLabel)
                    }
                    // Summary rows show only the item's title.
                    LoanDetail.ItemType.LOAN_SUMMARY -> {
                        val summary = UiUtils.inflateLayout(
                            requireContext(),
                            R.layout.loan_summary_header,
                            null,
                            false,
                            true
                        ) as TextView

                        summary.text = item.title
                        requireView().findViewById<LinearLayout>(ViewIds.loan_details_container).addView(summary)
                    }
                    else -> {

                    }
                }
            }
        }

        // Runs after every render, including one with a null loan or an empty or null list.
        viewModel.error.safeSetValue(true)
    }

    /**
     * Opens the PDF viewer on the loan document path for this guid, with sharing allowed. An empty
     * guid yields a path ending in "/loan_doc/".
     */
    private fun openLoanDoc(guid: String) {
        val i = Intent(requireContext(), PdfViewerActivity::class.java)
        i.putExtra("URL_EXTRA", "/app_api/v1/view_doc/loan_doc/" + guid)
        i.putExtra("LOAN_DOC_GUID", guid)
        i.putExtra("ALLOW_SHARE", true)
        startActivity(i)
    }

    /**
     * Started under code 101, and onActivityResult refreshes only if this activity returns
     * RESULT_OK.
     */
    private fun openCustomFormRequest(guid: String) {
        val intent = Intent(requireContext(), CustomFormRequestActivity::class.java)
        intent.putExtra("REQUEST_GUID", guid)
        startActivityForResult(intent, 101)
    }

    private fun startFormRequestSender(formToSend: FormRequest) {
        // Without a loan id nothing is started, so the CUSTOM_FORM_REQUEST buttons do nothing in
        // preset-sections mode.
        loanId ?: return

        val intent = Intent(requireContext(), CustomFormRequestSenderActivity::class.java)
        intent.putExtra("FORM_TYPE", formToSend)
        // The loan id goes under the same "abstract_loan_id" key that the section header uses for
        // LoanDetailsActivity.
        intent.putExtra("abstract_loan_id", loanId)
        startActivityForResult(
            intent,
            102
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Routes the two request codes used in this class to a refresh with bypass set to true,
        // and passes every other code to the base class.
        when (requestCode) {
            // Returned from filling in a custom form request
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled or failed form leaves the screen as it is.
                    refresh(true)
                }
            }
            // Returned from sending a custom form request
            102 -> refresh(true)

            else -> super.onActivityResult(
                requestCode,
                resultCode,
                data
            )
        }
    }

    /**
     * Two ways to build the fragment: with a loan id, so it loads the loan itself, or with preset
     * sections and no id.
     */
    companion object {
        /**
         * Sets the loan id and flags directly. showLoan becomes the bypass flag of the first load,
         * and forceFormsUpdate is OR-ed into RequestedDocsFragment's reload flag.
         */
        fun newInstance(
            loanId: LoanId,
            nested: Boolean = false,
            showLoan: Boolean = false,
            forceFormsUpdate: Boolean = false
        ): LoanDetailsFragment {
            val fragment = LoanDetailsFragment()
            fragment.loanId = loanId
            fragment.nestedScroll = nested
            fragment.forceReload = showLoan
            fragment.customFormsReload = forceFormsUpdate
            return fragment
        }
    
        /** As below, for the rows of a loan list. */
        @JvmName("newInstanceWithListItems")
        fun newInstanceWithDetails(items: List<ListItem>, show: Boolean, showForms: Boolean): LoanDetailsFragment =
            newInstanceWithDetails(items.map(LoanDetail.fromListItem), show, showForms)

        /**
         * Leaves loanId null, so refresh renders these sections with no loan. show sets
         * nestedScroll, showForms sets forceReload, and customFormsReload stays false. Both
         * overloads take a List, which erases to the same JVM signature, so the other overload
         * carries a JvmName.
         */
        fun newInstanceWithDetails(
            sections: List<LoanDetail>,
            show: Boolean,
            showForms: Boolean
        ): LoanDetailsFragment {
            val fragment = LoanDetailsFragment()
            fragment.loanDetails = sections
            fragment.nestedScroll = show
            fragment.forceReload = showForms
            return fragment
        }
    }
}
