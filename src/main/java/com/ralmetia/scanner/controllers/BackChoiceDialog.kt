/*
 * Offers three ways back from a scanned page as a single-choice list: recrop, retake or start
 * over. The page and document travel in the dialog's arguments as bundles. They are re-parsed on
 * each read and written into the intent of the activity being launched. OK runs the action for the
 * last tapped row and then dismisses, while Cancel only dismisses.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage

class BackChoiceDialog : SNBaseDialogFragment() {
    /**
     * Index of the selected row. It starts at 0 to match the row checked initially, and the OK
     * handler reads 0, 1 and 2 as recrop, retake and start over.
     */
    private var choice = 0
    /**
     * Rebuilt from the arguments on every access rather than cached, so each launch method parses
     * its own copy; the same holds for page below.
     */
    private val document: DocData? get() = DocData.fromBundle(arguments?.getBundle("document"))
    private val page: ScanPage? get() = ScanPage.fromBundle(arguments?.getBundle("page"))

    override fun inject(component: ScreenInjector) {
        component.injectBackChoiceDialog(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val choices = resources.getStringArray(R.array.scanner_back_choices)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.scanner_back_choice_title).setSingleChoiceItems(
            choices, 0) { di, which ->
            choice = which
        }
            .setPositiveButton(R.string.basic_ok) { dialog, which ->
                when (choice) {
                    0 -> launchRecrop()
                    1 -> launchRetake()
                    2 -> launchStartOver()
                }
                dismiss()
            }
            .setNegativeButton(R.string.basic_cancel) { dialog, which -> dismiss() }
        return builder.create()
    }

    private fun launchRecrop() {
        logUtils.logEvent("SCAN_image_re_crop")
        val intent = Intent(activity, CropActivity::class.java)
        document?.writeToIntent(intent)
        page?.writeToIntent(intent)
        requireActivity().startActivity(intent)
    }

    private fun launchRetake() {
        logUtils.logEvent("SCAN_image_retake")
        val intent: Intent = Intent(activity, ScannerBaseActivity.activityClass)
        document?.writeToIntent(intent)
        page?.writeToIntent(intent)
        requireActivity().startActivity(intent)
    }

    /**
     * Unlike the other two actions, this one carries no page or document. It finishes the hosting
     * activity after starting the main screen, so pressing back from there does not return to it.
     */
    private fun launchStartOver() {
        logUtils.logEvent("SCAN_start_over")
        val intent = Intent(activity, ScannerMain::class.java)
        requireActivity().startActivity(intent)
        dismiss()
        requireActivity().finish()
    }

    companion object {
        /**
         * Values are kept in the arguments, as the bundles each writes for an intent, so they
         * survive the fragment being recreated by the system.
         */
        fun newInstance(page: ScanPage?, document: DocData?): BackChoiceDialog {
            return BackChoiceDialog().apply {
                arguments = Bundle().apply {
                    putBundle("page", page?.let { Intent().also(it::writeToIntent).extras })
                    putBundle("document", document?.let { Bundle().also(it::saveToBundle) })
                }
            }
        }
    }
}
