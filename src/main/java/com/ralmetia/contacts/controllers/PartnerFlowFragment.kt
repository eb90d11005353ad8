package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.model.ContactMockup
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import javax.inject.Inject

/**
 * Fourth partner flow step screen: shows the partner mockup and starts the share flow
 * with the partner on continue
 */
class PartnerFlowFragment : ShareMockupFragment() {

    @Inject
    lateinit var userPermissions: UserPermissions

    private var partner: ContactMockup? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun refreshMockups() {
        loadPartner()
    }

    /**
     * Start the share flow for a partner user and close the activity
     */
    private fun sharePartnerFlow(partner: Contact.Partner) {
        (activity as? SNBaseActivity)?.let { activity ->
            ShareRequest(userPermissions.getContactInfo(),
                    partner.contactID, ShareType.PARTNER, false,
                    partner.email,
                    partner.firstName,
                    partner.lastName,
                    partner.phone, true).startShare(activity, userPermissions, 444)

            // Both events are logged before finish so they are recorded even as the activity
            // closes.
            logUtils.logEvent("SHARE_flow_start")
            logUtils.logEvent("SHARE_via_new_partner_flow")

            // The activity is finished right after starting the share, so the partner flow does
            // not remain on the back stack.
            activity.finish()
        }
    }

    /**
     * Set the continue button click listener: save the partner screenshot, then start sharing
     */
    private fun bindContinueButton() {
        activity?.findViewById<View>(R.id.continue_button_page_4)?.apply {
            setOnClickListener {
                val currentPartner = viewModel.partner

                // The screenshot is keyed by the view model's partner id but saves this fragment's
                // mockup, which stays null until loadPartner has emitted; sharing starts only
                // after the save completes.
                addDisposable(screenshotUtils.captureMockup(currentPartner.contactID, partner)
                        .subscribe { sharePartnerFlow(viewModel.partner) })
            }
        }
    }

    /**
     * Load the partner mockup and show it in the mockup container
     */
    private fun loadPartner() {
        // Each call adds a new subscription, so refreshMockups and onViewCreated can both have one
        // live at once.
        addDisposable(createMockupViews().subscribe { mockup ->
            partner = mockup

            // The container is cleared first so repeated loads replace the mockup instead of
            // stacking views.
            view?.findViewById<FrameLayout>(ViewIds.mockup_container)?.removeAllViews()
            view?.findViewById<FrameLayout>(ViewIds.mockup_container)?.addView(mockup.view)
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_partner_flow4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button is bound before the mockup loads, so a tap can arrive while the partner
        // mockup is still null.
        bindContinueButton()
        loadPartner()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
