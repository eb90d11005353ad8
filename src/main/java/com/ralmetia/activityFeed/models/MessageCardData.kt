package com.ralmetia.activityFeed.models

/** The home card for push messages; a negative total means not loaded yet. */
class MessageCardData(
    var subtitle: String = "",
    var unreadCount: Int = 0,
    var totalCount: Int = -1
) : AbstractLoanTask()
