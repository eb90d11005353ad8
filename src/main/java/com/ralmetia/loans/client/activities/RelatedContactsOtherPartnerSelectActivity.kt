/*
 * Lets the user mark a related partner contact on a loan as a buyer's agent, a seller's agent or
 * other, then reports the choice back to the caller. onCreate reads the contact, the current buyer
 * and seller agents and the loan guid from the intent extras, then fills in the contact row, which
 * opens a contact bottom sheet when tapped. Each radio button handler rewrites the shared radio
 * labels and warning text: it adds a "*" and a warning naming the agent when the chosen role
 * already has one. The toolbar checkmark calls submitSelection, which either cancels or sends the
 * update through the view model and finishes once it completes.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.model.RelatedContactPartner
import com.ralmetia.snui.widget.SNUIAvatar

class RelatedContactsOtherPartnerSelectActivity: SNBaseActivity() {
    /**
     * The contact being classified; stays null when the extra is missing, and the row then shows
     * empty values.
     */
    private var relatedContact: RelatedContactPartner? = null
    /**
     * A non-null id on either agent means that role is already held, which makes the matching
     * radio handler show the warning.
     */
    private var sellerAgent: RelatedContactPartner? = null
    private var buyerAgent: RelatedContactPartner? = null
    private var loanGuid: String? = null

    /**
     * Scoped to this activity through the viewModels delegate, so it outlives configuration
     * changes.
     */
    private val viewModel: RelatedContactsViewModel by viewModels()

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectRelatedContactsOtherPartnerSelectActivity(this)
    }

    /**
     * A null throwable is ignored; otherwise it is printed and also passed to logUtils.
     */
    override fun reportError(t: Throwable?) {
        t?.let {
            t.printStackTrace()
            logUtils.logError(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.related_contacts_other_partner_select_fragment)
        // With no extras at all, all four fields stay null.
        intent.extras?.apply {
            relatedContact = getParcelable("RELATED_CONTACT")
            buyerAgent = getParcelable("BUYER_AGENT")
            sellerAgent = getParcelable("SELLER_AGENT")
            loanGuid = getString("LOAN_GUID")
        }
        createRouter().apply {
            val title = getString(R.string.related_contacts_other_partner_page_title)
            setTitleText(title)
            setBackClickListener { onBackPressed() }
            // The checkmark is the only way submitSelection runs.
            setCheckmarkClickListener { submitSelection() }
            applyToolbar()
        }

        // Inside this apply the receiver is the container view, so these lookups search only
        // within that container.
        findViewById<View>(ViewIds.other_partner_container).apply {
            val rootLayout = findViewById<LinearLayout>(ViewIds.contact_row)
            val contactTitle = findViewById<TextView>(ViewIds.contact_title)
            val contactSubtitle = findViewById<TextView>(ViewIds.contact_subtitle)
            val contactImage = findViewById<SNUIAvatar>(ViewIds.contact_avatar)
            val chevronIcon = findViewById<ImageView>(ViewIds.contact_chevron)
            rootLayout.setOnClickListener {
                // A missing guid is passed to the contact reference as an empty string.
                val contactGuid: String = relatedContact?.guid ?: ""
                ContactBottomSheet.Factory.newContactInstance(
                    ContactReference(
                        contactType = ContactType.PARTNER,
                        guid = contactGuid,
                    ),
                ).apply {
                    show(supportFragmentManager, "ContactBottomSheet")
                }
            }
            contactTitle.text = relatedContact?.name
            // The subtitle view is hidden when the value is null, so no blank line is left.
            if (relatedContact?.subtitle != null) {
                ViewUtils.show(contactSubtitle)
                contactSubtitle.text = relatedContact?.subtitle
            } else {
                ViewUtils.hide(contactSubtitle)
            }
            // Missing URL or name parts are passed as empty strings.
            contactImage.setImageUrlOrNames(
                relatedContact?.imageUrl ?: "",
                (relatedContact?.firstName ?: "") to (relatedContact?.lastName ?: ""),
            )
            chevronIcon.setImageDrawable(ContextCompat.getDrawable(this@RelatedContactsOtherPartnerSelectActivity.applicationContext, R.drawable.sn_icon_chevron_right_small))
        }

        findViewById<TextView>(ViewIds.what_kind_of_partner).apply {
            text = getString(R.string.related_contacts_other_partner_question, relatedContact?.name)
        }

        // Choosing Other restores both labels to their plain text, which drops any "*", and hides
        // the warning.
        findViewById<RadioButton>(ViewIds.radio_button_other).setOnClickListener {
            findViewById<RadioButton>(ViewIds.radio_button_buyer).apply {
                text = getString(R.string.related_contacts_buyers_agent)
            }
            findViewById<RadioButton>(ViewIds.radio_button_seller).apply {
                text = getString(R.string.related_contacts_sellers_agent)
            }
            ViewUtils.hide(findViewById(ViewIds.other_partner_warning))
        }

        // Resets the buyer label first, so at most the seller label can carry the "*" after this
        // click.
        findViewById<RadioButton>(ViewIds.radio_button_seller).setOnClickListener {
            findViewById<RadioButton>(ViewIds.radio_button_buyer).apply {
                text = getString(R.string.related_contacts_buyers_agent)
            }
            if (sellerAgent?.id != null) {
                findViewById<RadioButton>(ViewIds.radio_button_seller).apply {
                    text = getString(R.string.related_contacts_sellers_agent) + "*"
                }
                ViewUtils.show(findViewById(ViewIds.other_partner_warning))
                findViewById<TextView>(ViewIds.other_partner_warning).apply {
                    // The warning is formatted with the existing seller agent's name and a fixed
                    // role label.
                    text = getString(R.string.related_contacts_other_partner_warning, sellerAgent?.name, "Seller's Agent")
                }
            } else {
                ViewUtils.hide(findViewById(ViewIds.other_partner_warning))
                findViewById<RadioButton>(ViewIds.radio_button_seller).apply {
                    // removeSuffix leaves the text unchanged when it has no trailing "*".
                    text = text.removeSuffix("*")
                }
            }
        }
        // Works like the seller handler with the roles swapped.
        findViewById<RadioButton>(ViewIds.radio_button_buyer).setOnClickListener {
            findViewById<RadioButton>(ViewIds.radio_button_seller).apply {
                text = getString(R.string.related_contacts_sellers_agent)
            }
            if (buyerAgent?.id != null) {
                findViewById<RadioButton>(ViewIds.radio_button_buyer).apply {
                    text = getString(R.string.related_contacts_buyers_agent) + "*"
                }
                ViewUtils.show(findViewById(ViewIds.other_partner_warning))
                findViewById<TextView>(ViewIds.other_partner_warning).apply {
                    text = getString(R.string.related_contacts_other_partner_warning, buyerAgent?.name, "Buyer's Agent")
                }
            } else {
                ViewUtils.hide(findViewById(ViewIds.other_partner_warning))
            }
        }
    }

    private fun submitSelection() {
        // "Other" ends the screen cancelled and sends no partner update.
        val isOtherSelected = findViewById<RadioButton>(ViewIds.radio_button_other).isChecked
        if (isOtherSelected) {
            setResult(Activity.RESULT_CANCELED)
            finish()
        } else {
            // False whenever the buyer radio is unchecked.
            val isBuyerAgent = findViewById<RadioButton>(ViewIds.radio_button_buyer).isChecked
            // Finishing waits for the callback, so the screen stays open while the update runs; a
            // null loan or partner guid is passed through unchanged.
            viewModel.updatePartner(
                loanGuid = loanGuid,
                partnerGuid = relatedContact?.guid,
                buyerAgent = isBuyerAgent,
            ) {
                // Result code reported once the partner update has completed
                setResult(1221)
                // Runs after setResult, so the caller receives the result code.
                finish()
            }
        }
    }
}
