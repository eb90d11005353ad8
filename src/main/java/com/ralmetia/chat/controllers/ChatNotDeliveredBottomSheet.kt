/*
 * Shows a bottom sheet offering retry, discard or cancel for a message that was not delivered.
 * create stores the callback and shows the sheet under the class's simple name as its tag. In
 * onCreateDialog, retry calls the callback with true and discard calls it with false, and both
 * then close the sheet. Cancel only closes it.
 */
package com.ralmetia.chat.controllers

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.app.R

class ChatNotDeliveredBottomSheet : BottomSheetDialogFragment() {

  companion object {
    fun create(
      manager: FragmentManager,
      onClick: (Boolean) -> Unit
    ): ChatNotDeliveredBottomSheet {
      return ChatNotDeliveredBottomSheet().apply {
        this.onClick = onClick
        // The callback is assigned before show, so it is already set when the dialog is built.
        show(manager, ChatNotDeliveredBottomSheet::class.java.simpleName)
      }
    }
  }

  /**
   * The callback is set only in create, so an instance built another way, for example one restored
   * by the system, has none and its buttons only dismiss the sheet.
   */
  lateinit var onClick: (Boolean) -> Unit

  @SuppressLint("InflateParams")
  override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
    val dialog = BottomSheetDialog(requireContext())
    // Inflated with no parent because the dialog has none yet; the lint warning is suppressed for
    // this.
    val content = LayoutInflater
      .from(requireContext())
      .inflate(R.layout.chat_not_delivered_bottom_sheet, null)

    content.findViewById<TextView>(ViewIds.retry_button).setOnClickListener {
      // Checking isInitialized avoids the exception a lateinit read would throw when no callback
      // was set.
      if (::onClick.isInitialized) onClick.invoke(true)
      this@ChatNotDeliveredBottomSheet.dialog?.dismiss()
    }
    content.findViewById<TextView>(ViewIds.discard_button).setOnClickListener {
      if (::onClick.isInitialized) onClick.invoke(false)
      this@ChatNotDeliveredBottomSheet.dialog?.dismiss()
    }
    content.findViewById<TextView>(ViewIds.cancel_button).setOnClickListener {
      this@ChatNotDeliveredBottomSheet.dialog?.dismiss()
    }

    dialog.setContentView(content)
    dialog.show()

    return dialog
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
