package com.ralmetia.contacts

import android.content.Context
import android.view.View

/**
 * One row of a ListCard: a titled entry that builds its own view and runs action when tapped.
 */
abstract class ListItem {
    abstract val action: View.OnClickListener
    abstract val title: String

    abstract fun createView(context: Context): View
}
