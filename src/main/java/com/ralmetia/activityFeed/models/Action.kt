/*
 * Holds one action's type, name, argument, display text, icon and optional order id.
 */
package com.ralmetia.activityFeed.models

data class Action(
    val action: ActionType,
    val actionName: String,
    val argument: ActionArgument,
    val text: String,
    val icon: String,
    val orderId: String? = null
)
