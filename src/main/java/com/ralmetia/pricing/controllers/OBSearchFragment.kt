/*
 * Hosts a pricing search form inside OBActivity, built on FormFragment. onViewCreated reads the
 * CAN_EDIT_FROM_SEARCH argument. If the activity reports a connection, it also observes
 * pricingLiveData through FormObserver, which dismisses dialogs and passes each form to
 * onFormLoaded. showForm checks the connection again, removes that observer, and sends the form to
 * submitFormUpdate or submitForm depending on the flag. Dialogs are dismissed when the view or the
 * fragment is destroyed, and progress is dismissed on errors.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.ralmetia.ViewIds
import com.ralmetia.common.util.hide
import com.ralmetia.util.isTruthy
import com.ralmetia.customform.Form
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.loans.client.s__54020.R

class OBSearchFragment : FormFragment() {

    //===============================================================================
    //
    // Private Members
    //
    //===============================================================================

    private var canEditFromSearch: Boolean = false

    //===============================================================================
    //
    // Overriding Base Class Functions
    //
    //===============================================================================

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Adds the custom form menu. Its close item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.custom_form_fragment_menu, menu)
        return super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        // Dialogs are dismissed here as well as in onDestroyView, so a fragment destroyed after
        // its view was gone still clears them.
        super.onDestroy()

        // Destroy dialogs
        getOBActivity().dismissDialogs()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Destroy dialogs
        getOBActivity().dismissDialogs()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close finishes the host activity. Any other item returns false without reaching super.
        if (item.itemId == R.id.custom_form_close) {
            getOBActivity().finish()
            return super.onOptionsItemSelected(item)
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get flag indicating if we can edit (default: false)
        canEditFromSearch = isTruthy(arguments?.getBoolean("CAN_EDIT_FROM_SEARCH"))

        // Hide the progress
        requireView().findViewById<View>(ViewIds.formProgress).hide()

        // We have menu options
        setHasOptionsMenu(true)

        // Grab the parent activity
        val activity = getOBActivity()

        // Watch for live data
        if (activity.checkConnection())
            // Without a connection nothing is observed, so no form is loaded by this view.
            activity.pricingLiveData.observe(viewLifecycleOwner, FormObserver(activity, this))

        // Log event
        activity.logUtils.logEvent("ob_search_screen_displayed")

        // Log screen
        activity.logUtils.logEvent("OB_new_pricing_form")
    }

    /**
     * Progress is dismissed before the base class reports the error.
     */
    override fun reportError(throwable: Throwable?) {
        // Dismiss progress
        getOBActivity().dismissProgress()

        // Report error
        super.reportError(throwable)
    }

    override fun showForm(form: Form) {

        // Get activity
        val activity = getOBActivity()

        // Check connection
        if (!activity.checkConnection())
            // With no connection the form is neither submitted nor detached from pricingLiveData.
            return

        // Remove observer
        activity.pricingLiveData.removeObservers(viewLifecycleOwner)

        // Because the observer was removed first, later pricingLiveData emissions no longer reload
        // the form after submission.
        if (canEditFromSearch)
            activity.submitFormUpdate(form)
        else
            activity.submitForm(form)
    }

    override fun showValidationErrors(f: Form) {
        // Do nothing
    }

    //===============================================================================
    //
    // Private Class
    //
    //===============================================================================

    private class FormObserver(private val activity: OBActivity, private val fragment: OBSearchFragment) : Observer<Form> {

        //===========================================================================
        //
        // Overriding Base Class Functions
        //
        //===========================================================================

        override fun onChanged(formList: Form?) {

            // Dismiss dialogs
            activity.dismissDialogs()

            // Forward form
            fragment.onFormLoaded(formList!!)
        }

    }

    //===============================================================================
    //
    // Get / Set
    //
    //===============================================================================

    private fun getOBActivity(): OBActivity {
        val activity = requireActivity()
        // This accessor is separate from OBBaseFragment's and throws IllegalArgumentException for
        // a host of the wrong type.
        return if (activity is OBActivity) activity else throw IllegalArgumentException("Fragment created on wrong activity")
    }
}
