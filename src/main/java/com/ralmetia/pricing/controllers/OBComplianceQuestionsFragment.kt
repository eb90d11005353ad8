/*
 * Shows a form inside OBActivity, which it requires as its host. Form data arrives through the
 * activity's loan live data and goes to onFormLoaded, while showForm hands a form back to the
 * activity's submitCustomForm. The form's own submit button is hidden, and the activity's dialogs
 * are dismissed whenever a form arrives and again when the view or the fragment is destroyed.
 */
package com.ralmetia.pricing.controllers

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.ralmetia.ViewIds
import com.ralmetia.customform.Form
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.util.ViewUtils

class OBComplianceQuestionsFragment: FormFragment() {

        /**
         * Casts the host activity; any host other than OBActivity throws IllegalArgumentException,
         * and requireActivity itself throws while the fragment is not attached.
         */
        private fun requireObActivity(): OBActivity {
            val activity = requireActivity() as? OBActivity
            return activity ?: throw IllegalArgumentException("Fragment created on wrong activity")
        }

        override fun showForm(form: Form){
            requireObActivity().submitCustomForm(form)
        }

        override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
            inflater.inflate(R.menu.custom_form_fragment_menu, menu)
            super.onCreateOptionsMenu(menu, inflater)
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
            // Only the close item finishes the activity; every other item returns false without
            // reaching super.
            if (item.itemId == R.id.custom_form_close) {
                requireObActivity().finish()
                return super.onOptionsItemSelected(item)
            }
            return false
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)

            // remove Form submit button
            val submitFormButton = requireView().findViewById<View>(ViewIds.submitFormButton)
            submitFormButton?.let { ViewUtils.hide(it) }

            // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed
            // and registered again for each new view.
            requireObActivity().getLoanLiveData().observe(viewLifecycleOwner, object : androidx.lifecycle.Observer<Form>{
                override fun onChanged(form: Form) {
                    requireObActivity().dismissDialogs()
                    onFormLoaded(form)
                }
            })
        }

        override fun showValidationErrors(form: Form) {

        }
    }
