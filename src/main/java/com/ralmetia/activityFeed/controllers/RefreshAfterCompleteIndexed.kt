/*
 * Does the same reload as refreshAfterComplete, but passes resolvedGuids by position instead.
 */
package com.ralmetia.activityFeed.controllers

fun ActivityFeedViewModel.refreshAfterCompleteIndexed() {
    getPagedResolvedTasks(resolvedGuids)
}
