/*
 * Maps each custom string key to the Android string resource that holds its bundled fallback text.
 * CustomStringProvider stores synced values under these same keys, turns each resource ID here
 * into text when it is built, and uses that text when nothing has been synced for a key. The keys
 * cover calculator definitions and titles, the loan application screens, contact and sharing
 * terms, scanner buttons and two-factor authentication prompts.
 */
package com.ralmetia.customstrings

import com.ralmetia.loans.client.AppResources.R

/**
 * Has no instance state, because everything is in the companion object. Callers use
 * CustomStringDefaults.getDefaults() and never need an instance.
 */
class CustomStringDefaults {
    companion object {
        /**
         * Built once, when the companion object is first initialized. The values are resource IDs,
         * not text, so they must be resolved through a Context before they can be shown. No key
         * appears twice, so no entry overwrites another. However, "va_calc_active_duty_label" and
         * "va_loan_type_def" both point at custom_calc_def_va, so those two keys share the same
         * fallback text.
         */
        private val defaults = mapOf(
            "affordability_calc_def" to R.string.custom_calc_def_affordability,
            "conventional_loan_type_def" to R.string.custom_calc_def_conventional,
            "fha_loan_type_def" to R.string.custom_calc_def_fha,
            "jumbo_loan_type_def" to R.string.custom_calc_def_jumbo,
            "purchase_calc_def" to R.string.custom_calc_def_purchase,
            "refinance_calc_def" to R.string.custom_calc_def_refi,
            "rural_housing_loan_type_def" to R.string.custom_calc_def_rural,
            "saved_calc_def" to R.string.custom_calc_def_saved,
            "va_loan_type_def" to R.string.custom_calc_def_va,
            "va_calc_active_duty_label" to R.string.custom_calc_def_va,

            "affordability_calc_title" to R.string.custom_calc_title_affordability,
            "conventional_loan_type_title" to R.string.custom_calc_title_conventional,
            "fha_loan_type_title" to R.string.custom_calc_title_fha,
            "jumbo_loan_type_title" to R.string.custom_calc_title_jumbo,
            "purchase_calc_title" to R.string.custom_calc_title_purchase,
            "refinance_calc_title" to R.string.custom_calc_title_refi,
            "rural_housing_loan_type_title" to R.string.custom_calc_title_rural,
            "saved_calc_title" to R.string.custom_calc_title_saved,
            "va_loan_type_title" to R.string.custom_calc_title_va,

            "continue_loan_app_screen_body" to R.string.custom_continue_loan_app_screen_body,
            "continue_loan_app_screen_button" to R.string.custom_continue_loan_app_screen_button,
            "continue_loan_app_screen_title" to R.string.custom_continue_loan_app_screen_title,
            "finished_loan_app_screen_body" to R.string.custom_finished_loan_app_screen_body,
            "finished_loan_app_screen_title" to R.string.custom_finished_loan_app_screen_title,
            "loan_officer_term" to R.string.custom_loan_officer_term,
            "other_annual_expenses_term" to R.string.custom_other_annual_expenses,
            "pre_approval_term" to R.string.custom_pre_approval,
            "pre_qual_term" to R.string.custom_pre_qual,
            "requested_docs_term" to R.string.custom_requested_docs_term,
            "send_loan_app_screen_body" to R.string.custom_send_loan_app_screen_body,
            "send_loan_app_screen_button" to R.string.custom_send_loan_app_screen_button,
            "send_loan_app_screen_title" to R.string.custom_send_loan_app_screen_title,
            "start_loan_app_screen_body" to R.string.custom_start_loan_app_screen_body,
            "start_loan_app_screen_button" to R.string.custom_start_loan_app_screen_button,
            "start_loan_app_screen_title" to R.string.custom_start_loan_app_screen_title,
            "share_this_app_term" to R.string.custom_share_this_app,
            "support_email" to R.string.custom_support_email,
            "support_phone" to R.string.custom_support_phone,
            "visit_website_term" to R.string.custom_visit_website,
            "loan_info_access_message" to R.string.custom_loan_info_access_message,
            "loan_info_access_button" to R.string.custom_loan_info_access_button,
            "credit_auth_flow_confirmation" to R.string.custom_credit_auth_flow_confirmation,
            "prequalify_button" to R.string.custom_calc_pre_qual_button,
            "scanner_take_picture_button" to R.string.custom_scanner_take_picture_button,
            "scanner_send_file_button" to R.string.custom_scanner_send_file_button,
            "scanner_drafts_and_sent_button" to R.string.custom_scanner_drafts_and_sent_button,

            "enter_authentication_code_message" to R.string.custom_two_factor_auth_enter_message,
            "get_a_new_code_button" to R.string.custom_two_factor_auth_get_new_code,
            "select_method_of_authentication_message" to R.string.custom_two_factor_auth_select_auth_method,
            "send_code_button" to R.string.custom_two_factor_auth_send_code,
            "two_factor_auth_needed_message" to R.string.custom_two_factor_auth_needed_message,
            "verify_code_button" to R.string.custom_two_factor_auth_verify_code,
            "verify_phone_title" to R.string.custom_two_factor_auth_verify_phone_title,
            "verify_phone_message" to R.string.custom_two_factor_auth_verify_phone_message,
            "verify_phone_button" to R.string.custom_two_factor_auth_verify_phone_button,
            "cancel_verify_phone_button" to R.string.custom_two_factor_auth_cancel_verify_phone_button
        )

        /**
         * Returns the same read-only map instance on every call. If a key is missing from this map
         * it has no bundled fallback, and CustomStringProvider then falls back to an empty string.
         */
        fun getDefaults(): Map<String, Int> = defaults
    }
}
