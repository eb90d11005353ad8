/*
 * Shows the personal and company licenses of the current profile. onCreate picks one of two screen
 * layouts by a permission flag, then subscribes to the profile loader. On success, bindToProfile
 * fills both sections through showLicenses; on failure, the error goes to reportError.
 * showLicenses checks the same flag again to choose the row layout, so the two checks must stay in
 * step.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.contacts.LOLicense
import com.ralmetia.contacts.LOProfile
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.util.lazyWrapper
import com.ralmetia.common.util.fillWidth
import com.ralmetia.common.util.setMarginBottom
import com.ralmetia.common.util.setMarginEnd
import com.ralmetia.common.util.setMarginStart
import com.ralmetia.common.util.setMarginTop
import io.reactivex.functions.Action

class LicenseActivity : SNBaseActivity() {
    /**
     * Set through inject before onCreate uses it to load the profile.
     */
    lateinit var profileProvider: ProfileLoader

    /**
     * Created on first use, because the activity context it needs is only ready once the activity
     * exists.
     */
    private val inflater: LayoutInflater by lazyWrapper {
        LayoutInflater.from(this)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLicenseActivity(this)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        super.onCreate(savedInstanceState)

        if(userPermissions.hasPermission("bx_refresh__home_and_profile_enabled")) {
            setContentView(R.layout.refreshed_licenses_acivity)
        } else {
            setContentView(R.layout.license_activity)
        }

        val router = createRouter()
        router.showBackButton()
        router.setTitle(R.string.licenses)
        router.show()

        // The subscription is handed to addDisposable. The third argument runs on completion and
        // does nothing, so only a value or an error has an effect.
        addDisposable(
                profileProvider
                        .loadCurrentProfile(false)
                        .subscribe(::bindToProfile, ::handleLoadError, NoOpAction)
        )
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    /**
     * Company licenses get an empty name, which showLicenses ignores because only the personal
     * label takes the name.
     */
    private fun bindToProfile(profile: LOProfile) {
        showLicenses(findViewById(ViewIds.licensesLabel), findViewById(
            ViewIds.licensesList
        ), profile.loLicenses, profile.formattedFirstName)
        showLicenses(findViewById(ViewIds.companyLicensesLabel), findViewById(
            ViewIds.companyLicensesList
        ), profile.companyLicenses, "")

        logUtils.logEvent("license_displayed")
        logUtils.logEvent("LO_licenses_view")
    }

    private fun showLicenses(
        labelView: TextView,
        listView: ViewGroup,
        licenses: List<LOLicense>,
        loName: String
    ) {
        // An empty list hides both the label and the list instead of showing a bare heading.
        if (licenses.isNotEmpty()) {
            labelView.setVisibility(View.VISIBLE)
            listView.setVisibility(View.VISIBLE)
            // Clears rows from any earlier bind so a reload does not add duplicates.
            listView.removeAllViews()

            if(userPermissions.hasPermission("bx_refresh__home_and_profile_enabled")) {
                // Compares ids so that only the personal licenses label is rewritten with the
                // name; the company label keeps its text from the layout.
                if (labelView.id == findViewById<TextView>(ViewIds.licensesLabel).id) {
                    labelView.setText(getString(R.string.name_licenses_caps, loName))
                }
                licenses.forEachIndexed { index, it ->
                    val licenseView = inflater.inflate(R.layout.refreshed_license_view, listView, false)
                    licenseView.fillWidth()
                    licenseView.setMarginTop(resources.getDimension(R.dimen.element_spacing_small).toInt())
                    licenseView.setMarginStart(resources.getDimension(R.dimen.element_spacing_small).toInt())
                    licenseView.setMarginEnd(resources.getDimension(R.dimen.element_spacing_small).toInt())

                    // Only the last row gets a bottom margin: with 3 licenses, index 2 matches
                    // size - 1 = 2, so the small spacing is not doubled between rows.
                    if((licenses.size -1) == index) {
                        licenseView.setMarginBottom(resources.getDimension(R.dimen.element_spacing_small).toInt())
                    }

                    val stateText = licenseView.findViewById<TextView>(ViewIds.stateText)
                    // The refreshed row shows the state name from StringUtils, while the older row
                    // below shows the raw state code.
                    stateText.text = StringUtils.getStateName(it.stateCode)

                    val licenseText = licenseView.findViewById<TextView>(ViewIds.licenseText)
                    licenseText.text = it.stateLicense

                    listView.addView(licenseView)
                }
            } else {
                licenses.forEach {
                    val licenseView = inflater.inflate(R.layout.license_view, listView, false)

                    val stateText = licenseView.findViewById<TextView>(ViewIds.stateText)
                    stateText.text = it.stateCode

                    val licenseText = licenseView.findViewById<TextView>(ViewIds.licenseText)
                    licenseText.text = it.stateLicense

                    listView.addView(licenseView)
                }
            }
        } else {
            labelView.setVisibility(View.GONE)
            listView.setVisibility(View.GONE)
        }
    }

    /**
     * Compiled under the name handleLicenseLoadError; Kotlin callers, including the method
     * reference in onCreate, still use handleLoadError.
     */
    @JvmName("handleLicenseLoadError")
    private fun handleLoadError(error: Throwable) {
        reportError(error)
    }

    private object NoOpAction : Action {
        override fun run() {
        }
    }
}
