/*
 * Shows the extra-fields step of OBActivity in one of two modes, chosen from fragment arguments.
 * When LOS fields are editable it behaves as the base form; otherwise it inflates its own layout
 * and lists the visible field labels as read-only inputs in a RecyclerView. Forms arrive from the
 * activity's form live data through FormObserver, which dismisses dialogs and sends each form to
 * the display for the current mode. A menu action calls cancelAndRestart and then starts a search
 * once the pricing live data next emits. The mode flags are read in onCreateView, which has to run
 * before onViewCreated and FormObserver use them.
 */
package com.ralmetia.pricing.controllers

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.customform.Form
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2
import com.ralmetia.util.dpToPx

class OBExtraFieldsFragment : FormFragment() {

    private var missingLosFields = false // read from the fragment arguments
    private var updateLosFieldsEnabled = false // read from the fragment arguments
    /**
     * Holding this reference lets a repeated tap remove the earlier, still-waiting observer before
     * it registers a new one.
     */
    private var pricingObserver: Observer<Form>? = null // pending one-shot search trigger

    private fun requireObActivity(): OBActivity {
        val activity = requireActivity() as? OBActivity
        return activity ?: throw IllegalArgumentException("Fragment created on wrong activity")
    }

    /**
     * For example, missing=true with update=false gives false, missing=true with update=true gives
     * true, and missing=false always gives true.
     */
    private fun isLosEditable(): Boolean {
        return !missingLosFields || updateLosFieldsEnabled
    }

    override fun showForm(form: Form) {
        requireObActivity().submitFormUpdate(form)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.ob_extra_info_menu, menu)

        // The action view itself takes the click; when push updates are enabled, its text is
        // changed to the edit-loan-details string.
        menu.findItem(R.id.scenario_only_button)?.actionView?.also { rootView ->
            if (requireObActivity().isPushUpdatesEnabled) {
                rootView.findViewById<TextView>(ViewIds.scenarioOnlyButtonText)?.text = getString(R.string.ob_edit_loan_details)
            }

            rootView.setOnClickListener {
                val pricingLiveData = requireObActivity().pricingLiveData
                // Removes a trigger from an earlier tap that has not fired yet, so only the latest
                // tap leaves a pending search.
                pricingObserver?.let { pricingLiveData.removeObserver(it) }
                requireObActivity().cancelAndRestart()

                // start the search once the pricing live data emits
                pricingObserver = object : androidx.lifecycle.Observer<Form> {
                    override fun onChanged(form: Form) {
                        // Removing itself on the first emission makes the search start only once
                        // per tap.
                        pricingLiveData.removeObserver(this)
                        pricingObserver = null
                        requireObActivity().startSearch(true)
                    }
                }.also { pricingLiveData.observe(viewLifecycleOwner, it) }

            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Missing arguments or keys default to false, which makes isLosEditable return true.
        missingLosFields = arguments?.getBoolean("MISSING_LOS_FIELDS") ?: false
        updateLosFieldsEnabled = arguments?.getBoolean("UPDATE_LOS_FIELDS_ENABLED") ?: false
        // The read-only layout has to contain ViewIds.closeQuoteButton and
        // ViewIds.obExtraInfoList, because onViewCreated and populateExtraInfoList look them up.
        return if (isLosEditable()) {
            super.onCreateView(inflater, container, savedInstanceState)
        }
        else {
            inflater.inflate(R.layout.ob_extra_fields_fragment, container, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requireObActivity().dismissDialogs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireObActivity().dismissDialogs()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button, drawn with the close icon, finishes the activity; other items return
        // false without reaching super.
        if (item.itemId == android.R.id.home) {
            requireObActivity().finish()
            return super.onOptionsItemSelected(item)
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base view setup runs only in editable mode, which matches the view that onCreateView
        // chose.
        if (isLosEditable()) {
            super.onViewCreated(view, savedInstanceState)
        }
        else {
            requireView().findViewById<LinearLayout>(ViewIds.closeQuoteButton).setOnClickListener {
                requireObActivity().startSearch(true)
            }
        }

        setHasOptionsMenu(true)
        // remove Form submit button
        val submitFormButton = requireView().findViewById<View>(ViewIds.submitFormButton)
        submitFormButton?.let { ViewUtils.hide(it) }

        // use the close (x) icon for the home button
        val closeClickIcon = requireObActivity().getDrawable(R.drawable.sn_icon_exit)
        closeClickIcon?.setTint(Color.WHITE)
        requireObActivity().supportActionBar?.setHomeAsUpIndicator(closeClickIcon)

        // Without a connection the form live data is never observed, so nothing is loaded or
        // listed.
        if (!requireObActivity().checkConnection()) return

        requireObActivity().getFormLiveData().observe(viewLifecycleOwner, FormObserver(requireObActivity(), this))
    }

    override fun showValidationErrors(form: Form) {

    }

    /**
     * Observes the activity's form live data
     */
    private class FormObserver(private val activity: OBActivity, private val fragment: OBExtraFieldsFragment) : Observer<Form> {

        /**
         * Dismisses dialogs on every emission, then either loads the form into the editable view
         * or lists its labels read-only.
         */
        override fun onChanged(form: Form) {

            activity.dismissDialogs()
            if (fragment.isLosEditable())
                fragment.onFormLoaded(form)
            else fragment.populateExtraInfoList(form)
        }
    }

    /**
     * Runs on every form emission and builds a new layout manager and adapter each time. For
     * example, fields A, obResultsType, hidden C and D yield the labels of A and D.
     */
    private fun populateExtraInfoList(form: Form) {
        requireView().findViewById<RecyclerView>(ViewIds.obExtraInfoList).also {
            it.layoutManager = LinearLayoutManager(requireObActivity())
        }.also {
            val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.obExtraInfoList)
            val extraFieldsAdapter = ExtraFieldsAdapter(requireObActivity())
            // labels of the visible fields, without the results type field
            val qualifyingInfoList = form.fieldDefinitions
                .filter {
                        form -> !(
                        form.name == "obResultsType" ||
                                form.isHidden
                        )
                    }
                    .map { fieldDefinition -> fieldDefinition.label }
            extraFieldsAdapter.submitList(qualifyingInfoList)
            recyclerView.adapter = extraFieldsAdapter
        }
    }

    /**
     * Each label becomes a non-editable SNUIInput with 16dp start and end margins; the view holder
     * adds nothing beyond its item view.
     */
    inner class ExtraFieldsAdapter(private val context: Context): ListAdapter<String,
            ExtraFieldsAdapter.ExtraFieldViewHolder>(itemCallback) {

        inner class ExtraFieldViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onBindViewHolder(holder: ExtraFieldViewHolder, position: Int) {
            (holder.itemView as? SNUIInput)?.also {
                it.text = getItem(position)
                it.setEditable(false)
                ViewUtils2.setStartMargin(it,
                    dpToPx(16f, it.context.resources))
                ViewUtils2.setEndMargin(it,
                    dpToPx(16f, it.context.resources))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtraFieldViewHolder {
            val view = SNUIInput(context)
            return ExtraFieldViewHolder(view)
        }
    }

    companion object {
        /**
         * The items are the label strings themselves, so identity and contents both use plain
         * equality, and duplicate labels count as the same item.
         */
        val itemCallback: DiffUtil.ItemCallback<String> = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }
}
