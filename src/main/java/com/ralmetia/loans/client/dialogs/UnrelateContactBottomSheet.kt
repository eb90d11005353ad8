/*
 * Builds and wires up a sheet for unlinking an agent contact from a loan. The companion's
 * newInstance writes the loan id, contact id, contact and buyer/seller flag into the arguments
 * bundle, and the lazy fields read them back the first time they are touched. onCreateView adds
 * one dial row to a collapsible container for each non-empty phone number. It shows the text,
 * email and expand controls only when the matching contact data exists. Tapping the remove card
 * passes the three values to the callback and then dismisses the sheet; cancel only dismisses it.
 */
package com.ralmetia.loans.client.dialogs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ObjectUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.common.util.setMarginEnd
import com.ralmetia.common.util.setMarginStart
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.model.RelatedContactPartner
import kotlin.math.roundToInt

/**
 * Bottom sheet that confirms removing a buyer's or seller's agent from a loan and offers call,
 * text and email shortcuts for that contact. The unlink callback is passed to the constructor
 * rather than stored in arguments, so a sheet the system re-creates has none and closes.
 */
class UnrelateContactBottomSheet(
    val unlinkCallback: ((loanGuid: String, contactGuid: String, isBuyersAgent: Boolean) -> Unit)? = null
) : VoaBottomSheet() {
    /**
     * A missing key falls back to an empty string, not null: if newInstance was given a null
     * loanGuid, the callback later receives "".
     */
    private val loanGuid: String by ObjectUtils.lazyWrapper { arguments?.getString(ARGUMENT_LOAN_GUID) ?: "" }
    private val contactGuid: String by ObjectUtils.lazyWrapper { arguments?.getString(ARGUMENT_CONTACT_GUID) ?: "" }
    /**
     * Null when no contact was stored; every contact?.x check below then counts as empty, so the
     * text, email and expand controls all stay hidden.
     */
    private val contact: RelatedContactPartner? by ObjectUtils.lazyWrapper {
        arguments?.getParcelable(ARGUMENT_CONTACT)
    }
    /**
     * A missing flag reads as false, which selects the seller's-agent wording.
     */
    private val buyerAgent: Boolean by ObjectUtils.lazyWrapper {
        arguments?.getBoolean(ARGUMENT_IS_BUYER_AGENT, false) ?: false
    }
    private val viewModel: RelatedContactsViewModel by viewModels()
    /**
     * Holds whether the phone container is open. It starts false and is replaced on each tap by
     * the result of toggleVisibility, and it drives the chevron icon and the row background.
     */
    private var expanded = false

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.UnrelateBottomSheetTheme)
        if (unlinkCallback == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.unrelate_contact_bottom_sheet, container, false)

        val removeAgentCard = view.findViewById<LinearLayout>(R.id.remove_agent)
        val removeAgentText = view.findViewById<TextView>(R.id.remove_agent_text)
        removeAgentText.text = if (buyerAgent)
            getString(R.string.related_contacts_remove_buyers_agent)
        else getString(R.string.related_contacts_remove_sellers_agent)
        val cancel = view.findViewById<Button>(R.id.cancel_button)
        val expandPhoneAction = view.findViewById<LinearLayout>(R.id.expand_phone_action)
        val chevron = view.findViewById<ImageView>(R.id.call_phone_chevron)
        val textContainer = view.findViewById<LinearLayout>(R.id.text_container)
        val emailContainer = view.findViewById<LinearLayout>(R.id.email_container)
        val expandPhoneContainer = view.findViewById<LinearLayout>(R.id.expand_phone_container)
        // Clears any rows already in the container, so it holds only the zero, one or two rows
        // added below.
        expandPhoneContainer.removeAllViews()

        // Counts the dial rows added, from 0 to 2; the check further down uses it to decide
        // whether the expand row is shown at all.
        var callCount = 0
        // CALL
        if (!contact?.phone.isNullOrEmpty()) {
            callCount += 1
            val phoneIcon = View.inflate(context, R.layout.phone_number_line, null)
            val paddingDp = 12f
            val density = phoneIcon.resources.displayMetrics.density
            // Converts 12 dp to pixels: a density of 2.0 gives 24 px, and 2.625 gives 31.5, which
            // rounds to 32.
            val paddingPixel = (paddingDp * density).roundToInt()
            setMarginStart(phoneIcon, paddingPixel)
            setMarginEnd(phoneIcon, paddingPixel)
            phoneIcon.findViewById<TextView>(R.id.phone_line_title).text = getString(R.string.basic_phone)
            phoneIcon.findViewById<TextView>(R.id.phone_line_phone_number).text =
                StringUtils.formatPhoneNumberDigits(contact?.phone)
            phoneIcon.setOnClickListener {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${contact?.phone}")
                try {
                    context?.startActivity(intent)
                } catch (anf: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }
            expandPhoneContainer.addView(phoneIcon)

            // The text shortcut depends only on the main phone, so a contact with just a work
            // phone gets a dial row but no text action.
            ViewUtils.show(textContainer)
            textContainer.setOnClickListener {
                val intent = Intent(Intent.ACTION_SENDTO)
                // Uri.encode escapes characters such as '+' or spaces so the number survives
                // inside the smsto URI.
                intent.data = Uri.parse("smsto:${Uri.encode(contact?.phone)}")
                try {
                    context?.startActivity(intent)
                } catch (anf: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }
        } else {
            ViewUtils.hide(textContainer)
        }
        // Checked independently of the main phone, so both rows can be added and callCount can
        // reach 2.
        if (!contact?.workPhone.isNullOrEmpty()) {
            callCount += 1
            val workPhoneIcon = View.inflate(context, R.layout.phone_number_line, null)
            val paddingDp = 12f
            val density = workPhoneIcon.resources.displayMetrics.density
            val paddingPixel = (paddingDp * density).roundToInt()
            setMarginStart(workPhoneIcon, paddingPixel)
            setMarginEnd(workPhoneIcon, paddingPixel)
            workPhoneIcon.findViewById<TextView>(R.id.phone_line_title).text = getString(R.string.phone_work)
            workPhoneIcon.findViewById<TextView>(R.id.phone_line_phone_number).text =
                StringUtils.formatPhoneNumberDigits(contact?.workPhone)
            workPhoneIcon.setOnClickListener {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${contact?.workPhone}")
                try {
                    context?.startActivity(intent)
                } catch (anf: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }
            expandPhoneContainer.addView(workPhoneIcon)
        }
        // EMAIL
        if (!contact?.email.isNullOrEmpty()) {
            ViewUtils.show(emailContainer)
            emailContainer.setOnClickListener {
                try {
                    val emailIntent = Intent(Intent.ACTION_SENDTO)
                    // A bare mailto: with ACTION_SENDTO limits the chooser to email apps, and the
                    // address is passed separately as the one-element EXTRA_EMAIL array.
                    emailIntent.data = Uri.parse("mailto:")
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(contact?.email))
                    // Unlike the call and text handlers, this goes through the fragment's
                    // startActivity, and a missing handler shows a toast instead of being ignored.
                    startActivity(emailIntent)
                } catch (anf: ActivityNotFoundException) {
                    Toast.makeText(
                        context, getString(R.string.no_email_clients_installed_alt),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } else {
            ViewUtils.hide(emailContainer)
        }

        // With no phone numbers the expand row is hidden, so the empty container can never be
        // opened.
        if (callCount > 0) {
            ViewUtils.show(expandPhoneAction)
            expandPhoneAction.setOnClickListener {
                // When the result is true the chevron points up and the row gets the tinted
                // background; when false it points down on white.
                expanded = ViewUtils.toggleVisibility(expandPhoneContainer)
                chevron.setImageDrawable(context?.getDrawable(
                    if (expanded) R.drawable.sn_icon_chevron_up_small
                    else R.drawable.sn_icon_chevron_down_small))
                if (expanded) {
                    expandPhoneAction.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_primary_5, null))
                } else {
                    expandPhoneAction.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.sn_color_white, null))
                }
            }
        } else {
            ViewUtils.hide(expandPhoneAction)
        }

        removeAgentCard.setOnClickListener {
            // The callback runs before dismiss, with whatever fallback values the lazy fields
            // produced, such as "" ids or false.
            unlinkCallback?.invoke(loanGuid, contactGuid, buyerAgent)
            dismiss()
        }
        cancel.setOnClickListener {
            dismiss()
        }
        return view
    }

    override fun refresh(forceReload: Boolean) {
        // Ignores forceReload and hands off to the base class's refreshAndDismiss.
        super.refreshAndDismiss()
    }

    companion object {
        /**
         * These keys are shared by the writes in newInstance and the lazy reads above, so both
         * sides must change together.
         */
        const val ARGUMENT_LOAN_GUID = "LOAN_GUID"
        const val ARGUMENT_CONTACT_GUID = "CONTACT_GUID"
        const val ARGUMENT_IS_BUYER_AGENT = "IS_BUYER_AGENT"
        const val ARGUMENT_CONTACT = "CONTACT"

        fun newInstance(
            fragmentManager: FragmentManager?,
            loanGuid: String?,
            contactGuid: String?,
            contact: RelatedContactPartner?,
            isBuyersAgent: Boolean,
            unlinkCallback: (loanGuid: String, contactGuid: String, isBuyersAgent: Boolean) -> Unit
        ): UnrelateContactBottomSheet {
            // The callback goes through the constructor because it cannot be stored in the bundle.
            val fragment = UnrelateContactBottomSheet(unlinkCallback)
            val args = Bundle()
            args.putString(ARGUMENT_LOAN_GUID, loanGuid)
            args.putString(ARGUMENT_CONTACT_GUID, contactGuid)
            args.putParcelable(ARGUMENT_CONTACT, contact)
            args.putBoolean(ARGUMENT_IS_BUYER_AGENT, isBuyersAgent)
            fragment.arguments = args
            // With a null manager the sheet is built with its arguments but not shown, and the
            // caller gets it back to show later.
            fragmentManager?.let {
                fragment.show(fragmentManager, "UnrelateContactBottomSheet")
            }
            return fragment
        }
    }
}
