package com.ralmetia.activityFeed.controllers

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.ralmetia.loans.client.AppResources.R

/** Destinations of the activity feed reached from its cards. */
object FeedNavigation {
    /** From the home feed to the page listing the loan tasks. */
    fun toFeedGroup(): NavDirections = ActionOnlyNavDirections(R.id.fragmentActivityFeedTaskPage)
}
