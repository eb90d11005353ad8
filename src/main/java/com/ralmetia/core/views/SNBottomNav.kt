package com.ralmetia.core.views

import com.ralmetia.util.setColorFilter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.calc.controllers.CalculatorWebActivity
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.common.util.hide
import com.ralmetia.util.resolveViewResourceString
import com.ralmetia.common.util.show
import com.ralmetia.util.valueOrDefault
import com.ralmetia.contact.sharing.ContactsActivityTarget
import com.ralmetia.contacts.controllers.HomeActivity
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.scanner.controllers.ScannerMain
import javax.inject.Inject

class SNBottomNav @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    @Inject
    lateinit var application: GlobalApplication

    @Inject
    lateinit var myLoanActivityResolver: LoanHomeRouter

    @Inject
    lateinit var contactsActivityResolver: ContactsActivityTarget

    @Inject
    lateinit var customRes: CustomStringProvider

    @Inject
    lateinit var permissions: UserPermissions

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache


    private var remainingTabSlots = 0

    private val colorOffLazy: Lazy<Int>
    private val colorOnLazy: Lazy<Int>
    private val tintMode = BlendModeCompat.SRC_ATOP

    private val colorOff: Int
        get() = colorOffLazy.value

    private val colorOn: Int
        get() = colorOnLazy.value

    init {
        if (!isInEditMode) {
            GlobalApplication.appComponent.inject(this)
        }

        // How many tab slots are available.
        remainingTabSlots = 5

        colorOffLazy = lazy { MenuDrawableHelper.getColor(context, R.color.bottombar_btn_bg) }
        colorOnLazy = lazy { MenuDrawableHelper.getColor(application, R.color.bottombar_btn_fg) }
    }

    private fun launchActivity(to: Class<out Activity>?) {
        if (to == null) return
        val fromContext = context
        fromContext.startActivity(Intent(context, to))
        if (fromContext is Activity) {
            fromContext.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
    }

    private fun openActivityFeed() = launchActivity(ActivityFeedActivity::class.java)
    private fun openCalculator()   = launchActivity(CalculatorWebActivity::class.java)
    private fun openChat()         = launchActivity(ChatActivity::class.java)
    private fun openHome()         = launchActivity(HomeActivity::class.java)
    private fun openEducation()    = launchActivity(EducationActivity::class.java)
    private fun openLoInfo()       = launchActivity(LoInfoActivity::class.java)
    private fun openLoanList()     = launchActivity(LoanListActivity::class.java)
    private fun openMyLoan()       = launchActivity(myLoanActivityResolver.activityClass)
    private fun openContacts()     = launchActivity(contactsActivityResolver.activityClass)
    private fun openScanner()      = launchActivity(ScannerMain::class.java)

    private fun setupTab(
        condition: Boolean,
        button: ImageButton,
        buttonTab: View,
        buttonText: TextView,
        action: () -> Unit
    ) {
        if (remainingTabSlots > 0 && condition) {
            remainingTabSlots--
            button.setOnClickListener { action() }
            buttonTab.setOnClickListener { action() }
            val drawable = button.drawable
            drawable.setColorFilter(colorOff, tintMode)
            drawable.mutate()
            buttonTab.visibility = View.VISIBLE
            buttonText.setTextColor(colorOff)
        } else {
            buttonTab.visibility = View.GONE
        }
    }

    fun setActiveTab(activeButton: Int, activeButtonTxt: Int) {
        remainingTabSlots = 5

        val isConsumerChat = permissions.checkPermission("chatEnabled") && permissions.isAppUser()

        val isAssistant =
            permissions.checkPermission("chatEnabled") && permissions.isPartnerOrServicer

        // tab 1, activityFeed
        if (permissions.checkPermission("hasActivityFeed") && permissions.isServicer) {
            val button = findViewById<ImageButton>(ViewIds.activityFeedBtn)
            val tab = findViewById<LinearLayout>(ViewIds.activityFeedBtnTab)
            val text = findViewById<AppCompatTextView>(ViewIds.activityFeedBtnTxt)
            setupTab(true, button, tab, text) { openActivityFeed() }
        } else if (permissions.checkPermission("bx_refresh__home_and_profile_enabled")) {
            val button = findViewById<ImageButton>(ViewIds.infoBtn)
            val tab = findViewById<LinearLayout>(ViewIds.infoBtnTab)
            val text = findViewById<AppCompatTextView>(ViewIds.infoBtnTxt)
            setupTab(true, button, tab, text) { openHome() }
        } else {
            val button = findViewById<ImageButton>(ViewIds.infoBtn)
            val tab = findViewById<LinearLayout>(ViewIds.infoBtnTab)
            val text = findViewById<AppCompatTextView>(ViewIds.infoBtnTxt)
            setupTab(true, button, tab, text) { openLoInfo() }
        }

        // tab 2, myLoan
        val button = findViewById<ImageButton>(ViewIds.myLoanBtn)
        val tab = findViewById<LinearLayout>(ViewIds.myloanBtnTab)
        val text = findViewById<AppCompatTextView>(ViewIds.myLoanBtnTxt)
        setupTab(permissions.canViewLoanDocs(), button, tab, text) { openMyLoan() }

        // tab 3, calculator
        val button1 = findViewById<ImageButton>(ViewIds.homeBtn)
        val tab1 = findViewById<LinearLayout>(ViewIds.homeBtnTab)
        val text1 = findViewById<AppCompatTextView>(ViewIds.homeBtnTxt)
        setupTab(permissions.checkPermission("user_has_calculator"), button1, tab1, text1) { openCalculator() }

        // tab 4, chat
        setupTab(
            isAssistant || isConsumerChat,
            findViewById(ViewIds.chatBtn),
            findViewById(ViewIds.chatBtnTab),
            findViewById(ViewIds.chatBtnTxt)
        ) { openChat() }

        // tab 5, scanner
        val button3 = findViewById<ImageButton>(ViewIds.scanBtn)
        val tab3 = findViewById<LinearLayout>(ViewIds.scanBtnTab)
        val name3 = findViewById<AppCompatTextView>(ViewIds.scanBtnTxt)
        setupTab(permissions.checkPermission("user_has_scanner") && !isAssistant, button3, tab3, name3) { openScanner() }

        // tab 6, Staff / Partner Contacts
        setupTab(
            permissions.isPartner() && permissions.hasStaffAccess,
            findViewById(ViewIds.contactsBtnFirst),
            findViewById(ViewIds.contactsBtnTabFirst),
            findViewById(ViewIds.contactsTxtFirst)
        ) { openContacts() }

        // tab 6, Staff / Partner Contacts
        setupTab(
            !permissions.isPartner() && permissions.hasStaffAccess,
            findViewById(ViewIds.contactsBtnLast),
            findViewById(ViewIds.contactsBtnTabLast),
            findViewById(ViewIds.contactsTxtLast)
        ) { openContacts() }

        // tab 7, Loan List
        val button6 = findViewById<ImageButton>(ViewIds.loansBtn)
        val tab6 = findViewById<LinearLayout>(ViewIds.loansBtnTab)
        val name6 = findViewById<AppCompatTextView>(ViewIds.loansBtnTxt)
        setupTab(permissions.hasMyLoanAccess, button6, tab6, name6) { openLoanList() }

        // tab 8, Education
        val button7 = findViewById<ImageButton>(ViewIds.rssBtn)
        val tab7 = findViewById<LinearLayout>(ViewIds.rssBtnTab)
        val name7 = findViewById<AppCompatTextView>(ViewIds.rssBtnTxt)
        setupTab(permissions.checkPermission("user_has_education") && !isConsumerChat, button7, tab7, name7) { openEducation() }

        // Update My Loan title from the pref
        findViewById<AppCompatTextView>(ViewIds.myLoanBtnTxt).text = resolveViewResourceString(
            prefs.getStringOrDefault(PrefKey.MY_LOAN_SCREEN_TITLE).valueOrDefault { "res:nav_my_loan" },
            findViewById(ViewIds.myLoanBtnTxt)
        )

        // Tint the options button
        val mOptionsBtn = findViewById<ImageButton>(R.id.options_btn)
        mOptionsBtn?.let {
            val drawable = it.drawable
            drawable.setColorFilter(
                MenuDrawableHelper.getColor(application, R.color.topbar_btn_fg),
                tintMode
            )
            drawable.mutate()
        }

        // Highlight the active tab
        val btn = findViewById<View>(activeButton) as ImageButton
        val activeDrawable = btn.drawable
        activeDrawable.setColorFilter(colorOn, tintMode)
        activeDrawable.mutate()
        findViewById<TextView>(activeButtonTxt).setTextColor(colorOn)

        // Toggle the chat badge from the channel summaries
        val ctx = context
        if (ctx is LifecycleOwner) {
            channelSummaryCache.getChangedLiveData().observe(ctx, Observer {
                val showChatBadge = channelSummaryCache.getAll().any { summary ->
                    if (summary.channel.hasUnread()) true else false
                }

                if (showChatBadge) {
                    findViewById<ImageView>(ViewIds.chatBadge).show()
                } else {
                    findViewById<ImageView>(ViewIds.chatBadge).hide()
                }
            })
        }
    }
}
