package com.ralmetia.activityFeed.controllers

/**
 * Puts the paging state back to the first page (empty cursors, more pages assumed), so a fresh
 * load does not continue from, or mix with, the previous one.
 */
fun ActivityFeedViewModel.resetState() {
    pageCursor = ""
    hasMoreResolved = true
    aggregateCursor = ""
    hasMoreAggregated = true
}
