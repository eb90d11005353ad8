/*
 * Hosts DocUploadFragment under a toolbar and the bottom nav, with the my-loan tab highlighted.
 * The fragment's arguments come from the intent. The fragment can change what the toolbar's
 * options button does through setFolderMenuListener and resetFolderMenu, and both rebuild the
 * toolbar through setupToolbar.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.initBottomNav
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.fragments.DocUploadFragment

class DocUploadActivity: FragmentContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar()
        this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
    }

    override val initialFragment: DocUploadFragment get() {
        // A missing "fragment_args" extra becomes an empty Bundle, so the fragment always receives
        // non-null arguments.
        var fragmentArgs: Bundle? = intent.getBundleExtra("fragment_args")
        if (fragmentArgs == null) {
            fragmentArgs = Bundle()
        }
        return DocUploadFragment.newInstance(fragmentArgs)
    }

    /**
     * Each call builds a new router and wires back to onBackPressed, registering menuListener only
     * when one is given; every call shows the options button and hides the support button.
     */
    fun setupToolbar(menuListener: View.OnClickListener? = null) {
        val router = createRouter()
        router.setBackClickListener(this::onBackPressed)
        if (menuListener != null) {
            router.setOptionsClickListener(menuListener);
        }

        val snUiToolbar = findViewById<Toolbar>(ViewIds.toolbar_widget)

        val optionsView = snUiToolbar.findViewById<ImageButton>(ViewIds.toolbar_options_button)
        ViewUtils.visible(optionsView)

        val supportView = snUiToolbar.findViewById<View>(ViewIds.toolbar_support_button)
        ViewUtils.gone(supportView)

        router.applyToolbar()
    }

    /** The toolbar's options button opens the folder menu through [listener]. */
    fun setFolderMenuListener(listener: (View) -> Unit) = setupToolbar(View.OnClickListener(listener))

    /** Sets the toolbar up again without a folder menu listener. */
    fun resetFolderMenu() = setupToolbar()
}
