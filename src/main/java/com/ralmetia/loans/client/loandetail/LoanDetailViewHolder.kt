/*
 * Renders one loan-detail item into a RecyclerView row by clearing the row's detail container and
 * adding freshly inflated child views chosen by the item's subtype. bind is the only entry point.
 * It passes the item to one private method per subtype, and each of those inflates its own layout,
 * fills it from the detail's fields and adds it to the container. Interactive rows pass the tapped
 * detail back to the host through dispatchLoanDetail, so the context must be a NewMyLoanActivity.
 * Key-value rows also get links or a map tap through linkifyValue.
 */
package com.ralmetia.loans.client.loandetail

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.common.util.applyButtonBackground
import com.ralmetia.common.util.applyFooterExtras
import com.ralmetia.util.getDateTypeName
import com.ralmetia.common.util.hide
import com.ralmetia.util.inflateLayout
import com.ralmetia.util.isValidEmail
import com.ralmetia.util.isValidWebUrl
import com.ralmetia.common.util.setHorizontalMargin
import com.ralmetia.common.util.show
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.DetailItem as NewLoanDetail
import com.ralmetia.snui.widget.SNUICircularButton
import java.util.Locale

/**
 * Keeps the host context, used for inflating views, loading resources and dispatching clicks, and
 * the row view. The row view's detail container is the only state kept between binds, and
 * everything added to it is rebuilt on every bind.
 */
class LoanDetailViewHolder(private val context: Context, private val mainView: View) : RecyclerView.ViewHolder(mainView) {

    private fun bindBorrowerTask(newLoanDetail: NewLoanDetail) {
        // This cast matches the type check in bind; calling the method with another subtype would
        // throw ClassCastException, and the same holds for every bind method below.
        val detail = newLoanDetail as NewLoanDetail.BorrowerTaskDetail
        val borrowerTaskView = context.inflateLayout(R.layout.loan_todo_line, null, false, true)

        when (detail.type) {
            NewLoanDetail.BorrowerTaskDetail.BorrowerTaskType.INSURANCE -> {
                borrowerTaskView.findViewById<TextView>(ViewIds.todoText).text = detail.title ?: context.getString(R.string.home_insurance)
                borrowerTaskView.findViewById<TextView>(ViewIds.sub_title).text = detail.subtitle ?: context.getString(R.string.home_insurance_sublabel)

                if (detail.completed) {
                    borrowerTaskView.findViewById<ImageView>(ViewIds.complete_check).visibility = View.VISIBLE
                    borrowerTaskView.findViewById<ImageView>(ViewIds.todo_check).visibility = View.GONE
                }

                borrowerTaskView.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
            }
            else -> {}
        }

        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(borrowerTaskView)
    }

    // The footer fills the detail container (bind cleared it), which a recycled footer row keeps for its next detail.
    private fun bindFooter(footer: NewLoanDetail.FooterDetail) {
        // Inflates with the item view's context, while the other rows use the constructor context.
        val footerView = View.inflate(itemView.context, R.layout.footer_extras, null)
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(footerView)
        applyFooterExtras(footer.title, footer.body, footer.actionLabel, footer.actionUrl)
    }

    private fun bindDivider() {
        val layout = mainView.findViewById<LinearLayout>(ViewIds.detail_container)
        val divider = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.displayMetrics.density.times(1f).toInt())
            setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray))
        }

        layout.addView(divider)
    }

    /**
     * Adds three children in this order: the label, the checkbox, and a progress bar that starts
     * hidden and sits below the checkbox.
     */
    private fun bindGrantOrRevokeAccess(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.GrantOrRevokeAccessDetail
        val progressBar = SNProgressBar(context)
        progressBar.visibility = View.GONE
        val textView = context.inflateLayout(R.layout.basic_textview, null, false, true) as TextView
        val checkBox = context.inflateLayout(R.layout.themed_checkbox, null, false, true) as CheckBox

        textView.text = detail.label
        checkBox.text = detail.checkboxLabel
        checkBox.isChecked = detail.isChecked
        // When this listener runs, the CheckBox has already toggled its own checked state.
        // detail.isChecked is not updated here, so the handler receives the detail as it was
        // bound.
        checkBox.setOnClickListener {
            (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail)
        }

        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(textView)

        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(checkBox)
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(progressBar)
    }

    private fun bindGroup(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.GroupDetail
        val view = context.inflateLayout(R.layout.loan_details_group, null, false, true)
        val detailGroup = view as LinearLayout
        // The chevron points up for an expanded group and down for a collapsed one.
        if (detail.expanded) {
            detailGroup.findViewById<ImageView>(ViewIds.group_icon).setImageDrawable(context.getDrawable(R.drawable.sn_icon_chevron_up))
        } else {
            detailGroup.findViewById<ImageView>(ViewIds.group_icon).setImageDrawable(context.getDrawable(R.drawable.sn_icon_chevron_down))
        }
        detailGroup.findViewById<TextView>(ViewIds.group_text).text = detail.text
        // A tap flips the chevron at once, based on the bound expanded value, without changing
        // detail.expanded. Changing the expanded state itself is left to whatever handles
        // dispatchLoanDetail.
        detailGroup.setOnClickListener {
            if (detail.expanded) {
                detailGroup.findViewById<ImageView>(ViewIds.group_icon).setImageDrawable(context.getDrawable(R.drawable.sn_icon_chevron_down))
            } else {
                detailGroup.findViewById<ImageView>(ViewIds.group_icon).setImageDrawable(context.getDrawable(R.drawable.sn_icon_chevron_up))
            }
            (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail)
        }
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(detailGroup)
    }

    private fun bindHeader(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.HeaderDetail
        // Each of the three header types inflates a different layout; any other type adds nothing,
        // leaving the container empty.
        when (detail.type) {
            NewLoanDetail.HeaderDetail.HeaderType.DETAILS_SECTION -> {
                val view = context.inflateLayout(R.layout.loan_details_section_header, null, false, true)
                view.findViewById<TextView>(ViewIds.header_text_view).text = detail.text

                // The badge appears only for a positive count; for example, a count of 3 shows a
                // red pill reading 3. A zero or negative count hides it.
                if (detail.count > 0) {
                    view.findViewById<TextView>(ViewIds.notification_badge).run {
                        show()
                        background = ContextCompat.getDrawable(context, R.drawable.notification_pill_red)
                        text = detail.count.toString()
                    }
                } else {
                    view.findViewById<TextView>(ViewIds.notification_badge).hide()
                }

                val subtitle = detail.subtitle
                val detailText = detail.detail

                // The widgets area and the tap handler are turned on only when the subtitle or the
                // detail has visible text. With both null or blank, the header cannot be tapped.
                if (!subtitle.isNullOrBlank() || !detailText.isNullOrBlank()) {
                    view.findViewById<LinearLayout>(ViewIds.header_widgets).visibility = View.VISIBLE
                    view.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
                }
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.HeaderDetail.HeaderType.LOAN_SUMMARY -> {
                val view = context.inflateLayout(R.layout.loan_summary_header, null, false, true) as TextView
                view.text = detail.text
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.HeaderDetail.HeaderType.LOAN_BANNER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.loan_details_loan_header, null)
                view.setHorizontalMargin(32)
                (view as TextView).text = HtmlCompat.fromHtml(detail.text.orEmpty(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            else -> {}
        }
    }

    private fun bindKeyValue(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.KeyValueDetail
        // Chooses a layout by key-value type: the address layout shows only the value, and the
        // others show the label and the value. DATE rows skip linkifyValue, and any other type
        // adds nothing.
        when (detail.type) {
            NewLoanDetail.KeyValueDetail.KeyValueType.ADDRESS -> {
                val view = context.inflateLayout(R.layout.loan_details_address_line, null, false, true)
                view.findViewById<TextView>(ViewIds.address_value).text = detail.value
                // Links are added after the text is set, because Linkify scans the TextView's
                // current text. A null value is passed on as an empty string.
                linkifyValue(view.findViewById(ViewIds.address_value), detail.value.orEmpty(), detail.type)
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }

            NewLoanDetail.KeyValueDetail.KeyValueType.EMAIL,
            NewLoanDetail.KeyValueDetail.KeyValueType.PHONE,
            NewLoanDetail.KeyValueDetail.KeyValueType.DEFAULT,
            -> {
                val view = context.inflateLayout(R.layout.loan_details_line, null, false, true)
                view.findViewById<TextView>(ViewIds.loan_details_line_label).text = detail.label
                view.findViewById<TextView>(ViewIds.loan_details_line_value).text = detail.value
                linkifyValue(view.findViewById(ViewIds.loan_details_line_value), detail.value.orEmpty(), detail.type)
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.KeyValueDetail.KeyValueType.DATE -> {
                val view = context.inflateLayout(R.layout.loan_details_line, null, false, true)
                view.findViewById<TextView>(ViewIds.loan_details_line_label).text = detail.label
                // The raw value goes through getDateTypeName before it is shown, and it gets no
                // links.
                view.findViewById<TextView>(ViewIds.loan_details_line_value).text = detail.value.getDateTypeName()
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            else -> {}
        }
    }

    private fun bindLoanAppStatus(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.LoanAppStatusDetail
        val view = context.inflateLayout(R.layout.short_1003_status, null, false, true)

        // The status view is forced visible whatever visibility its layout starts with.
        view.visibility = View.VISIBLE
        view.findViewById<TextView>(ViewIds.themed_title).text = detail.title
        view.findViewById<TextView>(ViewIds.loan_app_subtitle).text = detail.subtitle

        // When showButton is false, the button is hidden. Its click listener is still attached
        // below, but it cannot be reached while the button is gone.
        if (detail.showButton) {
            view.findViewById<Button>(ViewIds.start_loan_app_btn).text = detail.buttonLabel
        } else {
            view.findViewById<Button>(ViewIds.start_loan_app_btn).visibility = View.GONE
        }

        view.findViewById<Button>(ViewIds.start_loan_app_btn).setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
    }

    private fun bindButton(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.ButtonDetail
        val view = context.inflateLayout(R.layout.loan_details_button, null, false, true)

        view.applyButtonBackground()
        view.setHorizontalMargin(32)
        view.findViewById<TextView>(ViewIds.loan_details_button_text).text = detail.label

        // Icon names use hyphens, drawable resource names use underscores.
        val icon = detail.icon?.replace('-', '_')
        val resources: Resources = context.resources
        // getIdentifier returns 0 when no such drawable exists; a null name or a 0 id leaves the
        // icon blank.
        val resourceId: Int = if (icon == null) 0 else resources.getIdentifier(
            icon, "drawable",
            context.packageName,
        )

        // A zero resource id gives a null drawable, which clears the icon instead of loading
        // resource 0.
        view.findViewById<ImageView>(ViewIds.loan_details_button_icon).setImageDrawable(if (resourceId != 0) context.getDrawable(resourceId) else null)
        view.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
    }

    private fun bindLoanProgress(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.LoanProgressDetail

        // Draws one milestone of a vertical timeline, with connecting lines above and below the
        // step marker. The two position checks set defaults first, then the complete, in-progress
        // and pending branches override them.
        val view = context.inflateLayout(R.layout.loan_milestone_list_item, null, false, true)
        view.findViewById<TextView>(ViewIds.loan_milestone_name).text = detail.name
        view.findViewById<TextView>(ViewIds.loan_milestone_description).text = detail.description

        if (detail.clickable) {
            view.findViewById<ImageView>(ViewIds.arrow).visibility = View.VISIBLE
            view.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
        } else {
            view.findViewById<ImageView>(ViewIds.arrow).visibility = View.GONE
        }

        // Step 1 has nothing above it, so its top line is hidden.
        if (detail.step != null && detail.step == 1) {
            view.findViewById<View>(ViewIds.vertical_line_top).visibility = View.GONE
        }

        // The last step, where step equals totalSteps, hides its bottom line; for example, step 5
        // of 5.
        if (detail.step == detail.totalSteps) {
            view.findViewById<View>(ViewIds.vertical_line_bottom).visibility = View.GONE
        }

        // The marker reads step over total; for example, 3/5.
        view.findViewById<TextView>(ViewIds.loan_milestone_step).text = "${detail.step}/${detail.totalSteps}"

        // A completed milestone shows the check instead of the number. Step 3 of 5 keeps both
        // lines, step 1 of 5 loses the top line, and step 5 of 5 loses the bottom line.
        if (detail.complete) {
            view.findViewById<TextView>(ViewIds.loan_milestone_step).visibility = View.GONE
            view.findViewById<ImageView>(ViewIds.milestone_check).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.vertical_line_top).visibility = when {
                detail.step !== null && detail.step > 1 -> View.VISIBLE
                else -> View.GONE
            }
            view.findViewById<View>(ViewIds.vertical_line_bottom).visibility = when {
                detail.step == detail.totalSteps -> View.GONE
                else -> View.VISIBLE
            }
        } else if (detail.inProgress) {
            // An in-progress step keeps its top line only after step 1, and its bottom line is
            // always hidden.
            view.findViewById<View>(ViewIds.vertical_line_top).visibility = when {
                detail.step !== null && detail.step > 1 -> View.VISIBLE
                else -> View.GONE
            }
            view.findViewById<View>(ViewIds.vertical_line_bottom).visibility = View.GONE
        } else {
            // A pending milestone shows only its step number, with the check, the count view and
            // both lines hidden.
            view.findViewById<ImageView>(ViewIds.milestone_check).visibility = View.GONE
            view.findViewById<TextView>(ViewIds.loan_milestone_step).visibility = View.VISIBLE
            view.findViewById<View>(ViewIds.loan_milestone_count).visibility = View.GONE
            view.findViewById<View>(ViewIds.vertical_line_top).visibility = View.GONE
            view.findViewById<View>(ViewIds.vertical_line_bottom).visibility = View.GONE
        }

        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
    }

    private fun bindLoanTask(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.LoanTaskDetail
        var view = context.inflateLayout(R.layout.loan_todo_line, null, false, true)
        view.findViewById<TextView>(ViewIds.todoText).text = detail.title

        // A task counts as done when its status is exactly Completed or complete, or when the
        // completed flag is set. Any other casing, such as COMPLETED, leaves the task open unless
        // the flag is true.
        if (detail.status == "Completed" || detail.status == "complete" || detail.completed) {
            view.findViewById<ImageView>(ViewIds.complete_check).visibility = View.VISIBLE
            view.findViewById<ImageView>(ViewIds.todo_check).visibility = View.GONE
        }

        view.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }

        when (detail.type) {
            NewLoanDetail.LoanTaskDetail.LoanTaskType.ASSIGNMENT -> {
                val subtitle = detail.subtitle
                val roleText = detail.assignment?.subLabel.orEmpty()

                // With a subtitle, the subtitle fills the first line and the role label fills the
                // secondary line, which is shown. Without one, the secondary line is hidden and
                // the role label moves up, so a null assignment leaves the first line empty.
                if (!subtitle.isNullOrBlank()) {
                    view.findViewById<TextView>(ViewIds.sub_title).text = detail.subtitle
                    view.findViewById<TextView>(ViewIds.sub_title_secondary).run {
                        show()
                        text = roleText
                    }
                } else {
                    view.findViewById<TextView>(ViewIds.sub_title_secondary).hide()
                    view.findViewById<TextView>(ViewIds.sub_title).text = roleText
                }

                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.LoanTaskDetail.LoanTaskType.LOCKED -> {
                // LOCKED rows show only the shared title, completion check and click listener.
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.LoanTaskDetail.LoanTaskType.APP -> {
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
                // The row is already in the container, but setting the subtitle now still changes
                // what is shown, because the container holds this same view object.
                view.findViewById<TextView>(ViewIds.sub_title).text = detail.detail
            }
            NewLoanDetail.LoanTaskDetail.LoanTaskType.APP_SHORT -> {
                // The detail follows the status only when it is not blank, as the requested documents' rows show a folder.
                val statusAndText = if (detail.detail.isNullOrBlank()) "${detail.status}" else "${detail.status} - ${detail.detail}"
                // With status Pending and detail 2 files, this reads Pending - 2 files; a null or
                // blank detail leaves just Pending.
                view.findViewById<TextView>(ViewIds.sub_title).text = statusAndText
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.LoanTaskDetail.LoanTaskType.DOC -> {
                view = context.inflateLayout(R.layout.loan_detail_doc, null, false, true)
                view.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                ).apply {
                    // These margins are in pixels, as LayoutParams takes them: 32 on the left and
                    // right, 24 on top.
                    setMargins(32, 24, 32, 0)
                }
                view.findViewById<TextView>(ViewIds.doc_title).text = detail.doc?.title

                // Only REJECTED and COMPLETE show a status line, coloured with the warning and
                // success colours. A null doc or any other status hides the line.
                when (detail.doc?.status) {
                    DocStatus.REJECTED -> {
                        view.findViewById<TextView>(ViewIds.doc_status).show()
                        view.findViewById<TextView>(ViewIds.doc_status).text = "Rejected - Need to be uploaded"
                        view.findViewById<TextView>(ViewIds.doc_status).setTextColor(ContextCompat.getColor(context, R.color.sn_color_warning))
                    }
                    DocStatus.COMPLETE -> {
                        view.findViewById<TextView>(ViewIds.doc_status).show()
                        view.findViewById<TextView>(ViewIds.doc_status).text = "Submitted"
                        view.findViewById<TextView>(ViewIds.doc_status).setTextColor(ContextCompat.getColor(context, R.color.sn_color_success))
                    }
                    else -> {
                        view.findViewById<TextView>(ViewIds.doc_status).hide()
                    }
                }
                val document = detail.doc
                // The row can be tapped, and shows the view icon, only when can_view is true. A
                // null doc, or can_view false, leaves the row inert.
                if (document?.can_view == true) {
                    view.setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
                    view.findViewById<ImageView>(ViewIds.doc_view_icon).show()
                } else {
                    view.findViewById<ImageView>(ViewIds.doc_view_icon).hide()
                }
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
            }
            NewLoanDetail.LoanTaskDetail.LoanTaskType.NEW -> {
                // NEW tasks use a separate layout that has only the title and the click listener;
                // no subtitle or completion state is shown.
                val todoLineNew = context.inflateLayout(R.layout.loan_todo_line_new, null, false, true).apply {
                    setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
                    findViewById<TextView>(ViewIds.todoText).text = detail.title
                }
                mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(todoLineNew)
            }
            else -> {}
        }
    }

    private fun bindRequestInfo(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.RequestInfoDetail
        val view = context.inflateLayout(R.layout.loan_details_request_access, null, false, true)

        view.findViewById<TextView>(ViewIds.loan_info_access_message).text = detail.message
        view.findViewById<TextView>(ViewIds.loan_info_access_button).text = detail.buttonLabel
        // The click listener is on the button only, not on the whole row.
        view.findViewById<TextView>(ViewIds.loan_info_access_button).setOnClickListener { (context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail) }
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
    }

    private fun bindUploadButtons(newLoanDetail: NewLoanDetail) {
        val detail = newLoanDetail as NewLoanDetail.UploadButtonsDetail
        val view = context.inflateLayout(R.layout.doc_upload_buttons, null, false, true)

        // Margins are in pixels: 32 on the left and right, 80 on top.
        view.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            setMargins(32, 80, 32, 0)
        }

        // One isDisabled flag drives the message and both buttons. When disabled, the message
        // shows the description and neither button gets a click listener. When enabled, the
        // message is hidden.
        if (detail.isDisabled) {
            view.findViewById<TextView>(ViewIds.disabled_message).run {
                show()
                text = detail.description
            }
        } else {
            view.findViewById<TextView>(ViewIds.disabled_message).hide()
        }

        val takePictureButton = view.findViewById<SNUICircularButton>(ViewIds.take_picture_button)
        takePictureButton.label = "Take Picture"
        takePictureButton.setImageDrawable(ContextCompat.getDrawable(takePictureButton.context, R.drawable.sn_icon_camera))
        if (detail.isDisabled) {
            takePictureButton.applyDisabledStyle()
        } else {
            takePictureButton.applyPrimaryStyle()

            // Each button sets its own flag to true and the other to false before dispatching. The
            // handler then sees exactly one selected choice, whatever was chosen on an earlier
            // tap.
            takePictureButton.setOnClickListener {
                detail.setTakePictureSelected(true)
                detail.setUploadFileSelected(false)
                (takePictureButton.context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail)
            }
        }

        val uploadFileButton = view.findViewById<SNUICircularButton>(ViewIds.upload_file_button)
        uploadFileButton.label = "Upload File"
        uploadFileButton.setImageDrawable(ContextCompat.getDrawable(uploadFileButton.context, R.drawable.sn_icon_document_add))
        if (detail.isDisabled) {
            uploadFileButton.applyDisabledStyle()
        } else {
            uploadFileButton.applyPrimaryStyle()
            uploadFileButton.setOnClickListener {
                detail.setUploadFileSelected(true)
                detail.setTakePictureSelected(false)
                (uploadFileButton.context as NewMyLoanActivity).dispatchLoanDetail(newLoanDetail)
            }
        }
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).addView(view)
    }

    /**
     * Used only for ADDRESS values. It replaces any click listener the value TextView already had.
     */
    private fun setMapClickListener(view: View, address: String) {
        view.setOnClickListener {
            // Builds a geo URI with 0,0 coordinates and the address as the query, so the map app
            // searches the text. The address is inserted encoded. Locale.ENGLISH keeps
            // formatting independent of the device locale.
            val gmmIntentUri: Uri = Uri.parse(String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(address)))
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            // If no app handles geo URIs, the tap does nothing.
            try {
                context.startActivity(mapIntent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Chooses link behaviour by key-value type. Email links are added only when the whole value
     * passes isValidEmail, and phone numbers are left to Linkify's own matching. A null or DEFAULT
     * type gets web links only when isValidWebUrl accepts the value. Linkify leaves the text
     * unchanged when nothing matches.
     */
    private fun linkifyValue(view: TextView, value: String, type: NewLoanDetail.KeyValueDetail.KeyValueType?) {
        when (type) {
            NewLoanDetail.KeyValueDetail.KeyValueType.EMAIL -> {
                if (value.isValidEmail()) {
                    Linkify.addLinks(view, Linkify.EMAIL_ADDRESSES)
                }
            }
            NewLoanDetail.KeyValueDetail.KeyValueType.PHONE -> {
                Linkify.addLinks(view, Linkify.PHONE_NUMBERS)
            }
            NewLoanDetail.KeyValueDetail.KeyValueType.ADDRESS -> {
                setMapClickListener(view, value)
            }
            else -> {
                if (isValidWebUrl(value)) {
                    Linkify.addLinks(view, Linkify.WEB_URLS)
                }
            }
        }
    }

    fun bind(newLoanDetail: NewLoanDetail) {
        // Clears the container first, because a recycled holder keeps the children of its previous
        // item; without this step, each bind would add rows below the old ones. Exactly one
        // subtype method then runs, and a subtype not listed here leaves the row empty.
        mainView.findViewById<LinearLayout>(ViewIds.detail_container).removeAllViews()
        when (newLoanDetail) {
            is NewLoanDetail.DividerDetail -> {
                bindDivider()
            }
            is NewLoanDetail.GrantOrRevokeAccessDetail -> {
                bindGrantOrRevokeAccess(newLoanDetail)
            }
            is NewLoanDetail.GroupDetail -> {
                bindGroup(newLoanDetail)
            }
            is NewLoanDetail.HeaderDetail -> {
                bindHeader(newLoanDetail)
            }
            is NewLoanDetail.KeyValueDetail -> {
                bindKeyValue(newLoanDetail)
            }
            is NewLoanDetail.LoanAppStatusDetail -> {
                bindLoanAppStatus(newLoanDetail)
            }
            is NewLoanDetail.LoanProgressDetail -> {
                bindLoanProgress(newLoanDetail)
            }
            is NewLoanDetail.LoanTaskDetail -> {
                bindLoanTask(newLoanDetail)
            }
            is NewLoanDetail.BorrowerTaskDetail -> {
                bindBorrowerTask(newLoanDetail)
            }
            is NewLoanDetail.RequestInfoDetail -> {
                bindRequestInfo(newLoanDetail)
            }
            is NewLoanDetail.ButtonDetail -> {
                bindButton(newLoanDetail)
            }
            is NewLoanDetail.UploadButtonsDetail -> {
                bindUploadButtons(newLoanDetail)
            }
            is NewLoanDetail.FooterDetail -> {
                bindFooter(newLoanDetail)
            }
            else -> {}
        }
    }
}
