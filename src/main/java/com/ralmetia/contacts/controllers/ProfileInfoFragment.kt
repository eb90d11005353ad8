/*
 * Fills the profile info page for a contact: an about card, a card of contact links, an optional
 * licenses entry and an action that saves the contact to the phone's contacts. The view model is
 * shared with the host activity, and each time its details change, every section is rebound from
 * scratch, replacing card lists and toggling visibility. Taps either start system intents, with
 * ActivityNotFoundException caught where shown, or call methods on the host, which is cast to
 * ProfileActivity.
 */
package com.ralmetia.contacts.controllers

import android.content.ActivityNotFoundException
import android.content.ContentValues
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

class ProfileInfoFragment : SNBaseFragment() {
    /**
     * Filled when inject() runs; being lateinit, reading it before then throws.
     */
    @Inject
    lateinit var picassoImageLoader: PicassoImageLoader

    /**
     * Scoped to the activity, so this fragment sees the same details and contactID as the host and
     * its other pages.
     */
    val viewModel: ContactProfileViewModel by activityViewModels()

    companion object {
        fun newInstance() = ProfileInfoFragment()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates without attaching; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.profile_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // binders' requireView() calls have a view to search.
        viewModel.details.observe(viewLifecycleOwner) { details ->
            bindAboutCard(details)
            bindContactLinks(details)
            // The licenses section does not use details but is redrawn on each emission along with
            // the rest.
            bindLicenseSection()
            bindSaveContactAction(details)
        }
    }

    private fun bindAboutCard(details: ContactInfo) {
        // A bio of only whitespace counts as blank and hides both the title and the card.
        if (details.bio.isNotBlank()) {
            requireView().findViewById<TextView>(ViewIds.aboutCardTitle).show()
            requireView().findViewById<CardView>(ViewIds.aboutCard).show()
            requireView().findViewById<TextView>(ViewIds.aboutCardText).text = details.bio
        } else {
            requireView().findViewById<TextView>(ViewIds.aboutCardTitle).hide()
            requireView().findViewById<CardView>(ViewIds.aboutCard).hide()
        }
    }

    private fun bindSaveContactAction(details: ContactInfo) {
        // Builds the insert intent only when tapped, from the details captured at bind time. Each
        // non-blank field goes in with a fixed type: email as work, cell as mobile, office number
        // as secondary work phone, address as work postal.
        val action = ActionCardItem(action = {
            try {
                val intent = Intent(Intent.ACTION_INSERT).apply {
                    type = ContactsContract.Contacts.CONTENT_TYPE
                    // The full name is always passed, even when every other field is blank.
                    putExtra(ContactsContract.Intents.Insert.NAME, details.getFullName())

                    if (details.email.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL,
                            details.email
                        )
                    }
                    // Each type extra sits under the same blank check as its value, so a type is
                    // never sent without its value.
                    if (details.email.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.EMAIL_TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK
                        )
                    }
                    if (details.unformattedPhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE,
                            details.unformattedPhone
                        )
                    }
                    if (details.unformattedPhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.PHONE_TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                        )
                    }
                    if (details.unformattedOfficePhone.isNotBlank()) {
                        putExtra(
                            ContactsContract.Intents.Insert.SECONDARY_PHONE,
                            details.unformattedOfficePhone
                        )
                    }
                    if (details.unformattedOfficePhone.isNotBlank()) {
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
                    // The website goes in as a DATA extra: a list of one website row, with no
                    // type.
                    if (details.website.isNotBlank()) {
                        putParcelableArrayListExtra(
                            ContactsContract.Intents.Insert.DATA,
                            arrayListOf(ContentValues().apply {
                                put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                                put(ContactsContract.CommonDataKinds.Website.URL, details.website)
                            })
                        )
                    }
                }
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, getString(R.string.no_contact_client_installed), Toast.LENGTH_SHORT).show()
            }
        }, title = getString(R.string.save_contact_info_to_phone), type = ActionCardItem.ActionType.EXPORT)

        requireView().findViewById<ListCard>(ViewIds.saveContactCard).list = listOf(action)
    }

    private fun bindContactLinks(details: ContactInfo) {
        val links = mutableListOf<InfoItem>()

        // Each item is inserted at the front, so the last one added is shown first.
        if (details.website.isNotBlank()) {
            links.add(
                0, InfoItem(
                    action = {
                        (activity as ProfileActivity).openLink(ContactLink(url = details.website))
                    },
                    title = getString(R.string.website),
                    icon = "sn_icon_earth",
                    infoDetail = details.website
                )
            )
        }

        if (details.address.isNotBlank()) {
            links.add(
                0, InfoItem(
                    action = {
                        val uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", Uri.encode(details.address))
                        val mapIntent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        try {
                            startActivity(mapIntent)
                        } catch (ex: ActivityNotFoundException) {
                            // No app can handle the intent; the tap does nothing.
                        }
                    },
                    title = getString(R.string.address),
                    icon = "sn_icon_map",
                    infoDetail = details.address
                )
            )
        }

        if (details.email.isNotBlank()) {
            links.add(
                0, InfoItem(
                    action = { (activity as ProfileActivity).sendEmail(details.email) },
                    title = getString(R.string.email),
                    icon = "sn_icon_mail",
                    infoDetail = details.email
                )
            )
        }

        if (details.unformattedOfficePhone.isNotBlank()) {
            links.add(
                0, InfoItem(
                    action = { (activity as ProfileActivity).dialPhone(details.unformattedOfficePhone) },
                    title = getString(R.string.office),
                    icon = "sn_icon_phone",
                    infoDetail = details.unformattedOfficePhone
                )
            )
        }

        // Added last, so it is shown first: with every field set the order is cell, office, email,
        // address, website.
        if (details.unformattedPhone.isNotBlank()) {
            links.add(
                0, InfoItem(
                    action = {
                        val fragManager = (activity as ProfileActivity).supportFragmentManager
                        CallMessageBottomSheet.show(fragManager, details.unformattedPhone)
                    },
                    title = getString(R.string.cell),
                    icon = "sn_icon_mobile_phone2",
                    infoDetail = details.unformattedPhone
                )
            )
        }
        // With no non-blank fields the card gets an empty list.
        requireView().findViewById<ListCard>(ViewIds.contactLinksCard).list = links
    }

    private fun bindLicenseSection() {
        // A missing extra and a detached fragment (null activity) both count as false.
        val includeLicenses = activity?.intent?.getBooleanExtra("SHOW_LICENSES", false) == true
        if (includeLicenses) {
            requireView().findViewById<TextView>(ViewIds.licensesTitle).show()
            requireView().findViewById<ListCard>(ViewIds.licensesCard).show()
            // The divider shows only when the licenses section is hidden, and the reverse.
            requireView().findViewById<View>(ViewIds.licensesDivider).hide()
            val item = ActionCardItem(
                action = {
                    val intent = Intent(context, LicenseActivity::class.java)
                    intent.putExtra("CONTACT_ID", viewModel.contactID)
                    startActivity(intent)
                },
                getString(R.string.view_licenses),
                ActionCardItem.ActionType.LICENSES,
            )
            requireView().findViewById<ListCard>(ViewIds.licensesCard).list = listOf(item)
        } else {
            requireView().findViewById<TextView>(ViewIds.licensesTitle).hide()
            requireView().findViewById<ListCard>(ViewIds.licensesCard).hide()
            requireView().findViewById<View>(ViewIds.licensesDivider).show()
        }
    }
}
