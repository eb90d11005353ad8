/*
 * Shows a bottom sheet with a contact's cell and office numbers, each of which dials that number
 * when tapped. The companion show puts both numbers into the arguments and displays the sheet.
 * onCreateDialog inflates the layout into a BottomSheetDialog, and each onResume calls refresh,
 * which fills the two labels and sets their click handlers.
 */
package com.ralmetia.contacts.views

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.contacts.controllers.ProfileActivity
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.s__54020.R

class CallBottomSheet: SNBottomSheet(){

    /**
     * Both numbers are read from the arguments once, on first use, and become an empty string when
     * the argument is missing.
     */
    private val cellPhone by lazy { arguments?.getString("cell") ?: "" }
    private val officePhone by lazy {  arguments?.getString("office") ?: "" }

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectCallBottomSheet(this)
    }

    companion object {
        fun show(fm: FragmentManager, cellPhone: String, officePhone: String): CallBottomSheet {
            return CallBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("cell", cellPhone)
                    putString("office", officePhone)
                }
            }.also { it.show(fm, "CallBottomSheet") }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.call_bottom_sheet,
            null
        )
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        refresh(false)
    }

    override fun refresh(forceReload: Boolean) {
        // Does nothing while no dialog exists. Each findViewById below uses !!, so both ids must
        // be present in the inflated layout or refresh throws.
        dialog?:return
        val label = dialog?.findViewById<TextView>(ViewIds.cell_number)!!
        label.text = getString(R.string.cell_phone, cellPhone)
        // On a tap the host activity is cast to ProfileActivity, so the sheet must only be shown
        // from that activity.
        dialog?.findViewById<TextView>(ViewIds.cell_number)!!.setOnClickListener {
            (activity as ProfileActivity).dialPhone(cellPhone)
        }

        val offLabel = dialog?.findViewById<TextView>(ViewIds.office_number)!!
        offLabel.text = getString(R.string.office_phone, officePhone)
        dialog?.findViewById<TextView>(ViewIds.office_number)!!.setOnClickListener {
            (activity as ProfileActivity).dialPhone(officePhone)
        }
    }
}
