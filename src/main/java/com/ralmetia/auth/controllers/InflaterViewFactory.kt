/*
 * Builds each view the title TextSwitcher swaps between by inflating the themed title layout
 * without attaching it to a parent.
 */
package com.ralmetia.auth.controllers

import android.view.LayoutInflater
import android.view.View
import android.widget.ViewSwitcher
import com.ralmetia.loans.client.app.R

class InflaterViewFactory(private val inflater: LayoutInflater) : ViewSwitcher.ViewFactory {
    override fun makeView(): View = inflater.inflate(
        R.layout.themed_title_light,
        null,
        false
    )
}
