/*
 * Function object that returns the fragment given at construction on every call.
 */
package com.ralmetia.loans.client.dialogs

import androidx.fragment.app.Fragment

internal class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
