package com.ralmetia.activityFeed.models

/** The home card with share, pricing (by vendor) and the quick links. */
class QuickActionsCardData(
    var pricing: String? = null,
    var showShareButton: Boolean = false,
    override var actions: List<Action> = emptyList()
) : AbstractLoanTask()
