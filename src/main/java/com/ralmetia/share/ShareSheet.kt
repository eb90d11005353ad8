/*
 * Shows a bottom sheet that takes a ShareRequest through up to three steps: pick who to share
 * with, pick an existing or new contact, then start the share. Each step is chosen from which of
 * the request's shareType and createNew fields are still null. One request object is read from the
 * fragment arguments in refresh and captured by every click handler. Each handler changes that
 * object and then calls chooseShareFlow, which redraws the sheet. If the shareFlowEnabled
 * permission is off, chooseShareFlow skips all of this and shows only the text and email buttons.
 * Those buttons load the contact and its sharing content, then pass both to ContactSharer.
 */
package com.ralmetia.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.UiUtils
import com.ralmetia.util.onClickRx
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import com.ralmetia.sharing.SharingContent
import io.reactivex.Observable

class ShareSheet : SNBottomSheet() {

    companion object {
        /**
         * Stores the request under "SHARE_EXTRA", the same key refresh reads it back from.
         */
        fun newInstance(shareRequest: ShareRequest) : ShareSheet{
            val fragment = ShareSheet()
            val args = Bundle()
            args.putParcelable("SHARE_EXTRA", shareRequest)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The lateinit dependencies are filled by injectShareSheet. refresh uses userPermissions and
     * the others, so they must be set before the view is created, or reading them throws.
     */
    lateinit var userPermissions: UserPermissions
    lateinit var contactUtils: ContactSharer
    lateinit var contactsRepo: ContactRepository2
    lateinit var contactDisplay: ProfileLoader
    lateinit var logUtils: AnalyticsTracker

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectShareSheet(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return activity?.let { UiUtils.inflateLayout(it, R.layout.share_app_dialog) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Draws the first step and binds the buttons. The view must already exist, because refresh
        // looks up buttons through getView()!!.
        refresh(false)
    }

    override fun refresh(forceReload: Boolean) {
        // Without a stored request this falls back to a new ShareRequest(). The same instance is
        // captured by all the handlers below, so choices made across clicks build up on it.
        val shareRequest = arguments?.getParcelable<ShareRequest>("SHARE_EXTRA") ?: ShareRequest()
        // If the flow has already started a share and dismissed the sheet, no handlers are bound.
        if(!chooseShareFlow(shareRequest)) {
            return
        }

        // Borrower path: sets the type and marks the request nested. The redraw then moves to the
        // contact step, where isNested hides quick share.
        setOnClickHandler(getView()!!.findViewById(ViewIds.share_with_borrower)) {
            logUtils.logEvent("SHARE_select_share_with_borrower")
            shareRequest.shareType = ShareType.BORROWER
            shareRequest.isNested = true
            chooseShareFlow(shareRequest)
        }

        setOnClickHandler(getView()!!.findViewById(ViewIds.share_with_a_partner)) {
            logUtils.logEvent("SHARE_select_share_with_partner")
            shareRequest.shareType = ShareType.PARTNER
            shareRequest.isNested = true
            // When a partner is already known, createNew becomes non-null. After the contact
            // loads, chooseShareFlow goes straight to starting the share with that partner's name,
            // email and phone.
            shareRequest.partner?.let {
                shareRequest.createNew = false
                addDisposable(contactsRepo.getContact(it, false).subscribe{
                    shareRequest.firstName = it.formattedFirstName
                    shareRequest.lastName = it.formattedLastName
                    shareRequest.email = it.email
                    shareRequest.phone = it.unformattedPhone
                    chooseShareFlow(shareRequest)
                })
            } ?: run {
                // Without a known partner, createNew is left as it was. If it is still null, the
                // redraw shows the choose-existing and create-new options.
                chooseShareFlow(shareRequest)
            }
        }

        // Quick share shows the text and email buttons whether or not the shareFlowEnabled
        // permission is on.
        setOnClickHandler(getView()!!.findViewById(ViewIds.quick_share)) {
            showTextAndEmailOptions()
        }

        setOnClickHandler(getView()!!.findViewById(ViewIds.choose_existing)) {
            shareRequest.createNew = false
            chooseShareFlow(shareRequest)
        }

        setOnClickHandler(getView()!!.findViewById(ViewIds.create_new)) {
            logUtils.logEvent("SHARE_select_new_contact")
            shareRequest.createNew = true
            chooseShareFlow(shareRequest)
        }

        setOnClickHandler(getView()!!.findViewById(ViewIds.share_by_email)) {
            // The partner takes priority over the servicer. If neither is set, or there is no
            // context, the click does nothing.
            context?.let {ctx ->
                shareRequest.partner?.let{partner ->
                    addDisposable(getProfileWithShareData(partner).subscribe{
                        contactUtils.shareByEmail(ctx,  it.first, it.second, shareRequest.shareType)
                    })
                } ?: run {
                    shareRequest.servicer?.let{servicer ->
                        addDisposable(getProfileWithShareData(servicer).subscribe{
                            contactUtils.shareByEmail(ctx,  it.first, it.second, shareRequest.shareType)
                        })
                    }
                }
            }
        }

        setOnClickHandler(getView()!!.findViewById(ViewIds.share_by_text)) {
            shareRequest.partner?.let{partner ->
                addDisposable(getProfileWithShareData(partner).subscribe{
                    // The context is looked up when the contact data arrives, not when the button
                    // is tapped.
                    contactUtils.shareByText(requireContext(),  it.first, it.second, shareRequest.shareType)
                })
            } ?: run {
                shareRequest.servicer?.let{servicer ->
                    addDisposable(getProfileWithShareData(servicer).subscribe{
                        contactUtils.shareByText(requireContext(), it.first, it.second, shareRequest.shareType)
                    })
                }
            }
        }
    }

    private fun chooseShareFlow(shareRequest:ShareRequest) : Boolean{
        // Returns updateShareOptions' result when the permission is on. Otherwise it returns true
        // from the text/email view, so the caller keeps its bindings.
        if(userPermissions.checkPermission("shareFlowEnabled")){
            return updateShareOptions(shareRequest)
        }

        return showTextAndEmailOptions()

    }

    /**
     * Loads the contact, then its sharing content, and pairs them: first is the profile and second
     * is the content, matching the shareByEmail and shareByText arguments.
     */
    private fun getProfileWithShareData(contactID: ContactReference) : Observable<Pair<ContactInfo, SharingContent>> {
        return contactsRepo.getContact(contactID, false).flatMap{ profile ->
            contactUtils.loadSharingContent(profile).map{
                Pair(profile, it)
            }
        }.toObservable()
    }

    // Returns false when the share was started and the sheet dismissed
    private fun updateShareOptions(shareRequest:ShareRequest) : Boolean {
        // The text and email buttons are hidden on every step of the guided flow. Only
        // showTextAndEmailOptions makes them visible.
        view!!.findViewById<LinearLayout>(ViewIds.share_by_text).visibility = View.GONE
        view!!.findViewById<LinearLayout>(ViewIds.share_by_email).visibility = View.GONE
        //CHOOSE SHARE TYPE
        if(shareRequest.shareType == null) {
            // Type step, used when shareType is null. It has no return of its own and reaches the
            // final return true.
            view!!.findViewById<TextView>(ViewIds.share_with_borrower).visibility = View.VISIBLE

            view!!.findViewById<TextView>(ViewIds.share_with_a_partner).visibility = View.VISIBLE
            // The partner button's label changes depending on whether the request already names a
            // partner.
            view!!.findViewById<TextView>(ViewIds.share_with_a_partner).setText(if (shareRequest.partner != null) R.string.share_this_partner else R.string.share_partner)

            view!!.findViewById<TextView>(ViewIds.quick_share).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.choose_existing).visibility = View.GONE
            view!!.findViewById<TextView>(ViewIds.create_new).visibility = View.GONE
            view!!.findViewById<TextView>(ViewIds.share_title).setText(R.string.share_share_this_app)
        }
        //CHOOSE CONTACT
        else if (shareRequest.createNew == null){
            // Only the create-new label depends on the type. Any other type leaves the label as it
            // was.
            when(shareRequest.shareType){
                ShareType.PARTNER -> {
                    view!!.findViewById<TextView>(ViewIds.create_new).setText(R.string.share_add_new_partner)
                }
                ShareType.BORROWER -> {
                    view!!.findViewById<TextView>(ViewIds.create_new).setText(R.string.share_create_new)
                }
                else ->{

                }
            }
            view!!.findViewById<TextView>(ViewIds.share_with_borrower).visibility = View.GONE

            view!!.findViewById<TextView>(ViewIds.share_with_a_partner).visibility = View.GONE

            // When the contact step is reached from a type choice on this sheet (isNested), quick
            // share is hidden. It stays available when the request arrived already typed.
            view!!.findViewById<TextView>(ViewIds.quick_share).visibility = if(shareRequest.isNested) View.GONE else View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.choose_existing).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.create_new).visibility = View.VISIBLE
            view!!.findViewById<TextView>(ViewIds.share_title).setText(R.string.share_share_how)
            return true
        }
        //START SHARE
        else {
            (activity as? SNBaseActivity)?.let{
                // Both fields are set, so the share starts from the host activity and the sheet
                // closes.
                shareRequest.startShare(it, userPermissions)
                dismiss()
                return false
            }
        }
        return true
    }

    private fun showTextAndEmailOptions() : Boolean {
        // Hides every step button and shows only text and email.
        view!!.findViewById<LinearLayout>(ViewIds.share_by_text).visibility = View.VISIBLE
        view!!.findViewById<LinearLayout>(ViewIds.share_by_email).visibility = View.VISIBLE
        view!!.findViewById<TextView>(ViewIds.share_with_borrower).visibility = View.GONE

        view!!.findViewById<TextView>(ViewIds.share_with_a_partner).visibility = View.GONE

        view!!.findViewById<TextView>(ViewIds.quick_share).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.choose_existing).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.create_new).visibility = View.GONE
        view!!.findViewById<TextView>(ViewIds.share_title).setText(R.string.share_share_how)
        return true
    }

    // Double taps run once, and the binding ends with the sheet's view.
    private fun setOnClickHandler(view: View, handler: () -> Unit) = addDisposable(view.onClickRx(handler))
}
