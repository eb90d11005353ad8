/*
 * Holds the string keys under which session and user values are stored or read, and featureFlags
 * groups some of them as feature flags. Each key is a compile-time constant, so its text is
 * inlined into callers, and a changed value only reaches callers that are recompiled. Constant
 * names and key text often differ, so lookups depend only on the string value.
 */
package com.ralmetia.auth.models

object SessionFields {

    // Generic session fields
    const val NAME = "first_name"
    /**
     * NAME (whose text is first_name) and the identity keys that follow it are not part of
     * featureFlags.
     */
    const val LAST_NAME = "last_name"
    const val CONTACT_ID = "contact_id"
    const val CONTACT_GUID = "contact_guid"
    const val CONTACT_TYPE = "contact_type"
    const val USER_ID = "user_id"
    const val EMAIL = "user_email"
    const val GUID = "guid"
    const val PHONE = "user_phone"
    const val COBRAND = "user_has_cobrand"
    const val HAS_LOAN_OBJECT = "has_loan_object"
    const val HAS_MY_LOAN = "user_has_myloan"
    const val HAS_EDUCATION = "user_has_education"
    const val HAS_CALCULATOR = "user_has_calculator"
    const val HAS_SCANNER = "user_has_scanner"
    const val HAS_APP_USERS = "user_has_app_users"
    const val HAS_1003 = "user_has_1003"
    const val HAS_PRE_APPROVAL = "user_has_pre_approval"
    const val HAS_DISCLOSURES = "user_has_disclosures"
    const val HAS_PREQUAL = "user_has_prequal"
    const val HAS_MMG = "user_has_mmg"
    const val HAS_LOAN_APP_ACCESS = "user_has_loan_app_access"
    const val HAS_LOAN_APP_CREATE = "user_has_loan_app_create"
    const val HAS_OB_SEARCH = "user_has_ob_search"
    /**
     * From here to the end of this block, the key text switches to camelCase; callers should use
     * the constant rather than retype the key, because a snake_case spelling would name a
     * different entry.
     */
    const val HAS_REFRESHED_CONTACT_UI = "hasRefreshedContactUI"
    const val CAN_VIEW_DOCS_PRIOR_TO_LOAN = "canViewLoanDocsPriorToLoan"
    const val HAS_VOA = "hasVoa"

    /**
     * Included in featureFlags even though it is declared apart from the other flags.
     */
    const val VOA_REFINE_REFRESHED_REPORTS_ENABLED = "refine_refreshed_reports_enabled"

    /**
     * USER_CREATED_AT through ACCOUNT_LOCKED are left out of featureFlags, while the three ALLOW_
     * keys after them are included.
     */
    const val USER_CREATED_AT = "user_created_at"
    const val ACCOUNT_TYPE = "account_type"
    const val CRM_INTEGRATION = "crm_integration"
    const val ACCOUNT_LOCKED = "accountLocked"
    const val ALLOW_UNASSOCIATED_PREQUAL = "user_has_unassociated_prequal"
    const val ALLOW_VIEW_MOBILE_LOAN_DOCS = "allowViewMobileLoanDocs"
    const val ALLOW_SENDING_PREQUAL_AND_PREAPP_THROUGH_RALMETIA = "allow_sending_prequal_and_preapp_through_ralmetia"

    /**
     * OB_BUSINESS_CHANNELS is not in featureFlags, but the two OB_ keys below it are.
     */
    const val OB_BUSINESS_CHANNELS = "ob_business_channels"
    const val OB_RATE_LOCKING_ENABLED = "rate_locking_enabled"
    const val OB_PUSH_UPDATES_TO_LOS_ENABLED = "push_updates_to_los_enabled"

    /**
     * The constant is named for a passcode, but its key text refers to company authentication;
     * featureFlags returns it.
     */
    const val REQUIRE_PASSCODE = "company_requires_authentication"

    const val ALLOW_ADD_PARTNER = "allowCreatePartner"
    const val ALLOW_EDIT_PARTNER = "allowEditPartner"
    const val ALLOW_DELETE_PARTNER = "allowDeletePartner"

    const val LAST_UPDATED = "session_last_updated"

    const val SHARE_FLOW_ENABLED = "shareFlowEnabled"
    const val UNIFIED_SHARE_FLOW = "unified_share_flow_enabled"

    const val HAS_LOAN_FILTERING = "has_loan_filtering"
    const val ALLOW_CREATE_PARTNER_LINKS = "allowCreatePartnerLinks"

    const val COLLECT_NPS_ON_MOBILE = "collectNpsOnMobile"

    const val HAS_FORM_REQUESTS = "hasFormRequests"

    const val CHAT_ALLOWED = "chatAllowed"
    const val CHAT_ENABLED = "chatEnabled"

    const val HAS_ACTIVITY_FEED = "hasActivityFeed"

    // User
    const val PUSH_TOKEN = "push_token"
    /**
     * TOKEN_ID maps to the bare text token, which is a separate key from PUSH_TOKEN; neither is in
     * featureFlags.
     */
    const val TOKEN_ID = "token"

    /**
     * The profile_ keys are separate entries from their user_ counterparts (for example
     * PROFILE_COBRAND and COBRAND), and none of them appears in featureFlags.
     */
    const val PROFILE_COBRAND = "profile_has_cobrand"
    const val PROFILE_HAS_MY_LOAN = "profile_has_myloan"
    const val PROFILE_HAS_EDUCATION = "profile_has_education"
    const val PROFILE_HAS_CALCULATOR = "profile_has_calculator"
    const val PROFILE_HAS_SCANNER = "profile_has_scanner"
    /**
     * Declared among the profile keys, yet included in featureFlags; its text must be used exactly
     * as written.
     */
    const val WEB_CALC_ENABLED = "web_calcs_19_9_0_enabled"

    /**
     * LOAN_CONTEXT, PARENT_TYPE, WOOTRIC_SETTINGS, ACTIVATION_CODE and ACTIVE are not flags and
     * are left out of featureFlags.
     */
    const val LOAN_CONTEXT = "loan_context"

    const val HERMES_ENABLED = "hermes_enabled"

    const val PARENT_TYPE = "parent_account_type"

    const val HAS_MULTI_LOAN_AND_MULTI_DOC = "user_has_multi_loan_and_multi_doc"
    const val PROFILE_HAS_MULTI_LOAN_AND_MULTI_DOC = "profile_has_multi_loan_and_multi_doc"
    // Refresh home and profile screens
    const val BX_HOME_PROFILE_REFRESH = "bx_refresh__home_and_profile_enabled"

    const val MULTI_LOAN_APPS_ENABLED = "multi_loan_apps_enabled"

    const val LOG_ANALYTICS_TO_SEGMENT = "log_analytics_to_segment"

    const val WOOTRIC_SETTINGS = "wootric_settings"

    const val SHOW_SNUI_CONTACT_PAGE = "show_snui_contact_page_mobile"

    const val DU_ENABLED = "du_enabled"
    const val VIEW_DU_FINDINGS_ENABLED = "view_du_findings_enabled"
    const val ACTIVATION_CODE = "default_activation_code"
    const val VIEW_DYNAMIC_LETTERS_FROM_MOBILE_LOAN = "view_dynamic_letters_from_mobile_loan"
    const val EDIT_LOAN_RELATED_CONTACTS_ON_MOBILE = "edit_loan_related_contacts_on_mobile"
    const val ACTIVE = "active"

    /**
     * Builds a new read-only list on every call from a fixed set of the constants above. A newly
     * added flag constant is returned here only if it is also added to this list. The list follows
     * the order written here, not the order in which the constants are declared.
     */
    fun featureFlags(): List<String> {
        return listOf(
                HAS_CALCULATOR,
                HAS_EDUCATION,
                HAS_SCANNER,
                COBRAND,
                HAS_MY_LOAN,
                HAS_LOAN_OBJECT,
                HAS_APP_USERS,
                HAS_1003,
                HAS_DISCLOSURES,
                HAS_PREQUAL,
                HAS_PRE_APPROVAL,
                ALLOW_VIEW_MOBILE_LOAN_DOCS,
                ALLOW_UNASSOCIATED_PREQUAL,
                HAS_MMG,
                HAS_LOAN_APP_ACCESS,
                HAS_LOAN_APP_CREATE,
                HAS_OB_SEARCH,
                REQUIRE_PASSCODE,
                ALLOW_ADD_PARTNER,
                ALLOW_EDIT_PARTNER,
                ALLOW_DELETE_PARTNER,
                HAS_VOA,
                SHARE_FLOW_ENABLED,
                HAS_LOAN_FILTERING,
                ALLOW_CREATE_PARTNER_LINKS,
                CAN_VIEW_DOCS_PRIOR_TO_LOAN,
                HAS_MULTI_LOAN_AND_MULTI_DOC,
                HAS_ACTIVITY_FEED,
                COLLECT_NPS_ON_MOBILE,
                HAS_FORM_REQUESTS,
                CHAT_ALLOWED,
                CHAT_ENABLED,
                HAS_REFRESHED_CONTACT_UI,
                WEB_CALC_ENABLED,
                BX_HOME_PROFILE_REFRESH,
                MULTI_LOAN_APPS_ENABLED,
                OB_RATE_LOCKING_ENABLED,
                OB_PUSH_UPDATES_TO_LOS_ENABLED,
                DU_ENABLED,
                VIEW_DU_FINDINGS_ENABLED,
                ALLOW_SENDING_PREQUAL_AND_PREAPP_THROUGH_RALMETIA,
                LOG_ANALYTICS_TO_SEGMENT,
                HERMES_ENABLED,
                SHOW_SNUI_CONTACT_PAGE,
                UNIFIED_SHARE_FLOW,
                VIEW_DYNAMIC_LETTERS_FROM_MOBILE_LOAN,
                VOA_REFINE_REFRESHED_REPORTS_ENABLED,
                EDIT_LOAN_RELATED_CONTACTS_ON_MOBILE
        )
    }
}
