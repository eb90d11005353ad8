/*
 * Shows a bottom sheet for one cell number with a call action and a text action. The companion
 * show stores the number in the arguments and displays the sheet. Each onResume calls refresh,
 * which fills in the title and sets both actions to call ProfileActivity, with texting going
 * through its confirmation method.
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

class CallMessageBottomSheet: SNBottomSheet(){

    /**
     * Read lazily from the arguments. A missing argument yields an empty string, which is then
     * shown and passed on as it is.
     */
    private val cellPhone by lazy { arguments?.getString("cell") ?: "" }
    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectCallMessageBottomSheet(this)
    }

    companion object {
        fun show(fm: FragmentManager, cellPhone: String): CallMessageBottomSheet {
            return CallMessageBottomSheet().apply {
                arguments = Bundle().apply {
                    putString("cell", cellPhone)
                }
            }.also { it.show(fm, "CallBottomSheet") }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.call_message_bottom_sheet,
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
        // Does nothing until the dialog exists. The !! lookups require all three ids in the
        // call_message_bottom_sheet layout, and the handlers require the host to be a
        // ProfileActivity.
        dialog?:return
        val label = dialog?.findViewById<TextView>(ViewIds.call_message_title)!!
        label.text = getString(R.string.cell_phone, cellPhone)
        dialog?.findViewById<TextView>(ViewIds.call_message_call)!!.setOnClickListener {
            (activity as ProfileActivity).dialPhone(cellPhone)
        }

        dialog?.findViewById<TextView>(ViewIds.call_message_text)!!.setOnClickListener {
            (activity as ProfileActivity).textWithConfirm(cellPhone)
        }
    }
}
