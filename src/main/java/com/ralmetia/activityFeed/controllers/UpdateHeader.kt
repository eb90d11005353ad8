package com.ralmetia.activityFeed.controllers

import androidx.appcompat.widget.Toolbar
import com.ralmetia.loans.client.resources.R

/**
 * Puts the task pages' header back: the toolbar shows the back arrow, as it does on every page
 * other than the main feed.
 */
fun ActivityFeedActivity.updateHeader() {
    findViewById<Toolbar>(R.id.toolbar_widget).navigationIcon = getDrawable(R.drawable.ic_keyboard_backspace_white_24dp)
}
