package com.ralmetia.activityFeed.models

/** What a feed action does; the server sends the names in lower case. */
enum class ActionType {
    SHARE_APP,
    PRICING,
    LINK_CLICK,
    VIEW_DOCUMENT,
    HANDLE_DISCLOSURE_ASSIGNMENT,
    ORDER_CREDIT,
    REVIEW_USER_LOAN_APP,
    VIEW_LOAN_OPTIONS,
    VIEW_APP_USER,
    VIEW_APPRAISAL,
    VIEW_VOA_REPORT,
    SHOW_MESSAGE
}
