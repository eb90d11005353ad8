package com.ralmetia.core.controllers

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.appresources.R

/**
 * Hosts a fragment that takes up the entire screen.
 */
abstract class FragmentContainerActivity : SNBaseActivity() {
    /**
     * Built only on a fresh start; after recreation the fragment manager restores the existing
     * fragment instead.
     */
    abstract val initialFragment: SNBaseFragment

    /**
     * The layout containing a FrameLayout with the id add_fragment_here.
     * This is where fragments will be added.
     */
    open val containerLayout: Int = R.layout.fragment_container

    /**
     * Animations applied for fragment transitions
     */
    open val animations: AnimationType = slideAnimation

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(containerLayout)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        // A non-null state means the fragment manager already restored the back stack, so adding
        // again would stack a duplicate fragment.
        if (savedInstanceState == null) {
            // The first screen is not put on the back stack, so pressing back from it leaves the
            // activity rather than showing an empty container.
            navigateTo(initialFragment, addToBackStack = false)
        }
    }

    /**
     * Add a fragment to the container.
     *
     * @param fragment The fragment to add
     * @param addToBackStack Transaction is added to back stack for back navigation
     * @param replace The fragment replaces other fragments in the container
     */
    fun navigateTo(fragment: SNBaseFragment, addToBackStack: Boolean = true, replace: Boolean = true): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        if (addToBackStack) {
            // Custom animations are only set for back-stack entries; a non-back-stack transaction
            // switches without them.
            transaction.setCustomAnimations(animations.enter, animations.exit, animations.popEnter, animations.popExit)
            transaction.addToBackStack(null)
        }

        if (replace) {
            // The view must exist, so navigateTo is only valid after setContentView has inflated
            // containerLayout.
            transaction.replace(findViewById<FrameLayout>(ViewIds.add_fragment_here).id, fragment)
        } else {
            transaction.add(findViewById<FrameLayout>(ViewIds.add_fragment_here).id, fragment)
        }

        // Commit is asynchronous; the returned transaction is already committed and must not be
        // committed again.
        transaction.commit()
        return transaction
    }

    /**
     * Animation types supported by our containers.
     */
    data class AnimationType(
        val enter: Int = 0,
        val exit: Int = 0,
        val popEnter: Int = 0,
        val popExit: Int = 0
    )

    companion object {
        private val slideAnimation = AnimationType(
            R.anim.enter, R.anim.exit,
            R.anim.back_enter, R.anim.back_exit)

        fun defaultAnimations() = slideAnimation

        val fadeAnimation = AnimationType(
            R.anim.fadein, R.anim.fadeout,
            R.anim.fadein, R.anim.fadeout)
    }
}
