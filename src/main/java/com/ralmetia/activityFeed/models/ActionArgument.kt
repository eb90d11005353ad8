/*
 * Pairs a class name string with an untyped, nullable data payload.
 */
package com.ralmetia.activityFeed.models

data class ActionArgument(
    val className: String,
    val data: Any?
)
