/*
 * Shows a single-choice dialog where the user picks a scan mode (colour, gray or black and white)
 * before the scanner starts. The companion's create packs the caller's document name, contact,
 * filter, assignment and folder into the fragment arguments and shows the dialog. onCreateDialog
 * reads them back into a ScanPage filter state and a lazily built DocData. ChoiceAdapter draws the
 * rows from ScanChoice.itemsFor and reports each new pick through its PublishSubject, which
 * updates the filter state. On OK an analytics event is logged, and the tips screen or the scanner
 * activity is started with both the filter state and the DocData written into the intent.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.ralmetia.GlobalApplication
import com.ralmetia.contacts.ContactReference
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanFilter
import com.ralmetia.scan.ScanPage
import com.ralmetia.scanner.utils.ScannerUtils
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

/**
 * *STOP!!!!*
 * If you're creating or updating the instance of the class, please
 * utilize the companion object 'create' before passing workflow to the ScanTypeDialog
 * */
class ScanTypeDialog : SNBaseDialogFragment() {


    /**
     * Raw filter type from the FILTER_ID argument. It stays null when the caller passed no filter,
     * and the OK handler then logs "no recommendation".
     */
    private var filterId: Int? = null
    private var selectedFolder: LoanDocFolder? = null
    private lateinit var docName: String
    /**
     * Holds the scans directory and the chosen mode. Selection events overwrite filterType, and
     * the whole state is copied into the scanner intent on OK.
     */
    private val filterState = ScanPage()
    private lateinit var adapter: ChoiceAdapter
    /**
     * Built once, on first access, from selectedFolder and docName as they are at that moment, so
     * both must be set first. Later changes to either field do not reach the DocData.
     */
    private val docDataLazy by lazy { DocData.create(selectedFolder, docName) }

    /**
     * scannerUtils and prefs are filled only by the inject call at the start of onCreateDialog.
     */
    @Inject
    lateinit var scannerUtils: ScannerUtils
    @Inject
    lateinit var prefs: SettingsStore

    private fun lazyDocData() = docDataLazy

    override fun inject(component: ScreenInjector) {
        component.inject(this)
    }

    /**
     * Emptied whenever the dialog's view is destroyed.
     */
    private var viewCache = hashMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before the arguments are read, because scannerUtils.scansDir is used a few
        // lines below and prefs is used in the OK handler.
        inject(GlobalApplication.appComponent)

        // If arguments is null, this whole block is skipped and docName is never assigned. In that
        // case the lazy DocData would throw when the OK button reads it.
        arguments?.apply {

            selectedFolder = getParcelable("SELECTED_FOLDER")
            // A missing DOC_NAME becomes an empty string. This keeps the lateinit docName
            // initialised before lazyDocData() is first called below.
            docName = getString("DOC_NAME") ?: ""
            filterState.fileDir = scannerUtils.scansDir

            // Inside this block, getParcelable, getInt, getString and containsKey come from the
            // arguments Bundle, while properties such as contact, loanId and loanAppId are set on
            // the DocData.
            lazyDocData().apply {
                contact = getParcelable("CONTACT_ID")

                selectedFolder?.apply {
                    // Only the ids that exist on the folder are copied. A folder without a loan or
                    // loan app leaves those DocData ids as they were.
                    loanID?.let {
                        lazyDocData().loanId = it.id
                    }
                    loanAppID?.let {
                        lazyDocData().loanAppId = it.id
                    }
                }
                // filterType is overwritten only when the key exists; otherwise it keeps
                // ScanPage's own starting value.
                if (containsKey("FILTER_ID")) {
                    filterId = getInt("FILTER_ID")
                    filterState.filterType = getInt("FILTER_ID")
                }
                if (containsKey("ASSIGNMENT_ID")) {
                    assignmentId = getString("ASSIGNMENT_ID")
                }

            }
        }

        // For example, filterType 2 yields the rows gray (recommended), black and white, then
        // colour. The adapter finds mode 2 at row 0 and checks it.
        val items = ScanChoice.itemsFor(filterState.filterType)
        adapter = ChoiceAdapter(requireContext(), items, filterState.filterType)
        // Each pick of a different row pushes its mode here. Tapping the row that is already
        // selected emits nothing, because select returns early.
        adapter.selectionSubject.subscribe(
                {
                    filterState.filterType = it

                }
        )

        // The click listener is null because each row handles its own taps through getView.
        // adapter.selected only sets the row that starts checked.
        return AlertDialog.Builder(activity)
                .setTitle(R.string.scanner_doc_choice_title)
                .setSingleChoiceItems(adapter, adapter.selected, null)

                .setPositiveButton(R.string.basic_ok) { _, _ ->
                    val bundle = Bundle()
                    bundle.putInt("value", filterState.filterType)
                    bundle.putString("filter_type_doc_name", lazyDocData().docName)
                    // true when the caller supplied no FILTER_ID. For example, FILTER_ID 2 with
                    // gray kept gives no_recommendation false and used_recommendation true.
                    bundle.putBoolean("filter_type_no_recommendation", filterId == null)
                    // With no FILTER_ID argument, the chosen mode is compared to the mode of
                    // row 0, which itemsFor always makes the recommended one.
                    bundle.putBoolean("filter_type_used_recommendation", filterState.filterType == (filterId ?: adapter.modeAt(0)))

                    //  Only record the upload event if none is stored yet
                    if (prefs.getStringOrDefault(PrefKey.CURRENT_DOC_UPLOAD_EVENT) == null) {
                        prefs.putOrClearString(
                                PrefKey.CURRENT_DOC_UPLOAD_EVENT,
                                "SCAN_chose_take_picture"
                        )
                    }
                    logUtils.logEvent("SCAN_chose_take_picture", bundle)
                    // The tips screen is started instead of the scanner until the
                    // HAS_SEEN_SCANNER_TIPS flag is set.
                    val target = if (prefs.getFlag(FlagSetting.HAS_SEEN_SCANNER_TIPS)) {
                        ScannerBaseActivity.activityClass()
                    } else {
                        ScannerTipsActivity::class.java
                    }

                    startActivity(Intent(activity, target)
                            .apply {
                                // Extras from the filter state and the DocData are both written
                                // onto the same intent. If they share a key, the values written
                                // last from the DocData take precedence.
                                filterState.writeToIntent(this)
                                lazyDocData().applyToIntent(this)
                            })
                    dismiss()
                }
                .setNegativeButton(R.string.basic_cancel) { _, _ ->
                    dismiss()
                }
                .create()
    }

    companion object {
        /** As create, with no scan filter; shows the dialog. */
        fun launch(manager: FragmentManager, docName: String = "", contactId: ContactReference? = null, assignmentId: String? = null, folder: LoanDocFolder? = null) =
            create(manager, docName, contactId, null, assignmentId, folder)

        /**
         * DOC_NAME is always stored, even as the empty default. The other keys are stored only
         * when non-null, so onCreateDialog can test for missing keys. The filter is stored as its
         * filterType int.
         */
        fun create(manager: FragmentManager,
                   docName: String = "",
                   contactId: ContactReference? = null,
                   filterId: ScanFilter? = null,
                   assignmentId: String? = null,
                   selectedFolder: LoanDocFolder? = null
        ): ScanTypeDialog {
            val bundle = Bundle()
            bundle.putString("DOC_NAME", docName)
            contactId?.apply { bundle.putParcelable("CONTACT_ID", contactId) }
            filterId?.apply { bundle.putInt("FILTER_ID", filterId.filterType) }
            assignmentId?.apply { bundle.putString("ASSIGNMENT_ID", assignmentId) }
            selectedFolder?.apply { bundle.putParcelable("SELECTED_FOLDER", selectedFolder) }
            val dialog = ScanTypeDialog()
                    .apply {
                        arguments = bundle
                    }
            // The dialog is shown at once under the tag "NewScan", and the same instance is
            // returned.
            dialog.show(manager, "NewScan")
            return dialog
        }
    }

    /**
     * One dialog row: a title, an optional subtitle and the mode it selects.
     */
    private class ScanChoice(
            @StringRes val titleRes: Int,
            @StringRes val subtitleRes: Int?,
            val mode: Int
    ) {
        companion object {
            // Modes: 1 = color, 2 = gray, 3 = black and white
            fun itemsFor(filterType: Int): Array<ScanChoice> {
                // The mode passed in always comes first, under the recommended title. Any value
                // other than 1 or 2, including unknown ones, falls to the black-and-white-first
                // list.
                return when (filterType) {
                    1 -> arrayOf(
                            ScanChoice(
                                    R.string.scanner_recommended_choice_title,
                                    R.string.scanner_color_subtitle,
                                    1
                            ),
                            ScanChoice(
                                    R.string.scanner_b_w,
                                    R.string.scanner_b_w_subtitle,
                                    3
                            ),
                            ScanChoice(
                                    R.string.scanner_gray,
                                    R.string.scanner_gray_subtitle,
                                    2
                            )
                    )

                    2 -> arrayOf(
                            ScanChoice(
                                    R.string.scanner_recommended_choice_title,
                                    R.string.scanner_gray_subtitle,
                                    2
                            ),
                            ScanChoice(
                                    R.string.scanner_b_w,
                                    R.string.scanner_b_w_subtitle,
                                    3
                            ),
                            ScanChoice(
                                    R.string.scanner_color,
                                    R.string.scanner_color_subtitle,
                                    1
                            )
                    )

                    else -> arrayOf(
                            ScanChoice(
                                    R.string.scanner_recommended_choice_title,
                                    R.string.scanner_b_w_subtitle,
                                    3
                            ),
                            ScanChoice(
                                    R.string.scanner_color,
                                    R.string.scanner_color_subtitle,
                                    1
                            ),
                            ScanChoice(
                                    R.string.scanner_gray,
                                    R.string.scanner_gray_subtitle,
                                    2
                            )
                    )
                }
            }
        }
    }

    private class ChoiceAdapter(
            context: Context,
            private val items: Array<ScanChoice>,
            filterType: Int?
    ) : BaseAdapter() {
        private val inflater = LayoutInflater.from(context)
        /**
         * Row that starts checked. For the lists built by itemsFor, a known mode always sits at
         * row 0. An unknown value such as 0 gets the else list, where indexOfFirst finds no 0,
         * returns -1, and indexOfMode maps that to row 0.
         */
        var selected = filterType?.let { indexOfMode(it) } ?: 0
            private set

        /**
         * Hot subject, so only subscribers present when onNext runs receive the mode.
         */
        val selectionSubject = PublishSubject.create<Int>()

        fun modeAt(position: Int) = items[position].mode

        /**
         * Falls back to row 0 when no row has the mode.
         */
        fun indexOfMode(mode: Int) = items.indexOfFirst { it.mode == mode }
                .let { if (it == -1) 0 else it }

        /**
         * Selects the item at a certain position.
         * Fires this through [selectionSubject].
         *
         * @returns The newly selected mode, or null if it was not a new selection
         */
        fun select(position: Int): Int? {
            if (selected != position) {
                selected = position
                // Redraws the rows so getView re-evaluates which radio button is checked.
                notifyDataSetChanged()
                val newMode = modeAt(position)
                selectionSubject.onNext(newMode)
                return newMode
            }
            return null
        }

        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row view is reused, and every field is rebound below.
            val view = convertView
                    ?: inflater.inflate(R.layout.single_choice_subtitled, parent, false)

            val item = items[position]
            view.findViewById<TextView>(R.id.title).apply {
                text = context.getString(item.titleRes)
            }
            view.findViewById<TextView>(R.id.subTitle).apply {
                val resId = item.subtitleRes
                // A null subtitle hides the line. Every row built by itemsFor has a subtitle, so
                // this branch is for other row sets.
                if (resId != null) {
                    text = context.getString(resId)
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
            view.findViewById<RadioButton>(R.id.radio).apply {
                isChecked = position == selected
                // The radio button ignores touches, so taps fall through to the row's own click
                // listener.
                isClickable = false
            }
            // The listener is reset on each bind, so a recycled view selects its current position.
            view.setOnClickListener { select(position) }
            return view
        }
    }
    
    override fun clearViewCache(){
        viewCache.clear()
    }

    /**
     * After the base teardown, the cache is emptied so no views are held past this point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


}
