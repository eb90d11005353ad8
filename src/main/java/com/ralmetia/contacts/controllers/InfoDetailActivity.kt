/*
 * Shows one contact's profile together with its social and web link lists. onCreate takes the
 * contact reference from saved state or from the launching intent, then calls loadProfile.
 * loadProfile starts three subscriptions, each tracked with addDisposable: the current profile for
 * the compliance footer, the contact itself, and its links. Contact results go to bindProfile,
 * link results go to bindLinks, and errors from either go to handleLoadError. dismissAll stops the
 * swipe spinner and dialogs when the contact binds, fails or completes empty. Swipe-to-refresh and
 * refresh() call the same loader again.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.util.setColorFilter
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.graphics.BlendModeCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.lazyColor
import com.ralmetia.util.lazyWrapper
import com.ralmetia.common.util.setup
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.GetLinksRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contacts.views.ProfileView
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import io.reactivex.Single
import javax.inject.Inject

class InfoDetailActivity : SNBaseActivity(), ActivityCallbacks {

    /**
     * Assigned in onStart; each tap on a link row subscribes to it, so a tap before onStart would
     * fail on the uninitialized property.
     */
    private lateinit var customTabService: Single<Boolean>

    @Inject
    lateinit var contactsRepository: ContactRepository2

    @Inject
    lateinit var linkUtils:  LinksRepository

    @Inject
    lateinit var cRes: CustomStringProvider

    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    private var progressDialog: Dialog? = null
    /**
     * Set only when onCreate finds a reference; otherwise it stays uninitialized, which is why
     * onSaveInstanceState and refresh check isInitialized first.
     */
    private lateinit var contactID: ContactReference
    private val themeColor by lazyColor(R.color.theme_color)

    private var loadingDialog: LoadingDialog? = null

    private val inflater : LayoutInflater by lazyWrapper { LayoutInflater.from(this) }

    /**
     * Binds the loaded profile to the screen.
     */
    private fun bindProfile(profile: ContactInfo) {
        // Stops the initial swipe spinner once a profile arrives, so bindProfile also acts as the
        // success end of a load.
        dismissAll()

        // display share button or hide it depending on whether the profile is shareable.
        if (profile.displayShareButton) {
            findViewById<LinearLayout>(ViewIds.shareLayout).visibility = View.VISIBLE
            // Each bind replaces the listener, so sharing always uses the most recently bound
            // profile.
            findViewById<LinearLayout>(ViewIds.shareLayout).setOnClickListener {
                shareProfile(profile)
            }
        } else {
            findViewById<LinearLayout>(ViewIds.shareLayout).visibility = View.GONE
        }

        // The licenses row appears only when the launching intent sets SHOW_LICENSES to true;
        // LicenseActivity receives the same contact under CONTACT_ID.
        if (intent.getBooleanExtra("SHOW_LICENSES", false)) {
            findViewById<LinearLayout>(ViewIds.licenses_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(ViewIds.licenses_container).setOnClickListener {
                val licenseIntent = Intent(this, LicenseActivity::class.java)
                licenseIntent.putExtra("CONTACT_ID", contactID)
                this.startActivity(licenseIntent)
            }
        } else {
            findViewById<LinearLayout>(ViewIds.licenses_container).visibility = View.GONE
        }

        // Bind the contact profile view.
        findViewById<ProfileView>(ViewIds.profileView)?.let {profileView ->
            profileView.bindToProfile(profile)

            // The bottom sheet is built from the profile captured at this bind, not the one from a
            // later refresh.
            profileView.setContactMeListener {
                ContactMeBottomSheet.newInstance(this, profile).show(supportFragmentManager, "TAG")
            }
        }

        picassoUtils.loadUrl(profile.profileImgUrl).into(findViewById<ImageView>(ViewIds.profileImage))

        // Conditionally show the bio. If the bio is empty, allow the container to collapse by not
        // displaying it.
        findViewById<TextView>(ViewIds.bioText)?.let {bioView->
            if (profile.bio.isBlank()) {
                bioView.visibility = View.GONE
                // The whole detail section is collapsed along with the bio. The branch below shows
                // it again when a later bind has a non-blank bio.
                findViewById<LinearLayout>(ViewIds.detailInfoLayoutId).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(ViewIds.detailInfoLayoutId).visibility = View.VISIBLE
                bioView.visibility = View.VISIBLE
                // Carriage returns are stripped, so a bio of "a\r\nb" is shown as "a\nb".
                bioView.text = profile.bio.replace("\r".toRegex(), "")
            }
        }

        // A meaningful full name is formatted into both section titles; otherwise the generic
        // no-name titles are used.
        if (isMeaningful(profile.getFullName())) {
            findViewById<TextView>(ViewIds.social_links_title).text =
                getString(R.string.social_links_title, profile.getFullName())

            findViewById<TextView>(ViewIds.web_links_title).text =
                getString(R.string.web_links_title, profile.getFullName())
        } else {
            findViewById<TextView>(ViewIds.social_links_title).text =
                getString(R.string.social_links_title_no_name)

            findViewById<TextView>(ViewIds.web_links_title).text =
                getString(R.string.web_links_title_no_name)
        }

        // Display the content.
        findViewById<RelativeLayout>(ViewIds.info_detail_main_container).visibility = View.VISIBLE

        // onCreate left this container INVISIBLE, so the content first appears here after a
        // successful contact load.
        logUtils.logEvent("partner_list_detail_displayed")
    }

    private fun bindLinks(linksResponse: LinksResponse) {
        val socialLinks = linksResponse.socialLinks
        val webLinks = linksResponse.webLinks

        // Each list hides its own title container when empty, so a response with only web links
        // shows no social section.
        bindLinkList(socialLinks, findViewById(ViewIds.social_links_list), findViewById(ViewIds.social_links_title_container))
        bindLinkList(webLinks, findViewById(ViewIds.web_links_list), findViewById(ViewIds.web_links_title_container))
    }

    private fun dismissAll() {
        // Stop all of the loading indicators that may have been initiated.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
        LoadingDialog.dismissDialog(loadingDialog)
        LoadingDialog.dismissDialog(progressDialog)
    }

    /**
     * Shows the contact bottom sheet for the given contact.
     */
    private fun showContactSheet(contactID: ContactReference) {
        ContactBottomSheet.sheetFactory
                .create(contactID)
                .show(supportFragmentManager, "ContactBottomSheet")
    }

    /**
     * Indicators are cleared before the base handling, so a failed contact or links load does not
     * leave the spinner running.
     */
    override fun handleLoadError(t: Throwable?) {
        dismissAll()
        super.handleLoadError(t)
    }

    private fun loadProfile(contactID: ContactReference, forceReload: Boolean) {
        // Footer load failures go to NoOpErrorConsumer and never reach handleLoadError, so they
        // cannot interrupt the screen.
        addDisposable(profileProvider.loadCurrentProfile(forceReload).subscribe(
                { this.initComplianceFooter(it, picassoUtils, logUtils) },
                NoOpErrorConsumer
        ))

        findViewById<TextView>(ViewIds.shareThisAppText).text = cRes.getCustomString("share_this_app_term")

        // onComplete covers a load that finishes with no contact: indicators stop but bindProfile
        // never runs, so on a first load the main container stays invisible.
        addDisposable(contactsRepository
                .getContact(contactID, forceReload)
                .subscribe(
                    { info -> bindProfile(info)}, // onSuccess
                    {e -> handleLoadError(e)}, //onError
                    {dismissAll()} //onComplete
        ))

        // Links load independently of the contact; bindLinks does not call dismissAll, so only an
        // error here clears indicators.
        addDisposable(linkUtils.loadLinks(GetLinksRequest(contactID, false), forceReload)
                .subscribe({bindLinks(it)}, {handleLoadError(it)})
        )
    }

    /**
     * Shares the passed in profile via the share flow.
     */
    private fun shareProfile(profile: ContactInfo) {
        logUtils.logEvent("SHARE_via_profile")

        // With the permission, the unified flow starts with request code 123, which
        // onActivityResult matches; without it, a ShareRequest is built from the contact type.
        if (userPermissions.hasPermission("unified_share_flow_enabled")) {
            logUtils.logEvent("SHARE_flow_start")
            startActivityForResult(Intent(this, UnifiedShareFlowActivity::class.java), 123)
        } else {
            // Servicer contacts are passed in as the servicer, partner contacts as the partner
            // with a borrower share type.
            val shareBuilder = when (profile.contactID.contactType) {
                // A servicer contact fills the servicer slot and leaves partner null.
                ContactType.SERVICER -> ShareRequest(
                        servicer = profile.contactID,
                        partner = null
                )

                // A partner contact fills the partner slot and is shared with the BORROWER share
                // type.
                ContactType.PARTNER -> ShareRequest(
                        servicer = null,
                        partner = profile.contactID,
                        shareType = ShareType.BORROWER
                )

                else -> ShareRequest()
            }

            logUtils.logEvent("SHARE_flow_start")
            shareBuilder.startShare(this, userPermissions)
        }
    }

    private fun bindLinkList(links: List<ContactLink>, container: LinearLayout, header: View) {
        // always remove old views.
        container.removeAllViews()

        if(links.isEmpty()) {
            header.visibility = View.GONE
            container.visibility = View.GONE
        } else {
            header.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
        }

        links.forEach {
            val link = it

            // Inflated without a parent, so the layout parameters are set explicitly below.
            val view = inflater.inflate(R.layout.home_screen_line, null)

            val params = LinearLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT)
            // Sets a bottom margin of 30 pixels under each row.
            params.setMargins(0, 0, 0, 30)
            view.layoutParams = params

            // Tints the row's arrow with the theme color.
            view.findViewById<ImageView>(R.id.rightarrow)
                    .drawable
                    .setColorFilter(themeColor, BlendModeCompat.SRC_ATOP)

            view.findViewById<TextView>(R.id.linkNameLine).text = link.title

            // The custom-tabs readiness value is passed to openLink; if the Single errors, the
            // link is opened with false.
            view.setOnClickListener {
                addDisposable(
                       customTabService.subscribe(
                               { openLink(link, it)},
                               { openLink(link, false) }
                       )
                )
            }

            container.addView(view)
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectInfoDetailActivity(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 123 is the request code used by shareProfile for the unified share flow.
        if (requestCode == 123) {
            // After a successful share, and if there is a view to show it on, show a snackbar
            // with an action to hide it.
            if ((resultCode == Activity.RESULT_OK)){
                // The snackbar appears only if the swipe container exists; it has a hide action
                // and a 5000 ms duration.
                findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.let { infoDetailLayout ->
                    SnackbarHelper.showSnackbar(infoDetailLayout, this.getString(R.string.email_share_snackbar_text))
                            ?.let { snackbar -> snackbar.setAction(this.getString(R.string.snackbar_hide)) { snackbar.dismiss() } }
                            ?.setDuration(5000)?.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fade over the old activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        // init the content view.
        setContentView(R.layout.info_detail_activity)

        this.initBottomNav(R.id.infoBtn, R.id.infoBtnTxt)

        // read the contact reference from the saved state or the incoming intent.
        val contactReference: ContactReference? = when {
            // Saved state wins over the intent, so a recreated activity keeps the contact it was
            // showing.
            savedInstanceState != null -> savedInstanceState.getParcelable("CONTACT_ID")
            else -> intent.getParcelableExtra("CONTACT_ID")
        }

        if (contactReference != null) {
            contactID = contactReference
        } else {
            // Without a contact the method returns before the toolbar, refresh setup and load,
            // leaving contactID uninitialized.
            return
        }

        // Set up the toolbar.
        createRouter().apply {
            setBackClickToFinish()

            //show add contact button depending on user permissions
            if(userPermissions.canAddContacts()) {
                // The options action that opens the contact sheet is wired only for users allowed
                // to add contacts.
                setOptionsClickListener {
                    showContactSheet(contactID)
                }
            }

        }.applyToolbar()

        // setup the swipe refresh stuff.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).apply {
            setup()

            setOnRefreshListener {
                loadProfile(contactID, forceReload = true)
            }

            // The spinner starts on at launch and is cleared by dismissAll once the first load
            // binds, fails or completes.
            isRefreshing = true
        }
        findViewById<RelativeLayout>(ViewIds.info_detail_main_container).visibility = View.INVISIBLE

        loadProfile(contactID, forceReload = false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dialogs are dismissed here too, so none outlive the activity.
        LoadingDialog.dismissDialog(progressDialog)
        LoadingDialog.dismissDialog(loadingDialog)
    }

    override fun onResume() {
        super.onResume()
        // Fade over the old activity.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Guards against saving when onCreate returned early without a contact.
        if (::contactID.isInitialized) {
            outState.putParcelable("CONTACT_ID", contactID)
        }
    }

    override fun onStart() {
        super.onStart()

        // Custom tabs readiness, used when opening links.
        customTabService = this.getCustomTabsReady()
    }

    override fun refresh(forceReload: Boolean) {
        // Does nothing if onCreate never obtained a contact.
        if (!::contactID.isInitialized) return
        loadProfile(contactID, forceReload)
    }

}
