/*
 * Shows one contact's profile screen, with a header, call, text, email and share buttons, and a
 * tabbed pager, all filled from three LiveData streams of ContactProfileViewModel. onCreate sets
 * up the observers and, when the intent carries a ContactReference under "CONTACT_ID", starts
 * loading through loadProfile. Details fill the header and buttons, profile sets the share
 * button's visibility and the compliance footer, and links build the tabs and pager.
 * viewModel.tabIndex is the state shared across reloads: pull-to-refresh restarts the activity
 * with that index in "current_item", and onCreate reads it back. The share flow's result returns
 * to onActivityResult under request code 123.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.util.StringUtils
import com.ralmetia.common.util.applyAppColorSchemeToRefresh
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.common.util.gone
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.isConnected
import com.ralmetia.common.util.visible
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.views.CallBottomSheet
import com.ralmetia.contacts.views.WrapContentViewPager
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.activities.VOABouncerActivity
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.sharing.ShareRequest
import com.ralmetia.sharing.ShareType
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.snui.dialog.SNUIDialog
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.snui.widget.SNUICircularButton

class ProfileActivity : SNBaseActivity() {
    /**
     * Read by initComplianceFooter when the profile observer fires; reading it before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var picassoUtils: PicassoImageLoader

    private val viewModel by viewModels<ContactProfileViewModel>()

    /**
     * Read only by openLink; while it is null, links other than the page-72 case are not opened.
     */
    private var customTabsAvailable: io.reactivex.Single<Boolean>? = null

    override fun onStart() {
        super.onStart()
        // Each onStart replaces the Single, so openLink subscribes to the one made most recently.
        customTabsAvailable = getCustomTabsReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.profile)

        val toolbarConfigurator = createRouter()
        toolbarConfigurator.setBackClickToFinish()
        toolbarConfigurator.applyToolbar()

        // Init the SwipeRefreshLayout
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).applyAppColorSchemeToRefresh()
        // The spinner stays on until a non-null details value arrives or loadProfile finds no
        // connection.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
        // A refresh restarts the whole activity instead of reloading in place, so every view is
        // rebuilt from scratch.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).setOnRefreshListener {
            // Reload the profile
            startActivity(Intent(this, ProfileActivity::class.java).run {
                // Copies the original extras so CONTACT_ID reaches the new instance.
                putExtras(intent)
                // Besides restoring the tab, this extra makes the new instance call loadProfile
                // with refresh set to true.
                putExtra("current_item", viewModel.tabIndex)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            })
            finish()
            // Zero animations, together with FLAG_ACTIVITY_NO_ANIMATION, keep the restart from
            // showing a transition.
            overridePendingTransition(0, 0)
        }

        // Missing extras or a missing key both give 0, so a first launch starts on the first tab.
        viewModel.tabIndex = intent?.extras?.getInt("current_item") ?: 0

        // Null values are skipped, and the spinner keeps running until a real value comes.
        viewModel.details.observe(this) {
            if (it != null) {
                findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
                setProfileHeader(it)
                setContactButtons(it)
                setShareButton(it)

            }
        }

        viewModel.profile.observe(this) { profile ->
            applyShareVisibility(profile)
            initComplianceFooter(profile, picassoUtils, logUtils)
        }

        viewModel.links.observe(this) { linksResponse ->
            setupTabs(linksResponse)
        }

        // Without a ContactReference, nothing loads and the spinner never stops.
        intent.getParcelableExtra<ContactReference>("CONTACT_ID")?.let {
            viewModel.contactID = it
            loadProfile(intent.hasExtra("current_item"))
        }
    }

    //-----GETTING PROFILE-----\\

    private fun loadProfile(refresh: Boolean) {

        // When offline, it shows a toast, stops the spinner and returns without asking the view
        // model for data.
        if (!this.isConnected) {
            Toast.makeText(this, this.notConnectedMessage, Toast.LENGTH_SHORT).show()
            findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
            return
        }

        // On a first load the index comes from the pager; on a refresh the value read from the
        // intent in onCreate is kept.
        if (!refresh) {
            viewModel.tabIndex = findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).currentItem
        }

        // Drops the old pages before new data arrives; setupViewPager attaches a fresh adapter
        // when links are observed.
        findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).adapter = null

        // Results come back through the details, profile and links observers set up in onCreate.
        viewModel.loadData(refresh)

    }

    //-----LOWER BUTTONS-----\\

    private fun setContactButtons(profile: ContactInfo) {

        //Show Call
        findViewById<SNUICircularButton>(ViewIds.call_button)
            .label = getString(R.string.call)
        findViewById<SNUICircularButton>(ViewIds.call_button)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_phone))

        //Show text
        findViewById<SNUICircularButton>(ViewIds.text_button).label = getString(R.string.text)
        findViewById<SNUICircularButton>(ViewIds.text_button)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_chat))

        // Texting uses only the mobile number. For example, mobile "5551234" enables both buttons;
        // an empty mobile with office "5559876" enables call but disables text; both empty
        // disables both.
        if (!profile.unformattedPhone.isBlank()) {
            findViewById<SNUICircularButton>(ViewIds.text_button).applyPrimaryStyle()
            findViewById<SNUICircularButton>(ViewIds.text_button).setOnClickListener {
                textWithConfirm(profile.unformattedPhone)
            }

            findViewById<SNUICircularButton>(ViewIds.call_button).applyPrimaryStyle()
            findViewById<SNUICircularButton>(ViewIds.call_button).setOnClickListener {
                startPhoneContact(profile)
            }

        } else if (!profile.unformattedOfficePhone.isBlank()) {
            findViewById<SNUICircularButton>(ViewIds.call_button).applyPrimaryStyle()
            findViewById<SNUICircularButton>(ViewIds.call_button).setOnClickListener {
                startPhoneContact(profile)
            }

            findViewById<SNUICircularButton>(ViewIds.text_button).applyDisabledStyle()
        } else {
            findViewById<SNUICircularButton>(ViewIds.text_button).applyDisabledStyle()
            findViewById<SNUICircularButton>(ViewIds.call_button).applyDisabledStyle()
        }



        //Show email
        findViewById<SNUICircularButton>(ViewIds.email_button)
            .label = getString(R.string.email)
        findViewById<SNUICircularButton>(ViewIds.email_button)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_mail))
        // A blank address disables the email button; otherwise a tap sends to this address.
        if (!profile.email.isBlank()) {
            findViewById<SNUICircularButton>(ViewIds.email_button).applyPrimaryStyle()
            findViewById<SNUICircularButton>(ViewIds.email_button).setOnClickListener {
                sendEmail(profile.email)
            }
        } else {
            findViewById<SNUICircularButton>(ViewIds.email_button).applyDisabledStyle()
        }
    }

    //-----TOP OF VIEW-----\\


    private fun setProfileHeader(profile: ContactInfo) {


        // Clearing first means each details emission replaces the header instead of stacking
        // another one.
        findViewById<LinearLayout>(ViewIds.profile_header_container).removeAllViews()

        val header = View.inflate(
            this, R.layout.home_profile_view, null
        )

        // The avatar gets the image URL plus the first and last names as a Pair.
        header.findViewById<SNUIAvatar>(ViewIds.profile_avatar).setImageUrlOrNames(
            profile.profileImgUrl, Pair(profile.formattedFirstName, profile.formattedLastName)
        )

        //Populate top of view
        var subtext = StringUtils.resolveResourceString(profile.title, this@ProfileActivity)
        // Title T and company C give "T\nC". An empty title gives "C", and an empty company leaves
        // just "T".
        if (profile.getCompanyName().isNotEmpty() && subtext.isNotEmpty()) {
            subtext += "\n"
        }

        if (profile.getCompanyName().isNotEmpty()) {
            subtext += profile.getCompanyName()
        }

        header.findViewById<TextView>(ViewIds.profile_name).text = profile.getFullName()
        header.findViewById<TextView>(ViewIds.profile_name).setTextSize(TypedValue.COMPLEX_UNIT_SP, 28f)
        header.findViewById<TextView>(ViewIds.profile_subtext).text = subtext
        header.findViewById<TextView>(ViewIds.profile_subtext).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        findViewById<LinearLayout>(ViewIds.profile_header_container).addView(header)
    }

    private fun setShareButton(profile: ContactInfo) {

        findViewById<SNUICircularButton>(ViewIds.share_button).label = getString(R.string.share_app)
        findViewById<SNUICircularButton>(ViewIds.share_button)
            .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sn_icon_mobile_phone2))
        // The listener captures the profile from this emission, and a later emission replaces it.
        findViewById<SNUICircularButton>(ViewIds.share_button).setOnClickListener {
            startShareFlow(profile)
        }
    }

//------TABS------\\

    private fun setActionsTab(actionsButton: TextView) {
        // Must be the first tab added after removeAllTabs, because its custom view is attached
        // through getTabAt(0).
        actionsButton.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        actionsButton.text = getString(R.string.actions)

        // Add the tabs
        findViewById<TabLayout>(ViewIds.profile_tab)
            .addTab(findViewById<TabLayout>(ViewIds.profile_tab).newTab())

        // Selecting tab 0 also fires any tab-selected listener already registered.
        findViewById<TabLayout>(ViewIds.profile_tab).getTabAt(0).let {
            it?.customView = actionsButton
            it?.select()
        }
    }

    /**
     * Appends the info tab, then styles the gaps between tabs.
     */
    private fun setInfoTab(infoButton: TextView) {
        infoButton.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        infoButton.text = getString(R.string.info)

        findViewById<TabLayout>(ViewIds.profile_tab)
            .addTab(findViewById<TabLayout>(ViewIds.profile_tab).newTab())

        // The TabLayout's first child is treated as its tab strip; the is-check skips divider
        // styling when that child is not a LinearLayout.
        val tabStrip = findViewById<TabLayout>(ViewIds.profile_tab).getChildAt(0)
        if (tabStrip is LinearLayout) {
            tabStrip.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val dividerDrawable = GradientDrawable()
            dividerDrawable.setColor(androidx.core.content.ContextCompat.getColor(this, R.color.tab_border))
            // Each divider is a 2 by 1 pixel block in the tab_border color, shown only between
            // tabs.
            dividerDrawable.setSize(2, 1)
            tabStrip.dividerDrawable = dividerDrawable
        }
    }

    private fun setupTabs(links: LinksResponse) {
        // Clears earlier tabs so a repeated links emission does not pile up tabs.
        findViewById<TabLayout>(ViewIds.profile_tab).removeAllTabs()

        val loInfoTab =
            layoutInflater.inflate(R.layout.tab_button, findViewById<TabLayout>(ViewIds.profile_tab), false) as TextView
        val contactsTab =
            layoutInflater.inflate(R.layout.tab_button, findViewById<TabLayout>(ViewIds.profile_tab), false) as TextView


        //If we have all access show all access

        if (links.hasLoAccess) {

            //Show content
            findViewById<View>(ViewIds.tabs_top_divider).visible()
            findViewById<View>(ViewIds.tabs_bottom_divider).visible()
            findViewById<TabLayout>(ViewIds.profile_tab).visible()

            // The order fixes the indices: actions is tab 0 and info is tab 1.
            setActionsTab(loInfoTab)
            setInfoTab(contactsTab)

            // Runs after both tabs are added, so the adapter is built with a tab count of 2.
            setupViewPager()

            // setupWithViewPager rebuilds the tabs from the adapter, and the custom views are
            // lost, so they are attached again here.
            val loInfoTabView = findViewById<TabLayout>(ViewIds.profile_tab).getTabAt(0)
            loInfoTabView?.customView = (loInfoTab)

            val detailsTabView = findViewById<TabLayout>(ViewIds.profile_tab).getTabAt(1)
            detailsTabView?.customView = contactsTab

        } else {
            //If we don't have all access show Details Only
            viewModel.tabIndex = 1
            // Only the info tab is added, so setupViewPager builds the adapter with a count of 1;
            // tabIndex was set to 1 just before this call.
            setInfoTab(contactsTab)

            findViewById<View>(ViewIds.tabs_top_divider).gone()
            findViewById<View>(ViewIds.tabs_bottom_divider).gone()
            findViewById<TabLayout>(ViewIds.profile_tab).gone()
            setupViewPager()
        }
    }

    /**
     * The page count comes from the current tab count, so the tabs must be added before this is
     * called.
     */
    private fun setupViewPager() {
        val fragMgr = supportFragmentManager

        val profileTabFragmentPagerAdapter = ProfilePagerAdapter(
            fragMgr, findViewById<TabLayout>(ViewIds.profile_tab).tabCount
        )

        findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).adapter = profileTabFragmentPagerAdapter
        // Restores the tab saved in the view model, which came from the intent or from an earlier
        // selection.
        findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).currentItem = viewModel.tabIndex

        // A tap on a tab moves the pager and stores the index, so the next pull-to-refresh reopens
        // the same tab.
        findViewById<TabLayout>(ViewIds.profile_tab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to page 0.
                findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).currentItem = tab?.getPosition() ?: 0
                viewModel.tabIndex = findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager).currentItem
            }
        })
        // Links the tabs and the pager so swiping and tapping stay in step.
        findViewById<TabLayout>(ViewIds.profile_tab)
            .setupWithViewPager(findViewById<WrapContentViewPager>(ViewIds.profile_tab_viewPager))
    }

    /**
     * The share button depends only on the loan officer profile's displayShareButton flag.
     */
    private fun hasLoanInfo(loInfo: LoProfile) = loInfo.displayShareButton

    private fun applyShareVisibility(profile: LoProfile) {
        if (hasLoanInfo(profile)) {
            findViewById<SNUICircularButton>(ViewIds.share_button).visible()
        } else {
            findViewById<SNUICircularButton>(ViewIds.share_button).gone()
        }
    }

    /**
     * The "unified_share_flow_enabled" permission picks the path: the unified share activity
     * awaiting a result, or a ShareRequest started directly.
     */
    private fun startShareFlow(profile: ContactInfo) {
        logUtils.logEvent("SHARE_via_profile")

        if (userPermissions.hasPermission("unified_share_flow_enabled")) {
            logUtils.logEvent("SHARE_flow_start")

            val intent = Intent(this@ProfileActivity, UnifiedShareFlowActivity::class.java)
            // The casts assume a PARTNER profile is a Contact.Partner and a SERVICER profile is a
            // Servicer; any other class throws ClassCastException.
            if (profile.contactID.contactType == ContactType.PARTNER) {
                intent.putExtra("partner", profile as Contact.Partner)
            }
            if (profile.contactID.contactType == ContactType.SERVICER) {
                intent.putExtra("servicer", profile as com.ralmetia.contacts.Servicer)
            }
            // Request code 123 is the one onActivityResult checks before showing the share
            // snackbar.
            startActivityForResult(
                intent,
                123
            )

        } else {
            // A servicer is shared with partner set to null, a partner with shareType BORROWER,
            // and any other type with a default ShareRequest.
            val shareRequest: ShareRequest = when (profile.contactID.contactType) {
                ContactType.SERVICER -> {
                    ShareRequest(servicer = profile.contactID, partner = null)
                }
                ContactType.PARTNER -> {
                    ShareRequest(servicer = null, partner = profile.contactID, shareType = ShareType.BORROWER)
                }
                else -> {
                    ShareRequest()
                }
            }
            logUtils.logEvent("SHARE_flow_start")

            shareRequest.startShare(this, userPermissions)
        }
    }

    fun textWithConfirm(phone: String) {
        // When secure communication is required, the SMS opens only after the positive button; the
        // negative button just closes the dialog.
        if (userPermissions.requiresSecureCommunication()) {
            SNUIDialog.Builder(this).apply {
                setTitle(getString(R.string.secure_communication))
                setMessage(
                    getString(
                        R.string.secure_communication_message, getString(R.string.app_name)
                    )
                )
                setNegativeButton(getString(R.string.secure_communication_message_negative_action), null)
                setPositiveButton(getString(R.string.secure_communication_message_positive_action)) { _, _ ->
                    sendSms(phone)
                }
                show()
            }
        } else {
            sendSms(phone)
        }

    }

    //------LAUNCHING---------\\

    fun openLink(link: ContactLink) {
        // An empty pageNumber skips the check. Exactly 72 opens VOABouncerActivity with fixed
        // extras and returns, so the custom-tabs path is never used.
        if (link.pageNumber.isNotEmpty()) {
            if (link.pageNumber.toInt() == 72) {
                val intent = Intent(this, VOABouncerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                intent.putExtra("page_number", 123)
                intent.putExtra("key", "verification_of_assets")

                startActivity(intent)
                return
            }
        }
        // When customTabsAvailable is still null nothing is subscribed and the link is not
        // launched. Any error from the check launches the link with false.
        addDisposable(customTabsAvailable?.subscribe(
            { ok -> openLink(link, ok) }
        ) {
            openLink(link, false)
        })
    }

    /**
     * Both numbers open a bottom sheet to choose between them, one number is dialed directly, and
     * neither does nothing.
     */
    fun startPhoneContact(profile: ContactInfo) {
        if (!profile.unformattedPhone.isBlank() && !profile.unformattedOfficePhone.isBlank()) {
            CallBottomSheet.show(
                supportFragmentManager, profile.unformattedPhone, profile.unformattedOfficePhone
            )
            return
        }

        if (!profile.unformattedPhone.isBlank() && profile.unformattedOfficePhone.isBlank()) {
            dialPhone(profile.unformattedPhone)
            return
        }

        if (profile.unformattedPhone.isBlank() && !profile.unformattedOfficePhone.isBlank()) {
            dialPhone(profile.unformattedOfficePhone)
            return
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    fun dialPhone(phone: String) {
        try {
            startActivity(Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:$phone")
            })
        } catch (ex: ActivityNotFoundException) {
            // No app can handle the intent; the tap does nothing.
        }
        // Logged even when no dialer was found.
        logUtils.logEvent("CONTACT_call")
    }

    fun sendSms(phone: String) {
        val smsIntent = Intent(Intent.ACTION_SENDTO)
        // Uri.encode escapes characters such as spaces or "+" so the number survives inside the
        // URI.
        smsIntent.data = Uri.parse("smsto:" + Uri.encode(phone))
        try {
            startActivity(smsIntent)
        } catch (ex: ActivityNotFoundException) {
            // No app can handle the intent; the tap does nothing.
        }
        // Logged even when no messaging app was found.
        logUtils.logEvent("CONTACT_text")


    }

    /**
     * The bare "mailto:" URI limits the chooser to email apps, and the recipient goes in
     * EXTRA_EMAIL.
     */
    fun sendEmail(email: String) {
        try {
            startActivity(Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                putExtra(
                    Intent.EXTRA_SUBJECT, getString(R.string.contact_email_subject)
                )

                //Add text
                var msg = getString(
                    R.string.contact_email_message, viewModel.details.value?.getFullName()
                )
                putExtra(
                    Intent.EXTRA_TEXT, msg
                )
            })
            // Unlike calls and texts, this event is logged only when an email app was started.
            logUtils.logEvent("CONTACT_email")

        } catch (ex: ActivityNotFoundException) {
            // This toast is the only feedback given when no email app is installed.
            Toast.makeText(this, getString(R.string.no_email_clients_installed_alt), Toast.LENGTH_SHORT).show()
        }
    }

    //Responses
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Matches the request code used by startShareFlow; any other result code shows
            // nothing.
            123 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The snackbar uses the swipe container as its anchor, and nothing is shown if
                    // the helper returns null.
                    findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.let { layout ->
                        SnackbarHelper.instance.showSnackbar(
                            layout,
                            getString(R.string.email_share_snackbar_text))?.let { snackbar ->
                            snackbar.setAction(getString(R.string.snackbar_hide)) { snackbar.dismiss() }
                            // Shows for 5000 ms unless the Hide action closes it first.
                            snackbar.setDuration(5000)
                            snackbar.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes this activity to the screen injector during setup.
     */
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectProfileActivity(this)
    }
}
