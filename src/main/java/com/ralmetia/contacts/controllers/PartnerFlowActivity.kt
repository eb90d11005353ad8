/*
 * Runs a multi-step partner flow in a pager whose pages and position are driven by
 * PartnerFlowViewModel. The activity hands the share request and contact reference from the intent
 * to the view model, then installs the pager adapter once loadPartner succeeds. After that,
 * changes to pageIndex move the pager, and reaching pageCount closes the activity. Back presses
 * step back through the view model before leaving the screen.
 */
package com.ralmetia.contacts.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralmetia.ViewIds
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.views.NoSwipeViewPager
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.sharing.ShareRequest

class PartnerFlowActivity : SNBaseActivity() {
    /**
     * Scoped to this activity, so the page state survives configuration changes.
     */
    private val viewModel: PartnerFlowViewModel by viewModels()

    lateinit var contactsRepository: ContactRepository2
    lateinit var picassoImageLoader: PicassoImageLoader
    lateinit var contactSharer: ContactSharer
    lateinit var profileProvider: ProfileLoader

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectPartnerFlowActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partner_flow)

        viewModel.filter = intent.getParcelableExtra<ShareRequest>("SHARE_EXTRA")
        // A null index does nothing. An index equal to pageCount means the flow is past its last
        // page, so the activity finishes. Any other index refreshes the adapter and moves to that
        // page.
        viewModel.pageIndex.observe(this, {
            val count = viewModel.pageCount
            if (it == null || it != count) {
                if (it != null) {
                    val adapter = findViewById<NoSwipeViewPager>(
                        ViewIds.partnerViewPager
                    ).adapter
                    // The adapter is null until loadPartner succeeds, hence the safe call.
                    // notifyDataSetChanged makes the pager call getItemPosition, which refreshes
                    // each page's mockups.
                    adapter?.notifyDataSetChanged()
                    findViewById<NoSwipeViewPager>(ViewIds.partnerViewPager).setCurrentItem(it)
                    hideKeyboard()
                }
            } else {
                hideKeyboard()
                finish()
            }
        })

        findViewById<ImageView>(ViewIds.closeButton).setOnClickListener {
            hideKeyboard()
            finish()
        }

        addDisposable(viewModel
            .loadPartner(intent.getParcelableExtra<ContactReference>("CONTACT_ID"))
            .subscribe(
                {
                    // The partner-links permission decides how many pages getItem can build.
                    findViewById<NoSwipeViewPager>(ViewIds.partnerViewPager).adapter = FlowPagerAdapter(
                        supportFragmentManager, userPermissions.hasPermission("allowCreatePartnerLinks")
                    )
                },
                ::handleLoadError
            ))
     }

    override fun onBackPressed() {
        hideKeyboard()
        // movePrevious returns false when there is no earlier page, and only then does the
        // activity leave.
        if (!viewModel.movePrevious()) {
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // When this request comes back with RESULT_OK, the whole flow ends; any other result
            // leaves the user on the current page.
            444 -> {
                if (resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    @JvmName("handlePartnerLoadError")
    private fun handleLoadError(throwable: Throwable) {
        reportError(throwable)
    }

    inner class FlowPagerAdapter(fragmentManager: FragmentManager,
                                 private val createPartnerLinks: Boolean) : androidx.fragment.app.FragmentPagerAdapter(fragmentManager,
        1) {

        /**
         * Treats each page as a ShareMockupFragment and refreshes it, then returns the default
         * position so the fragments are kept, not rebuilt.
         */
        override fun getItemPosition(any: Any): Int {
            (any as ShareMockupFragment).refreshMockups()
            return super.getItemPosition(any)
        }

        override fun getItem(position: Int): Fragment {
            // With partner links there are four pages, with PartnerLinkFragment third; without
            // them, there are three. Any other position falls back to PartnerFlowFragment2.
            if (createPartnerLinks) {
                return when (position) {
                    0 -> PartnerFlowFragment2()
                    1 -> PartnerFlowFragment3()
                    2 -> PartnerLinkFragment()
                    3 -> PartnerFlowFragment()
                    else -> PartnerFlowFragment2()
                }
            } else {
                return when (position) {
                    0 -> PartnerFlowFragment2()
                    1 -> PartnerFlowFragment3()
                    2 -> PartnerFlowFragment()
                    else -> PartnerFlowFragment2()
                }
            }
        }

        override fun getCount(): Int {
            // Must agree with the number of cases getItem handles for the current permission.
            return viewModel.pageCount
        }
    }
}
