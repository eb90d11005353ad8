/*
 * Lets a user pick a document type from a searchable dropdown, edit its description and send a
 * request, while DocRequestViewModel holds the selection and does the loading, filtering and
 * sending. onCreate copies the loan and user identifiers from the launching intent into the view
 * model, observes its filtered list, send result and busy state, then asks it to load task options
 * and wires up the views. Typing in the dropdown writes the name into viewModel.selectedDocument
 * and asks for either filtered or recent documents. The observed list comes back as popup rows,
 * and tapping a row fills in the name and description and enables the send button. A successful
 * send closes the screen with RESULT_OK, and a failed one shows a snackbar with a retry action.
 */
package com.ralmetia.scanner.controllers

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.scan.DocDefinition
import com.ralmetia.scan.DocRequestViewModel
import com.ralmetia.snui.widget.SNUISearchDropdown
import com.ralmetia.ui.dialog.ProgressDialogFragment
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.common.util.hideKeyboard
import com.ralmetia.common.util.scaleEffect
import com.ralmetia.common.util.setFormattedText

/**
 * Activity which allows a system user to submit a request for a client to submit a document.
 */
class DocRequestActivity : SNBaseActivity() {

    /**
     * Scoped to this activity by the viewModels() delegate, so it outlives configuration changes
     * and keeps the typed name and description that initSearchViews puts back into the views.
     */
    private val viewModel: DocRequestViewModel by viewModels()

    /**
     * Assigned in onCreate and used by showDocuments to inflate one row per document.
     */
    lateinit var inflater: LayoutInflater

    /**
     * Null until the first busy update, then replaced by whatever ProgressDialogFragment.update
     * returns.
     */
    var progressDialog: ProgressDialogFragment? = null

    /**
     * Injects this activity's dependencies from the app component.
     */
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectDocRequestActivity(this)
    }

    // If the user clicks anywhere outside of a text input do two things:
    // - hide the keyboard
    // - clear the focus of the text input
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so a drag or release never hides the keyboard, and every
        // event still goes on to super, so the tapped view also gets the touch.
        if (event.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v is EditText) {
                val outRect = Rect()
                v.getGlobalVisibleRect(outRect)
                // getGlobalVisibleRect gives screen coordinates, which match rawX and rawY. For
                // example, with the field visible at (0,200)-(1080,320), a tap at y=500 falls
                // outside and the keyboard is hidden.
                if (!outRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    v.hideKeyboard()
                    v.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.doc_request_activity)

        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Configure the toolbar
        createRouter().apply {
            setTitleText(getString(R.string.new_task))
            setBackClickListener {
                onBackPressed()
            }
            applyToolbar()
        }

        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR needs API 26, so on older devices the white bars and
        // dark-icon flags are skipped together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.run {
                statusBarColor = ContextCompat.getColor(this@DocRequestActivity, R.color.sn_color_white)
                navigationBarColor = ContextCompat.getColor(this@DocRequestActivity, R.color.sn_color_white)
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }

        viewModel.run {
            // Read on every onCreate, including after recreation. getStringExtra gives null for an
            // extra that is missing.
            loanGuid = intent.getStringExtra("loan_guid")
            deviceId = intent.getStringExtra("app_user_guid")
            loanAppGuid = intent.getStringExtra("loan_app_guid")
        }

        // Registered with this activity as lifecycle owner, so these observers get updates only
        // while it is started and are removed when it is destroyed.
        viewModel.filteredDocuments.observe(
            this,
            object : Observer<List<DocDefinition>> {
                override fun onChanged(t: List<DocDefinition>) {
                    showDocuments(t)
                }
            }
        )

        viewModel.sendResult.observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // True finishes with RESULT_OK. False keeps the screen open and shows a
                    // failure snackbar anchored to the send button.
                    if (t) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        // showSnackbar can return null. In that case the safe call skips the retry
                        // action, and no snackbar is configured here.
                        SnackbarHelper.factory
                            .showSnackbar(
                                findViewById(ViewIds.send_request_button),
                                getString(R.string.send_request_failure)
                            )?.run {
                                this.setAction(getString(R.string.send_request_retry)) {
                                    // Retrying reports its outcome through this same sendResult
                                    // observer, so a repeated failure shows the snackbar again.
                                    viewModel.sendRequest()
                                }
                                // Duration in milliseconds, so the retry action stays visible for
                                // five seconds.
                                this.setDuration(5000)
                                this.show()
                            }
                    }
                }
            }
        )
        viewModel.busy.observe(
            this,
            object : Observer<Boolean> {
                override fun onChanged(t: Boolean) {
                    // A dialog restored with a recreated screen is reused; otherwise a new dialog is
                    // created for each busy period.
                    progressDialog = ProgressDialogFragment.update(supportFragmentManager, t, progressDialog)
                }
            }
        )

        // Runs on every onCreate, after the observers above are in place.
        viewModel.loadTaskOptions()

        findViewById<CardView>(ViewIds.doc_description_card).scaleEffect()

        findViewById<Button>(ViewIds.send_request_button).setOnClickListener { viewModel.sendRequest() }

        initSearchViews()
    }

    /**
     * Focus is cleared before the text is set. If the dropdown's text watcher fires on setText,
     * its hasFocus checks then take the dismiss branch instead of filtering again.
     */
    private fun selectDocument(docDefinition: DocDefinition) {
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).clearFocus()
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).dismissPopUp()
        this.hideKeyboard()
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).text = docDefinition.name
        // Setting the text fires the description watcher, which copies the chosen description into
        // viewModel.selectedDocument.
        findViewById<EditText>(ViewIds.doc_description).setText(docDefinition.description)
        findViewById<Button>(ViewIds.send_request_button).isEnabled = true
    }

    /**
     * The popup is shown only when the list is non-empty and the dropdown has focus. In every
     * other case, including an empty result, it is dismissed. For example, three matches while the
     * user is typing give three rows.
     */
    private fun showDocuments(list: List<DocDefinition>) {
        val searchDropdown = findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown)
        if (list.isNotEmpty() && findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hasFocus()) {

            searchDropdown.showPopUp()
            val views = ArrayList<View>()
            list.forEach { d ->
                val searchView = inflater.inflate(R.layout.doc_request_item, null, false)
                val itemTextView = searchView.findViewById<TextView>(ViewIds.doc_request_textView)
                // Highlights the part of each name that matches the current query, which
                // onTextChanged has already stored in selectedDocument.name.
                itemTextView.setFormattedText(StringUtils.highlightMatch(d.name, viewModel.selectedDocument.name))
                searchView.setOnClickListener {
                    selectDocument(d)
                }
                // The text view gets its own listener as well, so a tap on the label selects the
                // row whether or not the text view takes the click.
                itemTextView.setOnClickListener {
                    selectDocument(d)
                }
                views.add(searchView)
            }
            searchDropdown.setItems(views)
        } else {
            searchDropdown.dismissPopUp()
        }
    }

    private fun initSearchViews() {
        // @todo this is a long function, break it up into helper functions

        // ************** init Task text view **************
        if (viewModel.selectedDocument.name.isNotBlank()) {
            findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).text = viewModel.selectedDocument.name
        }
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hint = getString(R.string.task_name)
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).inputType = InputType.TYPE_CLASS_TEXT

        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).textWatcher = (object : TextWatcher {

            /**
             * before text changed, not used
             */
            override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

            }

            /**
             * text changed
             */
            override fun onTextChanged(s: CharSequence, arg1: Int, arg2: Int, arg3: Int) {
                // Every change, including clearing the field, is saved before filtering, so
                // showDocuments highlights against the latest query.
                viewModel.selectedDocument.name = s.toString()
                // Focused with text filters the list. Focused and blank shows recent documents.
                // Unfocused, whatever the text, dismisses the popup.
                if (findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hasFocus() and !s.isBlank()) {
                    // Filter search results list
                    viewModel.filterDocuments(s.toString())
                } else {
                    // Show recent results list
                    if (findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hasFocus() and s.isBlank()) {
                        viewModel.showRecentDocuments()
                    } else {
                        // Hide search results list
                        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).dismissPopUp()
                    }
                }
            }

            /**
             * after text changed
             */
            override fun afterTextChanged(arg0: Editable) {

            }
        })

        // Same branching as onTextChanged, except that losing focus does not dismiss the popup
        // here.
        findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).setFocusChangeListener {
            if (!findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).text.isBlank() && findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hasFocus()) {
                // Filter search results list
                viewModel.filterDocuments(findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).text)
            } else {
                // Show recent search results list
                if (findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).hasFocus()) {
                    viewModel.showRecentDocuments()
                }
            }
            // The button is updated only on focus changes and in selectDocument, not while typing.
            // Clearing the text enables nothing until focus changes again.
            findViewById<Button>(ViewIds.send_request_button).isEnabled =
                !findViewById<SNUISearchDropdown>(ViewIds.doc_request_dropdown).text.isBlank()
        }

        // *************** Init Description text view ***************
        if (viewModel.selectedDocument.description.isNotBlank()) {
            // Restores a description kept by the view model across recreation.
            findViewById<EditText>(ViewIds.doc_description).setText(viewModel.selectedDocument.description)
        }
        findViewById<EditText>(ViewIds.doc_description).run {
            this.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // Copies the description after each edit, including the setText calls in
                    // selectDocument and the restore above.
                    viewModel.selectedDocument.description = p0.toString()
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }
            })
        }
    }
}
