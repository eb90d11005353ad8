package com.ralmetia.loans.client.dialogs

import android.content.Intent
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.loans.client.activities.VOARequestFormActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.util.LoanOrderService
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A bottom sheet that can start a VOA order for its loan or loan app, or, while an order is still
 * processing, resend the borrower's VOA email.
 */
abstract class VoaBottomSheet : SNBottomSheet() {

    lateinit var voaUtils: LoanOrderService

    /** Asks the host screen to reload its data, then closes this sheet. */
    fun refreshAndDismiss() {
        (activity as? ActivityCallbacks)?.refresh(true)
        dismiss()
    }

    /** Opens the VOA request form for the loan or loan app in [pair]. */
    fun orderVoa(pair: VOARefreshPair) {
        startActivity(Intent(activity, VOARequestFormActivity::class.java).putExtra("VOA_REFRESH_PAIR", pair))
    }

    /** Says the order is not ready yet and, when confirmed, resends the borrower's VOA email. */
    fun showProcessingVoaOrder(pair: VOARefreshPair) {
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.voa_not_ready)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val appContext = context.applicationContext
                voaUtils.checkOrderLinked(pair)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ sent ->
                        val message = if (sent) R.string.voa_email_sent else R.string.error_completing_request
                        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
                    }, {
                        Toast.makeText(appContext, R.string.error_completing_request, Toast.LENGTH_SHORT).show()
                    })
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
