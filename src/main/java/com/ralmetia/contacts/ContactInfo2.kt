package com.ralmetia.contacts

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * The views of a rendered share mockup: the whole mockup (captured as a screenshot) and the
 * partner's photo, logo and name, which are updated after the mockup is built.
 */
class ContactInfo2(
    val view: View,
    val profileImageView: ImageView,
    val logoImageView: ImageView,
    val nameView: TextView
) {
    val root: View get() = view
}
