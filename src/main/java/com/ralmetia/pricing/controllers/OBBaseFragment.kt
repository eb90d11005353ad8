/*
 * Provides a base for fragments hosted by OBActivity. It routes dependency injection through
 * ScreenInjector and gives subclasses a typed accessor for the host activity that fails as soon as
 * the host is of another type.
 */
package com.ralmetia.pricing.controllers

import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.pricing.utils.OBUtils

/**
 * Base fragment for OB screens that requires an OBActivity to function
 */
abstract class OBBaseFragment : SNBaseFragment() {

    //===============================================================================
    //
    // Overriding Base Class Functions
    //
    //===============================================================================

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //===============================================================================
    //
    // Get / Set
    //
    //===============================================================================

    protected fun getOBActivity(): OBActivity {
        val activity = requireActivity()
        // requireActivity throws if the fragment is not attached. An attached host of any other
        // type throws OBUtils.OBError, so subclasses can use the result as an OBActivity without
        // casting.
        return if (activity is OBActivity) activity else throw OBUtils.OBError("Fragment created on wrong activity")
    }

}
