package com.ralmetia.contacts.controllers

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.activityViewModels
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.contacts.views.CallMessageBottomSheet
import com.ralmetia.contacts.views.ListCard
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.contacts.ActionCardItem
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.InfoItem
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import java.util.Locale
import javax.inject.Inject

/**
 * Shows a contact's profile: an optional about card, tappable contact links, an optional licenses
 * entry and a save-to-phone action.
 */
class ProfileInfoFragment : SNBaseFragment() {
    @Inject
    lateinit var binding: PicassoImageLoader

    /**
     * Scoped to the activity, so this fragment reads the same details as the other profile pages.
     */
    val viewModel: ProfileViewModel by activityViewModels()

    companion object {
        fun newInstance() = ProfileInfoFragment()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.profile_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with the view lifecycle stops updates after the view is destroyed. Each new
        // details value rebinds every section, replacing the lists rather than appending.
        viewModel.details.observe(viewLifecycleOwner) { details ->
            bindAboutCard(details)
            bindContactLinks(details)
            bindLicenseSection()
            bindSaveContactAction(details)
        }
    }

    /**
     * A blank about text hides both the title and the card, so no empty card is left on screen.
     */
    private fun bindAboutCard(details: ContactInfo) {
        if (details.about.isNotBlank()) {
            requireView().findViewById<TextView>(ViewIds.aboutCardTitle).show()
            requireView().findViewById<CardView>(ViewIds.aboutCard).show()
            requireView().findViewById<TextView>(ViewIds.aboutCardText).text = details.about
        } else {
            requireView().findViewById<TextView>(ViewIds.aboutCardTitle).hide()
            requireView().findViewById<CardView>(ViewIds.aboutCard).hide()
        }
    }

    /**
     * Builds a single action that opens the system contact editor prefilled with this contact's
     * fields.
     */
    private fun bindSaveContactAction(details: ContactInfo) {
        val action = ActionCardItem(onClick = {
            try {
                val intent = Intent(Intent.ACTION_INSERT).apply {
                    type = ContactsContract.Contacts.CONTENT_TYPE
                    putExtra(ContactsContract.Intents.Insert.NAME, details.name)

                    // Blank fields are left out, so the editor shows no empty entries. Each type
                    // extra is sent only with its value.
                    if (details.email.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL,
                            details.email
                        )
                    }
                    if (details.email.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL_TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK
                        )
                    }
                    if (details.cellPhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE,
                            details.cellPhone
                        )
                    }
                    if (details.cellPhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                    }
                    // The office number goes in the secondary phone slot because the cell number
                    // fills the primary slot.
                    if (details.officePhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            details.officePhone
                        )
                    }
                    if (details.officePhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                        )
                    }
                    if (details.address.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.POSTAL,
                            details.address
                        )
                    }
                    if (details.address.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.POSTAL_TYPE,
                            ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                        )
                    }
                    // The website goes in as a DATA extra with no type extra.
                    if (details.website.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.DATA,
                            details.website
                        )
                    }
                }
                // With no contacts app to handle the insert this throws ActivityNotFoundException,
                // which shows a toast instead of crashing.
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, getString(R.string.no_contact_client_installed), Toast.LENGTH_SHORT).show()
            }
        }, label = getString(R.string.save_contact_info_to_phone), type = ActionCardItem.ActionType.EXPORT)

        requireView().findViewById<ListCard>(ViewIds.saveContactCard).setList(listOf(action))
    }

    /**
     * Only non-blank fields become links. Because each one is inserted at index 0, the final order
     * is cell, office, email, address, website.
     */
    private fun bindContactLinks(details: ContactInfo) {
        val links = mutableListOf<InfoItem>()

        // Each item is inserted at the front, so the last one added is shown first.
        if (details.website.isNotBlank()) {
            links.add(
                0, InfoItem(
                    onClick = {
                        (activity as ProfileActivity).openLink(ContactLink(url = details.website))
                    },
                    label = getString(R.string.website),
                    iconName = "sn_icon_earth",
                    value = details.website
                )
            )
        }

        // The geo URI with 0,0 and an encoded query asks a maps app to search for the address
        // text. An English locale keeps the format stable.
        if (details.address.isNotBlank()) {
            links.add(
                0, InfoItem(
                    onClick = {
                        val uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(details.address))
                        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        startActivity(mapIntent)
                    },
                    label = getString(R.string.address),
                    iconName = "sn_icon_map",
                    value = details.address
                )
            )
        }

        if (details.email.isNotBlank()) {
            links.add(
                0, InfoItem(
                    onClick = { (activity as ProfileActivity).sendEmail(details.email) },
                    label = getString(R.string.email),
                    iconName = "sn_icon_mail",
                    value = details.email
                )
            )
        }

        if (details.officePhone.isNotBlank()) {
            links.add(
                0, InfoItem(
                    onClick = { (activity as ProfileActivity).dialPhone(details.officePhone) },
                    label = getString(R.string.office),
                    iconName = "sn_icon_phone",
                    value = details.officePhone
                )
            )
        }

        // The cell number opens a sheet offering call or message, while the office number dials
        // directly.
        if (details.cellPhone.isNotBlank()) {
            links.add(
                0, InfoItem(
                    onClick = {
                        val fragManager = (activity as ProfileActivity).supportFragmentManager
                        CallMessageBottomSheet.show(fragManager, details.cellPhone)
                    },
                    label = getString(R.string.cell),
                    iconName = "sn_icon_mobile_phone2",
                    value = details.cellPhone
                )
            )
        }
        requireView().findViewById<ListCard>(ViewIds.contactLinksCard).setList(links)
    }

    /**
     * Shown only when the launching intent sets SHOW_LICENSES to true. A missing extra or a
     * missing activity counts as false.
     */
    private fun bindLicenseSection() {
        val includeLicenses = activity?.intent?.getBooleanExtra("SHOW_LICENSES", false) == true
        if (includeLicenses) {
            requireView().findViewById<TextView>(ViewIds.licensesTitle).show()
            requireView().findViewById<ListCard>(ViewIds.licensesCard).show()
            // The divider is shown only when the licenses section is hidden, so exactly one of the
            // two separates the sections.
            requireView().findViewById<View>(ViewIds.licensesDivider).hide()
            val item = ActionCardItem(
                onClick = {
                    val intent = Intent(context, LicenseActivity::class.java)
                    intent.putExtra("CONTACT_ID", viewModel.contactId)
                    startActivity(intent)
                },
                getString(R.string.view_licenses),
                ActionCardItem.ActionType.LICENSES,
            )
            requireView().findViewById<ListCard>(ViewIds.licensesCard).setList(listOf(item))
        } else {
            requireView().findViewById<TextView>(ViewIds.licensesTitle).hide()
            requireView().findViewById<ListCard>(ViewIds.licensesCard).hide()
            requireView().findViewById<View>(ViewIds.licensesDivider).show()
        }
    }
}
