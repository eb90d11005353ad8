package com.ralmetia.core.data

// Convenience enum that enumerates all string settings
enum class PrefKey(
    override val key: String,
    val defaultValue: String? = null,
    val allowEmpty: Boolean = false,
    override val isKeptAcrossSessions: Boolean = false
) : Setting {

    ACTIVATION_CODE("activation_code"),
    REGISTRATION_ACTIVATION_CODE("registration_activation_code"),
    AUTH_GUID("auth_guid"),
    TWO_FACTOR_AUTH_TOKEN("two_factor_auth_token"),
    /** The device keeps its id and the chosen server environment across sign-outs. */
    DEVICE_ID("device_id", isKeptAcrossSessions = true),
    ENV("env", isKeptAcrossSessions = true),
    PROFILE_VERSION("profile_version"),
    CONTACTS_CACHE("contacts_cache"),
    PRICING_VENDOR("pricing_vendor"),
    LAST_LOAN_GUID("last_loan_guid"),
    CURRENT_DOC_UPLOAD_EVENT("current_doc_upload_event"),
    CUSTOM_LOAN_FILTERS("custom_loan_filters"),
    CUSTOM_LOAN_FILTER_VALUES("custom_loan_filter_values"),
    CUSTOM_LOAN_APP_FILTER_VALUES("custom_loan_app_filter_values"),
    MY_LOAN_SCREEN_TITLE("my_loan_screen_title"),
    STATE("state"),
    COUNTY("county"),
    DEFAULT_LO_STATE("default_lo_state"),
    WOOTRICS_CLIENT_ID("wootric_client_id"),
    WOOTTRICS_ACCOUNT_TOKEN("wootric_account_token"),
    WOOTRICS_MESSAGE("wootric_message");
}

// Convenience enum that enumerates all string-set settings
enum class PreferenceKey(
    override val key: String,
    override val isKeptAcrossSessions: Boolean = false
) : Setting {

    SCREENSHOT_LIST("screenshot_list"),
    /** Each CacheKey's index: the full keys stored under that prefix, so they can be cleared. */
    CACHED_PROFILE_KEYS("cached_profile_keys"),
    CONTACTS_META_KEYS("contacts_meta_keys"),
    LOANS_META_KEYS("loans_meta_keys"),
    LAST_LINKS_UPDATE_KEYS("last_links_update_keys");
}

// Prefixes for values stored per item (per contact, per loan ...)
enum class CacheKey(private val prefix: String, private val index: PreferenceKey) {

    CACHED_PROFILE("cached_profile", PreferenceKey.CACHED_PROFILE_KEYS),
    CONTACTS_META("contacts_meta", PreferenceKey.CONTACTS_META_KEYS),
    LOANS_META("loans_meta", PreferenceKey.LOANS_META_KEYS),
    LAST_LINKS_UPDATE("last_links_update", PreferenceKey.LAST_LINKS_UPDATE_KEYS);

    fun withPrefix(key: String): String = "${prefix}_$key"

    fun indexKey(): PreferenceKey = index
}
