/*
 * On click, asks the bottom sheet's contact utilities to make this contact the default, and shows
 * the progress bar while it waits. The subscription is handed to the bottom sheet through
 * addDisposable. On success it hides the progress bar and the layout, passes the result to
 * updateDefaultContact, and shows a toast with the contact's name. On failure it hides only the
 * progress bar, logs the error and shows a generic error toast.
 */
package com.ralmetia.contacts.controllers

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.AppResources.R

class SetDefaultClickListener(internal val contactBottomSheet: ContactBottomSheet, internal val progressBar: ProgressBar, internal val contact: Contact, internal val layout: LinearLayout) : View.OnClickListener {
    override fun onClick(v: View) {
        progressBar.show()
        contactBottomSheet.addDisposable(contactBottomSheet.contactUtils.setDefaultContact(contact.reference)
            .subscribe({ result ->
                progressBar.hide()
                layout.hide()
                contactBottomSheet.updateDefaultContact(result)
                Toast.makeText(contactBottomSheet.activity, contactBottomSheet.getString(R.string.contact_set_as_default, contact.displayName), Toast.LENGTH_SHORT).show()
            }
            ) { e ->
                progressBar.hide()
                e.printStackTrace()
                contactBottomSheet.logUtils.logError(e)
                Toast.makeText(contactBottomSheet.activity, contactBottomSheet.getString(R.string.an_error_occurred), Toast.LENGTH_SHORT).show()
            })
    }

}
