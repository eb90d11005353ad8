package com.ralmetia.core.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import borrower.context.BorrowerContextRepository
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.auth.controllers.AppSettingsActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.DevToolsActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.messages.repository.MessagesRepository
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.ContactsActivityTarget
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.survey.WootricUtils
import com.ralmetia.learn.controllers.EducationActivity
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.dialogs.StartLoanAppDialog
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.scanner.controllers.ScannerMain
import javax.inject.Inject

open class SNDrawerLayout : DrawerLayout {

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var permissions: UserPermissions

    @Inject
    lateinit var application: GlobalApplication

    @Inject
    lateinit var myLoanActivityResolver: LoanHomeRouter

    @Inject
    lateinit var contactsActivityResolver: ContactsActivityTarget

    @Inject
    lateinit var customResources: CustomStringProvider

    @Inject
    lateinit var logUtils: AnalyticsTracker

    @Inject
    lateinit var messageUtils: MessagesRepository

    @Inject
    lateinit var wootricUtils: WootricUtils

    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    private var activity: AppCompatActivity? = null

    @Inject
    lateinit var borrowerContextRepository: BorrowerContextRepository

    private inner class NavItem(val title: String, @param:DrawableRes @field:DrawableRes
        val iconRes: Int, val listener: OnClickListener, var alertCount: Int = 0)

    private inner class NavAdapter(private val context: Context, private val navItems: List<NavItem>) : BaseAdapter() {

        override fun getItem(position: Int): NavItem? {
            return navItems[position]
        }

        override fun getCount(): Int {
            return navItems.size
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = UiUtils.inflateLayout(context, R.layout.drawer_item, null, false, false)
            }
            val navItem = navItems[position]
            convertView!!.findViewById<TextView>(R.id.title).text = navItem.title
            val icon = MenuDrawableHelper.getDrawable(convertView.context, navItem.iconRes)
            convertView.findViewById<ImageView>(R.id.icon).setImageDrawable(icon)
            if (navItem.alertCount > 0) {
                convertView.findViewById<TextView>(R.id.alert_count).text = navItem.alertCount.toString()
                convertView.findViewById<TextView>(R.id.alert_count).visibility = View.VISIBLE
            } else {
                convertView.findViewById<TextView>(R.id.alert_count).visibility = View.GONE
            }
            return convertView
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            GlobalApplication.appComponent.inject(this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            GlobalApplication.appComponent.inject(this)
        }
    }

    private val navItems = ArrayList<NavItem>()
    private var navAdapter: NavAdapter? = null

    private fun addNavItem(show: Boolean, title: String, icon: Int, onClick: () -> Unit) {
        if (!show) {
            return
        }

        navItems.add(NavItem(title, icon, View.OnClickListener { onClick() }))
    }

    private fun updateUnseenCount(unseen: Int) {
        val activity = activity

        if (activity != null) {
            try {
                if (!activity.isDestroyed) {
                    getMessagesItem()?.alertCount = unseen
                    navAdapter?.notifyDataSetChanged()

                    // The badge on the side menu button mirrors the unseen count while the button is shown
                    if (unseen > 0 && activity.findViewById<View>(R.id.notification_count) != null
                            && activity.findViewById<View>(R.id.sideMenuButton).visibility == View.VISIBLE) {
                        val notificationCount = activity.findViewById<View>(R.id.notification_count) as TextView

                        notificationCount.text = unseen.toString()
                        activity.findViewById<View>(R.id.notification_count_badge).visibility = View.VISIBLE
                    } else if (activity.findViewById<View>(R.id.sideMenuButton).visibility == View.VISIBLE) {
                        activity.findViewById<View>(R.id.notification_count_badge).visibility = View.GONE
                    }
                }
            } catch (ne: NullPointerException) {
                logUtils.logError(ne)
            }
        }
    }

    private fun getMessagesItem(): NavItem? {
        return navItems.firstOrNull { it.title == context.getString(R.string.notifications_title) }
    }

    private fun goTo(to: Class<*>?, fragment: Int = 0) {
        closeDrawers()

        if (to == null) {
            return
        }

        val context = context
        val activity = Intent(context, to)
        activity.putExtra("fragmentNumber", fragment)
        context.startActivity(activity)

        if (context is Activity) {
            context.overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
    }

    private fun openDevTools() {
        goTo(DevToolsActivity::class.java)
    }

    private fun openEducation() {
        goTo(EducationActivity::class.java)
    }

    private fun openActivityFeed(tab: Int) {
        goTo(ActivityFeedActivity::class.java, tab)
    }

    private fun openMessages() {
        goTo(MessagesActivity::class.java)
    }

    private fun openLogin() {
        goTo(RalmeTiaMain::class.java)
    }

    private fun openScanner() {
        goTo(ScannerMain::class.java)
    }

    private fun openSettings() {
        goTo(AppSettingsActivity::class.java)
    }

    private fun setUpBorrowerContext(borrowerContext: BorrowerContext) {
        val borrowerContainer = findViewById<View>(R.id.borrower_context_section)
        borrowerContainer.visibility = View.VISIBLE

        if (borrowerContext.getType() == BorrowerContext.BorrowerContextType.USER) {
            ViewUtils.hide(borrowerContainer.findViewById(R.id.borrower_context_title))
            ViewUtils.hide(borrowerContainer.findViewById(R.id.borrower_context_subtitle))
            if (borrowerContext.isNewLoanAppDisabled() || !permissions.checkPermission("user_has_1003")) {
                ViewUtils.hide(borrowerContainer.findViewById(R.id.borrower_context_section))

                return
            }


            borrowerContainer.findViewById<View>(R.id.borrower_context_button).findViewById<ImageView>(R.id.icon)
                    .setImageDrawable(MenuDrawableHelper.getDrawable(borrowerContainer.context, R.drawable.sn_icon_plus_circle))
            (borrowerContainer.findViewById<View>(R.id.borrower_context_button)
                    .findViewById<View>(R.id.title) as TextView).text = borrowerContainer.context.getString(R.string.side_nav_new_loan_app)



            borrowerContainer.setOnClickListener {
                closeDrawers()
                logUtils.logEvent("CONTEXT_PICKER_new_loan_app_from_menu")

                val title = borrowerContainer.findViewById<TextView>(R.id.borrower_context_title)
                if (title.visibility == View.VISIBLE) {
                    StartLoanAppDialog.factory.createDialog(activity as Activity).show()
                } else {
                    activity?.startActivity(Intent(activity, NewMyLoanActivity::class.java))
                    activity?.startActivity(Intent(activity, EmbeddedLoanAppActivity::class.java)
                            .putExtra("for_multi_loan_app", true))
                }
            }
        } else {
            val contextTitle = borrowerContext.title
            if (!contextTitle.isEmpty()) {
                (borrowerContainer.findViewById<View>(R.id.borrower_context_title) as TextView).text = borrowerContext.title
                borrowerContainer.findViewById<View>(R.id.borrower_context_title).visibility = View.VISIBLE
            } else {
                ViewUtils.hide(borrowerContainer.findViewById(R.id.borrower_context_title))
            }

            val contextSubTitle = borrowerContext.subtitle
            if (!contextSubTitle.isEmpty()) {
                (borrowerContainer.findViewById<View>(R.id.borrower_context_subtitle) as TextView).text = borrowerContext.subtitle
                borrowerContainer.findViewById<View>(R.id.borrower_context_subtitle).visibility = View.VISIBLE
            } else {
                ViewUtils.hide(borrowerContainer.findViewById(R.id.borrower_context_subtitle))
            }

            if (borrowerContext.isNewLoanAppDisabled() || !permissions.checkPermission("user_has_1003")) {
                borrowerContainer.findViewById<View>(R.id.borrower_context_button).findViewById<ImageView>(R.id.icon)
                        .setImageDrawable(MenuDrawableHelper.getDrawable(borrowerContainer.context, R.drawable.sn_icon_arrow_left_circle))
                (borrowerContainer.findViewById<View>(R.id.borrower_context_button)
                        .findViewById<View>(R.id.title) as TextView).text = borrowerContainer.context.getString(R.string.side_nav_switch_loan)

                borrowerContainer.setOnClickListener {
                    closeDrawers()
                    logUtils.logEvent("CONTEXT_PICKER_from_menu")

                    activity?.startActivity(Intent(borrowerContainer.context, BorrowerContextPickerActivity::class.java)
                            .putExtra("show_back_arrow", true)
                    )
                }
            } else {
                borrowerContainer.findViewById<View>(R.id.borrower_context_button).findViewById<ImageView>(R.id.icon)
                        .setImageDrawable(MenuDrawableHelper.getDrawable(borrowerContainer.context, R.drawable.sn_icon_plus_circle))
                (borrowerContainer.findViewById<View>(R.id.borrower_context_button)
                        .findViewById<View>(R.id.title) as TextView).text = borrowerContainer.context.getString(R.string.side_nav_new_loan_app)


                borrowerContainer.setOnClickListener {
                    closeDrawers()
                    logUtils.logEvent("CONTEXT_PICKER_new_loan_app_from_menu")

                    StartLoanAppDialog.factory.createDialog(activity as Activity).show()
                }
            }
        }
    }

    @Throws(ActivityNotFoundException::class)
    private fun sendSupportEmail(loEmail: String) {

        val email = customResources.getCustomString("support_email")
        var loginStatus = ""

        if (permissions.isLoggedIn) {
            val firstName = sessionStorage.getString("first_name")
            val lastName = sessionStorage.getString("last_name")
            val userEmail = sessionStorage.getString("user_email")
            loginStatus = String.format("Logged in as: %s %s (%s)\n", firstName, lastName, userEmail)
        }


        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Support Request")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Description of issue:\n\n\n\n" + loginStatus +

                "Phone Type: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
                "Phone OS: " + "Android" + Build.VERSION.RELEASE + "\n" +
                "Device Type: " + Build.PRODUCT + "\n" +
                "App Version: " + application.appConfig.versionName + "\n\n" +
                "Activation Code: " + prefs.getStringOrDefault(PrefKey.ACTIVATION_CODE) + "\n\n" +
                "Loan Officer Email: " + loEmail + "\n\n" +
                "Device ID: " + prefs.getDeviceId() + "\n\n" +
                "App ID: " + application.appConfig.appId + "\n\n" +
                "\n" +
                ""
        )
        context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_mail)))
    }

    @SuppressLint("SetTextI18n")
    fun setUpDrawer(activity: AppCompatActivity, profile: LoProfile) {
        this.activity = activity

        navItems.clear()

        if (permissions.isAppUser()) {
            if (permissions.checkPermission("loan_context")) {
                borrowerContextRepository = BorrowerContextRepository.getInstance(application)
                findViewById<View>(R.id.borrower_context_section).visibility = View.VISIBLE
                borrowerContextRepository.borrowerContextFlow.asLiveData().observe(activity, Observer {
                    setUpBorrowerContext(it)
                })
            } else {
                findViewById<View>(R.id.borrower_context_section).visibility = View.GONE
            }
        } else {
            findViewById<View>(R.id.borrower_context_section).visibility = View.GONE
        }

        val chatForUser = permissions.checkPermission("chatEnabled") && permissions.isAppUser()
        val chatForPartner = permissions.checkPermission("chatEnabled") && permissions.isPartnerOrServicer

        addNavItem(
                permissions.checkPermission("hasActivityFeed") && permissions.isServicer,
                context.getString(R.string.loan_tasks_title),
                R.drawable.sn_icon_person_check
        ) {
            logUtils.logEvent("HOME_loantasks_sidemenu")

            openActivityFeed(1)
        }

        addNavItem(true, context.getString(R.string.notifications_title), R.drawable.sn_icon_bell) { openMessages() }

        addNavItem(
                permissions.checkPermission("user_has_scanner") && chatForPartner,
                context.getString(R.string.scanner_title),
                R.drawable.sn_icon_printer
        ) { openScanner() }

        addNavItem(
                permissions.checkPermission("user_has_education") && (permissions.isPartnerOrServicer || chatForUser),
                context.getString(R.string.learn_title),
                R.drawable.sn_icon_book
        ) { openEducation() }

        addNavItem(true, context.getString(R.string.support_title), R.drawable.sn_icon_question_mark) {
            try {
                sendSupportEmail(profile.email)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(context, context.getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show()
            }
        }

        addNavItem(permissions.isLoggedIn, context.getString(R.string.settings_title), R.drawable.sn_icon_settings) { openSettings() }
        addNavItem(!permissions.isLoggedIn, context.getString(R.string.log_in_title), R.drawable.sn_icon_settings) { openLogin() }
        addNavItem(prefs.getFlag(FlagSetting.DEV_TOOLS_ENABLED), context.getString(R.string.dev_tools), R.drawable.sn_icon_settings) { openDevTools() }

        navAdapter = NavAdapter(context, navItems)

        (findViewById<ListView>(R.id.navList)).adapter = navAdapter
        (findViewById<ListView>(R.id.navList)).setDivider(null)

        picassoUtils.loadUrl(profile.getEffectiveProfile().headerImgUrl).into(findViewById<ImageView>(R.id.profile_header_image))
        (findViewById<ListView>(R.id.navList)).setOnItemClickListener { _: AdapterView<*>, view: View, i: Int, id: Long -> navItems[i].listener.onClick(view) }

        setDrawerListener(object : ActionBarDrawerToggle(activity, this@SNDrawerLayout, R.string.open_sidebar, R.string.close_sidebar) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                activity.invalidateOptionsMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                activity.invalidateOptionsMenu()
            }
        })

        (activity.findViewById<ImageView>(R.id.menu_button)).setOnClickListener { openDrawer(findViewById<LinearLayout>(R.id.drawer_content)) }

        messageUtils.metaData.observe(activity, Observer {
            updateUnseenCount(it.unreadCount)
        })
    }
}
