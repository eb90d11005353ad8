/*
 * Reloads resolved tasks, passing the whole accumulated resolvedGuids list by name.
 */
package com.ralmetia.activityFeed.controllers

fun ActivityFeedViewModel.refreshAfterComplete() {
    getPagedResolvedTasks(resolvedGuids = resolvedGuids)
}
