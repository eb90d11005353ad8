/*
 * Shows an error page for a failed account refresh. The title, subtitle, action text and which
 * buttons appear all depend on the error type string in the intent. For most types, the page can
 * send a link for the order named by ORDER_GUID, with or without a message collected in a dialog.
 * Both buttons reach sendFixLink, which calls linkOrder, shows the result as a toast and finishes.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.gone
import com.ralmetia.util.UiUtils.toastShortText
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.dialogs.FixLinkMessageDialog
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.LoanOrderService
import javax.inject.Inject

class VOARefreshErrorPage : SNBaseActivity() {

    @Inject lateinit var voaUtils: LoanOrderService

    /**
     * Replaced in onCreate with DEFAULT_ERROR when the extra is missing. Unknown values fall into
     * each when's else branch.
     */
    private var errorType: String = ""
    private var orderGuid: String? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectVOARefreshErrorPage(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_refresh_error)
        this.createRouter().apply {
            setTitle(R.string.voa_page_title)
            setBackClickToFinish()
            applyToolbar()
        }
        errorType = intent.getStringExtra("VOA_REFRESH_ERROR") ?: "DEFAULT_ERROR"
        orderGuid = intent.getStringExtra("ORDER_GUID")
        // Must run after setContentView, because it looks up views in the inflated layout.
        bindErrorView()
    }

    private fun bindErrorView() {
        findViewById<ImageView>(ViewIds.warning_icon).apply {
            // Keeps any drawable the layout already set and uses the warning icon only when there
            // is none.
            val errorTypeDrawable = drawable
                ?: this@VOARefreshErrorPage.resources.getDrawable(R.drawable.sn_icon_warning, null)
            setImageDrawable(errorTypeDrawable)
        }
        findViewById<TextView>(ViewIds.voa_error_title).apply {
            // RETRIABLE_REFRESH_ERROR and DEFAULT_ERROR are not listed here, so both get the
            // default header.
            text =  when(errorType) {
                "NEEDS_USER_ACTION" -> lookupString(R.string.voa_error_header_user_action)
                "INVALID_CREDENTIALS" -> lookupString(R.string.voa_error_header_invalid_credentials)
                "INVALID_CREDENTIALS_NO_ACTION" -> lookupString(R.string.voa_error_header_invalid_credentials_no_action)
                "REFRESH_PERIOD_EXPIRED" -> lookupString(R.string.voa_error_header_refresh_period_expired)
                "MFA" -> lookupString(R.string.voa_error_header_mfa)
                else -> lookupString(R.string.voa_error_header_default)
            }
        }
        // These two types show only the header and action text, with no subtitle.
        if (errorType == "INVALID_CREDENTIALS_NO_ACTION"
            || errorType == "REFRESH_PERIOD_EXPIRED") {
            findViewById<TextView>(ViewIds.voa_error_subtitle).apply {
                gone()
            }
        } else {
            findViewById<TextView>(ViewIds.voa_error_subtitle).apply {
                // For example, RETRIABLE_REFRESH_ERROR gets its own description here even though
                // its action text is hidden below.
                text = lookupString(when(errorType) {
                    "MFA" -> R.string.voa_error_description_mfa
                    "RETRIABLE_REFRESH_ERROR" -> R.string.voa_error_description_retriable
                    "NEEDS_USER_ACTION" -> R.string.voa_error_description_user_action
                    "INVALID_CREDENTIALS" -> R.string.voa_error_description_invalid_credentials
                    else -> R.string.voa_error_description_default
                })
            }
        }
        // Only the retriable type hides the action text. INVALID_CREDENTIALS, for instance, falls
        // to the default action string.
        if (errorType == "RETRIABLE_REFRESH_ERROR") {
            findViewById<TextView>(ViewIds.voa_error_action).apply {
                gone()
            }
        } else {
            findViewById<TextView>(ViewIds.voa_error_action).apply {
                text = when(errorType) {
                    "REFRESH_PERIOD_EXPIRED" -> lookupString(R.string.voa_error_action_refresh_period_expired)
                    "INVALID_CREDENTIALS_NO_ACTION" -> lookupString(R.string.voa_error_action_invalid_credentials)
                    else -> lookupString(R.string.voa_error_action_default)
                }
            }
        }
        // The three types without a user fix hide both buttons. For all other types, add-message
        // opens a dialog that passes the entered text to sendFixLink, and send-link calls it with
        // a null message.
        when(errorType) {
            "REFRESH_PERIOD_EXPIRED",
            "INVALID_CREDENTIALS_NO_ACTION",
            "RETRIABLE_REFRESH_ERROR" -> {
                findViewById<Button>(ViewIds.voa_error_add_message).apply {
                    gone()
                }
                findViewById<Button>(ViewIds.voa_error_send_link).apply {
                    gone()
                }
            }
            else -> {
                findViewById<Button>(ViewIds.voa_error_add_message).apply {
                    this.setOnClickListener {
                        FixLinkMessageDialog.newInstance(
                            this@VOARefreshErrorPage::sendFixLink
                        ).show(supportFragmentManager, "VOARefreshError")
                    }
                }
                findViewById<Button>(ViewIds.voa_error_send_link).apply {
                    this.setOnClickListener {
                        sendFixLink(null)
                    }
                }
            }
        }
    }

    /**
     * With no order guid, no request is made: an error toast is shown and the page finishes.
     */
    private fun sendFixLink(message: String?) {
        orderGuid?.let {
            // A false result or an error both lead to the same error toast; only true shows the
            // email-sent message.
            addDisposable(voaUtils.linkOrder(it, message).subscribe({ success ->
                if (success) {
                    toastShortText(this, lookupString(R.string.voa_email_sent))
                } else {
                    toastShortText(this, lookupString(R.string.error_completing_request))
                }
            }, {
                toastShortText(this, lookupString(R.string.error_completing_request))
            }))
            // finish is called right after subscribing, without waiting for the result.
            finish()
        } ?: apply {
            toastShortText(this, lookupString(R.string.error_completing_request))
            finish()
        }
    }

    /**
     * Resolves strings through the application context's resources, not this activity's.
     */
    private fun lookupString(id: Int): String {
        return this.applicationContext.resources.getString(id)
    }
}
