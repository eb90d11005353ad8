/*
 * Builds a screen that lists borrower contexts as views made from the view model's data, so the
 * user can pick one or start a new loan application. onCreate sets up the toolbar and the system
 * bar colours, then observes the view model's experts and loading streams. onResume asks the view
 * model for the data again, and each list it emits rebuilds the whole container.
 * displayBorrowerContexts adds one view per context and places each group's child views right
 * after its header, and createBorrowerContextView picks a builder by BorrowerContext subtype.
 * Group headers flip an isExpanded flag kept on the context and show or hide the child views
 * stored with it, while property cards record the chosen context and open HomeActivity.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsetsController
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.ralmetia.auth.models.BorrowerContext
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ProgressDialogFragment
import com.ralmetia.util.ObjectUtils
import com.ralmetia.util.dpToPixels
import com.ralmetia.common.util.setEndPadding
import com.ralmetia.common.util.setIconResource
import com.ralmetia.common.util.setStartPadding
import com.ralmetia.common.util.setTopPadding
import com.ralmetia.common.util.showBadge
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.dialogs.StartLoanAppDialog
import com.ralmetia.loans.client.flavor.R

class BorrowerContextPickerActivity : SNBaseActivity() {

    private val viewModel: BorrowerContextPickerViewModel by viewModels()
    /**
     * Every builder inflates with a null parent, so layout_ attributes on a layout's root are not
     * applied and the container supplies default layout params in addView.
     */
    private val inflater by ObjectUtils.lazyWrapper { LayoutInflater.from(this) }
    /**
     * Because this field is lateinit, reading it before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsStore: SettingsStore

    /**
     * Holds the dialog from the last loading update, because ProgressDialogFragment.update
     * receives the previous instance each time.
     */
    var progressDialog: ProgressDialogFragment? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectBorrowerContextPickerActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.borrower_context_picker_activity)
        // The router's back click logs a cancel event before going back.
        createRouter().apply {
            setTitleText(getString(R.string.select_a_loan))
            setBackClickListener {
                logUtils.logEvent("CONTEXT_PICKER_cancelled")
                onBackPressed()
            }
            applyToolbar()
        }

        val topView = findViewById<View>(R.id.top_toolbar)
        val backArrow = topView.findViewById<ImageButton>(R.id.goBackButton)
        // The arrow stays hidden unless the caller puts show_back_arrow=true in the intent. This
        // listener goes back without logging anything.
        backArrow.isVisible = intent.getBooleanExtra("show_back_arrow", false)
        backArrow.setOnClickListener { onBackPressed() }

        // On API 30 and up, passing the same mask as both value and mask turns on both light
        // flags, which gives dark bar icons over the white bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white)

            window.navigationBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white)

            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 (Oreo) to Android 10 (Q)
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white)

            window.navigationBarColor =
                ContextCompat.getColor(this, R.color.sn_color_white)

            // Assigning systemUiVisibility replaces every other flag it held. Below API 26 none of
            // this block runs, so the bars keep the theme's colours.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        logUtils.logEvent("CONTEXT_PICKER_shown")
        // Each emitted list rebuilds every view in the container.
        viewModel.experts.observe(this) { data ->
            displayBorrowerContexts(data)
        }

        viewModel.loading.observe(this) { loading ->
            // Each true value shows a new dialog, or reuses one restored with a recreated screen.
            progressDialog = ProgressDialogFragment.update(supportFragmentManager, loading, progressDialog)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first start and each return from HomeActivity
        // or the dialog, so the list is fetched again each time.
        viewModel.getBorrowerContextUI()
    }

    /**
     * Group children end up as siblings after their header in the same container, not nested
     * inside it. For example, [Title, Group(children A, B), Spacer] gives five views in order:
     * title, header, A, B, spacer.
     */
    fun displayBorrowerContexts(borrowerContexts: List<BorrowerContext>) {
        // remove existing views before adding new ones
        progressDialog?.dismiss()
        // The dialog is dismissed here whatever the loading stream last said.
        findViewById<LinearLayout>(R.id.borrower_context_picker_container).removeAllViews()

        borrowerContexts.forEach { borrowerContext ->
            val borrowerContextView = createBorrowerContextView(borrowerContext)

            borrowerContextView?.let {
                findViewById<LinearLayout>(R.id.borrower_context_picker_container).addView(it)
            }

            // The header must be built first, because building it refills childViews. Adding the
            // children before that call would add the previous fetch's views or none.
            if (borrowerContext is BorrowerContext.GroupContext) {
                borrowerContext.childViews.forEach { childView ->
                    findViewById<LinearLayout>(R.id.borrower_context_picker_container).addView(childView)
                }
            }
        }
    }

    fun createBorrowerContextView(borrowerContext: BorrowerContext): View? {
        return when (borrowerContext) {
            is BorrowerContext.PropertyContext -> createPropertyCardView(borrowerContext)
            is BorrowerContext.TitleContext -> createTitleView(borrowerContext)
            is BorrowerContext.SmallButtonContext -> createSmallButtonView(borrowerContext)
            is BorrowerContext.SpacerContext -> createSpacerView(borrowerContext)
            is BorrowerContext.GroupContext -> {
                // Inflate the group header view
                val groupView =
                    inflater.inflate(R.layout.borrower_context_picker_group, null)

                val headerText: TextView = groupView.findViewById(R.id.group_title)
                headerText.text = borrowerContext.title

                // The arrow points up when the group is expanded and down when it is collapsed,
                // and the click listener below repeats the same rule.
                if (borrowerContext.isExpanded) {
                    groupView.findViewById<ImageView>(R.id.group_arrow)
                        .setImageDrawable(groupView.context.getDrawable(R.drawable.sn_icon_chevron_up))
                } else {
                    groupView.findViewById<ImageView>(R.id.group_arrow)
                        .setImageDrawable(groupView.context.getDrawable(R.drawable.sn_icon_chevron_down))
                }

                // Create and store child views for collapsing/expanding
                borrowerContext.childViews.clear()
                // A GroupContext among the children maps to null and is dropped, so groups nest
                // only one level deep.
                borrowerContext.children.forEach { childContext ->
                    val childView = when (childContext) {
                        is BorrowerContext.PropertyContext -> createPropertyCardView(childContext)
                        is BorrowerContext.SmallButtonContext -> createSmallButtonView(childContext)
                        is BorrowerContext.TitleContext -> createTitleView(childContext)
                        is BorrowerContext.SpacerContext -> createSpacerView(childContext)
                        else -> null
                    }

                    if (childView != null) {
                        // Set initial visibility based on isExpanded state
                        childView.isVisible = borrowerContext.isExpanded
                        // childViews is cleared before the children are built, so after each
                        // fetch it holds only the views created here, which
                        // displayBorrowerContexts adds to the container.
                        borrowerContext.childViews.add(childView)
                    }
                }

                // Set click listener to toggle visibility of child views
                groupView.setOnClickListener {
                    // The flag lives on the context object itself. If the same object is displayed
                    // again, the rebuild reads it and the group keeps its expanded state.
                    borrowerContext.isExpanded = !borrowerContext.isExpanded

                    if (borrowerContext.isExpanded) {
                        groupView.findViewById<ImageView>(R.id.group_arrow)
                            .setImageDrawable(groupView.context.getDrawable(R.drawable.sn_icon_chevron_up))
                    } else {
                        groupView.findViewById<ImageView>(R.id.group_arrow)
                            .setImageDrawable(groupView.context.getDrawable(R.drawable.sn_icon_chevron_down))
                    }

                    // Setting isVisible to false makes a view GONE, so collapsed children take no
                    // space in the container.
                    borrowerContext.childViews.forEach { childView ->
                        childView.isVisible = borrowerContext.isExpanded
                    }
                }

                return groupView
            }
        }
    }

    fun createSmallButtonView(borrowerContext: BorrowerContext.SmallButtonContext): View {
        val buttonView =
            inflater.inflate(R.layout.borrower_context_picker_small_button, null)
        // The 2 dp elevation is converted to pixels for the current display density.
        buttonView.elevation = dpToPixels(2f, buttonView.resources)
        buttonView.setStartPadding(32)
        buttonView.setEndPadding(32)
        buttonView.setTopPadding(16)

        buttonView.findViewById<TextView>(R.id.small_button_text).text = borrowerContext.label

        // Icon names use '-' where drawable resource names use '_'
        val drawableName = borrowerContext.iconName?.replace('-', '_')

        // getIdentifier returns 0 when no drawable matches, and drawableId is 0 when iconName is
        // null. What setIconResource does with 0 is up to that helper.
        val drawableId = drawableName?.let {
            // Looks up a drawable by name in this app's package. For example, an iconName of
            // "arrow-right" is searched for as "arrow_right".
            buttonView.context.resources.getIdentifier(
                it,
                "drawable",
                buttonView.context.packageName
            )
        } ?: 0

        val icon = buttonView.findViewById<ImageView>(R.id.small_button_icon)
        icon.setIconResource(drawableId)

        // Every small button opens the start-loan-app dialog, whatever its label or icon.
        buttonView.setOnClickListener {
            logUtils.logEvent("CONTEXT_PICKER_new_loan_app")
            StartLoanAppDialog.factory.createDialog(this@BorrowerContextPickerActivity)
                .show()
        }

        return buttonView
    }

    fun createPropertyCardView(borrowerContext: BorrowerContext.PropertyContext): View {
        val cardView = inflater.inflate(R.layout.borrower_context_picker_property_card, null)
        cardView.elevation = dpToPixels(2f, cardView.resources)

        cardView.setStartPadding(32)
        cardView.setEndPadding(32)
        cardView.setTopPadding(16)

        cardView.findViewById<TextView>(R.id.property_card_title).text = borrowerContext.title
        cardView.findViewById<TextView>(R.id.property_card_subtitle).text = borrowerContext.subtitle

        cardView.findViewById<TextView>(R.id.property_card_description).text = borrowerContext.description

        // The badge is set up only for a positive count. At zero or below it keeps whatever state
        // the layout gives it.
        if (borrowerContext.alertCount > 0) {
            cardView.findViewById<TextView>(R.id.property_card_alert_count).showBadge()
            cardView.findViewById<TextView>(R.id.property_card_alert_count).text = borrowerContext.alertCount.toString()
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. A
            // null alertColor gives 0, which is fully transparent.
            cardView.findViewById<TextView>(R.id.property_card_alert_count).backgroundTintList =
                ColorStateList.valueOf(borrowerContext.alertColor?.let { Color.parseColor(it) } ?: 0)
        }

        // The accent tint is applied whatever the alert count is, using the same colour rule as
        // the badge.
        cardView.findViewById<View>(R.id.property_card_accent).backgroundTintList =
            ColorStateList.valueOf(
                borrowerContext.alertColor?.let { Color.parseColor(it) } ?: 0
            )

        // The view model is told about the choice before HomeActivity starts. This activity is not
        // finished, so going back returns to the picker, which fetches again in onResume.
        cardView.setOnClickListener {
            logUtils.logEvent("CONTEXT_PICKER_context_picked")
            viewModel.updateBorrowerContext(borrowerContext.context)
            startActivity(Intent(this, HomeActivity::class.java))
        }

        return cardView
    }

    fun createSpacerView(borrowerContext: BorrowerContext.SpacerContext): View {
        val spacerView = View(this)
        // The height is used as raw pixels with no dp conversion, and toInt truncates it, so 12.7
        // becomes 12.
        spacerView.minimumHeight = borrowerContext.height.toInt()

        return spacerView
    }

    fun createTitleView(borrowerContext: BorrowerContext.TitleContext): View {
        // Titles get the same padding as cards but no elevation and no click action.
        val textView = inflater.inflate(R.layout.borrower_context_picker_title, null)
        textView.setStartPadding(32)
        textView.setEndPadding(32)
        textView.setTopPadding(16)

        textView.findViewById<TextView>(R.id.borrower_context_picker_title).text = borrowerContext.title

        return textView
    }
}
