/*
 * Long settings read through SettingsStore.getLong, defaulting to 0, and written through setLong.
 * None sets isKeptAcrossSessions, so resetPreferences removes all of them.
 */
package com.ralmetia.core.data

// Convenience enum that enumerates all timestamps
enum class TimestampSetting(
    override val key: String,
    val defaultValue: Long = 0,
    override val isKeptAcrossSessions: Boolean = false
) : Setting {

    /**
     * The key string is the stored name, so renaming one makes getLong return 0 for values saved
     * earlier.
     */
    UNSEEN_MESSAGES_TIME("unseenMessagesTime"),
    LAST_CHECKED_MSGS("last_checked_msgs"),
    LAST_PROFILE_UPDATE("lastUpdate"),
    LAST_GLOSSARY_UPDATE("last_glossary_update"),
    LAST_NEWS_UPDATE("last_news_update"),
    LAST_ARTICLES_UPDATE("last_articles_update"),
    LAST_RECOMMENDATIONS_UPDATE("last_recommendations_update"),
    LAST_LOANS_UPDATE("last_loan_list_update"),
    LAST_LOAN_APPS_UPDATE("last_loan_apps_list_update"),
    LAST_LOAN_FILTERS_UPDATE("last_loan_filters_update"),
    LAST_APP_USER_LOAN_UPDATE("last_app_user_loan_update"),
    LAST_LOAN_STATUS_UPDATE("last_loan_status_update"),
    LAST_CONTACTS_UPDATE("last_contacts_update")
}
