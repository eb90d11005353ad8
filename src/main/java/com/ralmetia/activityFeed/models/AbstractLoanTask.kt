package com.ralmetia.activityFeed.models

/**
 * Anything the activity feed shows as a card: a loan task, a group of tasks or one of the home
 * cards. The id, type, text, icon and actions are what every card can have.
 */
abstract class AbstractLoanTask {
    open val id: String get() = ""
    open val type: String get() = ""
    open val title: String get() = ""
    open val message: String get() = ""
    open val date: String get() = ""
    open val icon: String get() = ""
    open val actions: List<Action> get() = emptyList()
}
