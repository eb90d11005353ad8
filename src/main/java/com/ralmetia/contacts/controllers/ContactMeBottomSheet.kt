/*
 * Shows a bottom sheet of contact actions for one profile: call, text, email, map, website, and
 * export to the device's contact editor. newInstance stores the profile's fields as string
 * arguments. onCreateDialog injects the dependencies and then calls buildDialog, which reads those
 * arguments back, hides each action whose value is blank and wires the others to implicit intents.
 * onStart binds a custom-tab service once and caches the result in websiteResult, which the
 * website action reads when tapped. onDestroy unbinds the connection saved from that result.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsServiceConnection
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactParams
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.bindCustomTabService
import com.ralmetia.util.openLink
import com.ralmetia.util.resolveResourceString
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.analytics.stats.AnalyticsTracker
import io.reactivex.Single
import java.util.Locale
import javax.inject.Inject

class ContactMeBottomSheet : BottomSheetDialogFragment() {


    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var application: GlobalApplication


    @Inject
    lateinit var logUtils: AnalyticsTracker
    @Inject
    lateinit var cRes: CustomStringProvider


    private var customTabsSession: CustomTabsServiceConnection? = null
    /**
     * Cached Single whose first element is passed to openLink; null until onStart runs with an
     * attached activity, and while null a website tap only logs the event.
     */
    var websiteResult: Single<Pair<Boolean, CustomTabsServiceConnection?>>? =  null
        private set

    companion object Factory {

        /**
         * Only strings go into the bundle, so the title is resolved against context here. Each key
         * must match the one read back in buildDialog.
         */
        fun newInstance(context: Context, profile: ContactInfo): ContactMeBottomSheet {
            val bottomSheet = ContactMeBottomSheet()
            val args = Bundle()
            args.putString("cell_phone", profile.unformattedPhone)
            args.putString("office_phone", profile.unformattedOfficePhone)
            args.putString("website", profile.website)
            args.putString("address", profile.fullAddress)
            args.putString("name", profile.getFullName())
            args.putString("email", profile.email)
            args.putString("title", resolveResourceString(profile.title, context))
            bottomSheet.arguments = args
            return bottomSheet
        }

    }




    @Suppress("NAME_SHADOWING")
    private fun buildDialog(activity: Activity): Dialog {
        val layoutInflator = activity.layoutInflater
        val contentView = layoutInflator.inflate(
            R.layout.contact_me_bottom_sheet,
            null
        )
        // Bundle.getString returns the default when a key is missing or holds null, and the elvis
        // covers missing arguments, so every field below is a non-null string.
        val name = arguments?.getString("name", "") ?: ""
        val subtitle = arguments?.getString("title", "") ?: ""
        // A blank name falls back to the generic heading instead of a formatted one with an empty
        // name.
        contentView.findViewById<TextView>(R.id.line_title).text = if (name.isBlank()) {
            getString(R.string.contact_me)
        } else {
            getString(
                R.string.contact_me_alt,
                name
            )
        }
        if (subtitle.isBlank()) {
            contentView.findViewById<TextView>(R.id.line_subtitle).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.line_subtitle).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.line_subtitle).text = subtitle
        }

        // The same cellPhone, officePhone, email, address and website values are reused by the
        // export action further down.
        val cellPhone = arguments?.getString("cell_phone", "") ?: ""
        val callCellAction = contentView.findViewById<TextView>(R.id.call_cell_action)
        val smsCellAction = contentView.findViewById<TextView>(R.id.send_cell_text_action)

        if (cellPhone.isBlank()) {
            callCellAction.visibility = (View.GONE)
            smsCellAction.visibility = (View.GONE)
        } else {
            callCellAction.visibility = (View.VISIBLE)
            smsCellAction.visibility = (View.VISIBLE)

            // Both stats are recorded before the intent starts, so a tap is logged even when no
            // app can handle it.
            callCellAction.setOnClickListener {
                this@ContactMeBottomSheet.logUtils.recordStat(ContactParams("call"))
                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_call")
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                val callIntent = Intent(Intent.ACTION_DIAL)

                callIntent.data = Uri.parse("tel:$cellPhone")
                try {
                    this@ContactMeBottomSheet.context?.startActivity(callIntent)
                } catch (ex: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }

            smsCellAction.setOnClickListener {
                this@ContactMeBottomSheet.logUtils.recordStat(ContactParams("text"))
                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_text")

                val smsIntent = Intent(Intent.ACTION_SENDTO)

                // The number is percent-encoded for the smsto URI, so "+1 555" becomes
                // "%2B1%20555"; the tel URIs use the raw number.
                smsIntent.data = Uri.parse("smsto:${Uri.encode(cellPhone)}")


                try {
                    this@ContactMeBottomSheet.context?.startActivity(smsIntent)
                } catch (ex: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }
        }

        val officePhone = arguments?.getString("office_phone", "") ?: ""
        val workPhoneAction = contentView.findViewById<TextView>(R.id.call_office_action)
        if (officePhone.isBlank()) {
            workPhoneAction.visibility = (View.GONE)
        } else {
            workPhoneAction.visibility = (View.VISIBLE)

            workPhoneAction.setOnClickListener {
                this@ContactMeBottomSheet.logUtils.recordStat(ContactParams("call"))
                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_call")
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:$officePhone")
                try {
                    this@ContactMeBottomSheet.context?.startActivity(callIntent)
                } catch (ex: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            }
        }

        val email = arguments?.getString("email", "") ?: ""
        val emailAction = contentView.findViewById<TextView>(R.id.email_action)
        if (email.isBlank()) {
            emailAction.visibility =(View.GONE)
        } else {
            emailAction.visibility = (View.VISIBLE)

            emailAction.setOnClickListener({

                this@ContactMeBottomSheet.logUtils.recordStat(ContactParams("email"))

                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_email")
                // SENDTO with a bare mailto URI restricts the chooser to email apps, and the
                // recipient travels in EXTRA_EMAIL as a one-element array.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                try {
                    startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            })
        }

        val address = arguments?.getString("address", "") ?: ""
        val addressAction = contentView.findViewById<TextView>(R.id.location_action)
        if (address.isBlank()) {
            addressAction.visibility = (View.GONE)
        } else {
            addressAction.visibility = (View.VISIBLE)

            addressAction.setOnClickListener({
                this@ContactMeBottomSheet.logUtils.recordStat(ContactParams("button_pressed"))

                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_map")
                // Locale.ENGLISH keeps the formatting independent of the device locale. "1 Main
                // St" becomes "geo:0,0?q=1%20Main%20St", which asks a map app to search for the
                // address.
                val resolverUri: String =
                    String.format(
                        Locale.ENGLISH,
                        "geo:0,0?q=%s",
                        Uri.encode(address)
                    )
                val gmmIntentUri =
                    Uri.parse(resolverUri)
                val mapIntent =
                    Intent(Intent.ACTION_VIEW, gmmIntentUri)
                try {
                    startActivity(mapIntent)
                } catch (ex: ActivityNotFoundException) {
                    // No app can handle the intent; the tap does nothing.
                }
            })
        }

        val website = arguments?.getString("website", "") ?: ""
        val websiteAction =
            contentView.findViewById<TextView>(R.id.website_action)
        // The label comes from cRes, not from a string resource, and it is set even when the
        // action is then hidden.
        websiteAction.setText(cRes.getCustomString("visit_website_term"))
        if (website.isBlank()) {
            websiteAction.visibility =(View.GONE)
        } else {
            websiteAction.visibility =(View.VISIBLE)

            websiteAction.setOnClickListener {
                // The cached Single replays the bound result without binding again; on success its
                // Boolean is passed on, and on error false is passed instead.
                websiteResult?.subscribe({activity.openLink(website,null,it.first,true)},{activity.openLink(website,null,false,true)})

                this@ContactMeBottomSheet.logUtils.logEvent("LO_contact_website")
            }
        }

        val exportAction = contentView.findViewById<TextView>(R.id.export_contact_action)


        // The export action is always shown. Each detail is added only when it is not blank,
        // except the name, which can be an empty string.
        exportAction.setOnClickListener {
            try {
                val intent =
                    Intent(Intent.ACTION_INSERT)
                // With Contacts.CONTENT_TYPE and ACTION_INSERT the contacts app opens its editor
                // prefilled with the extras below.
                intent.type = ContactsContract.Contacts.CONTENT_TYPE
                intent.putExtra(ContactsContract.Intents.Insert.NAME, name)
                if (!email.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.EMAIL,
                        email
                    )
                }
                if (!email.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.EMAIL_TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_WORK
                    )
                }


                if (!cellPhone.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.PHONE,
                        cellPhone
                    )
                }
                if (!cellPhone.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                }
                if (!officePhone.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.SECONDARY_PHONE,
                        officePhone
                    )
                }
                if (!officePhone.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                    )


                }

                if (!address.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.POSTAL,
                        address
                    )
                }
                if (!address.isBlank()) {
                    intent.putExtra(
                        ContactsContract.Intents.Insert.POSTAL_TYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
                    )
                }

                // The contact editor takes the website as a list of one website row.
                if (!website.isBlank()) {
                    // For example, website "example.org" gives one row with the Website MIME type
                    // and URL "example.org".
                    intent.putParcelableArrayListExtra(
                        ContactsContract.Intents.Insert.DATA,
                        arrayListOf(ContentValues().apply {
                            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            put(ContactsContract.CommonDataKinds.Website.URL, website)
                        })
                    )
                }


                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                // Unlike the other actions, which fail silently, a missing contacts app shows a
                // toast here.
                Toast.makeText(
                    this@ContactMeBottomSheet.context,
                    getString(R.string.no_contact_client_installed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Logged each time the dialog is built, before it is shown.
        logUtils.logEvent("LO_contact_info")
        val bottomSheetDialog = BottomSheetDialog(activity)

        bottomSheetDialog.setContentView(contentView)

        // The dialog is shown here and also returned to the fragment as its dialog.
        bottomSheetDialog.show()
        return bottomSheetDialog
    }

    override fun onStart() {
        super.onStart()
        // Guards against binding a second service when onStart runs again after onStop.
        if (websiteResult != null) return
        val activity = activity
        websiteResult = if(activity!=null) {
            // cache() makes the service bind happen once on the subscribe below, and doOnSuccess
            // saves the connection so onDestroy can unbind it.
            activity.bindCustomTabService().doOnSuccess { customTabsSession = it.second }.cache()
        }
        else null
        websiteResult?.subscribe()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        // Injection has to happen before buildDialog, because buildDialog and its listeners use
        // logUtils and cRes.
        GlobalApplication.appComponent.inject(this)
        val activity = activity
        if (activity != null) {
                return buildDialog(activity)
        }
        // Thrown when the fragment has no activity, because the dialog cannot be built without
        // one.
        throw RuntimeException("No Activity Found")
    }
    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only when a connection was received and an activity is still attached. Clearing
        // the field afterwards keeps the same connection from being unbound twice.
        activity?.also { activity -> customTabsSession?.also { activity.unbindService(it) } }
        customTabsSession=null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
