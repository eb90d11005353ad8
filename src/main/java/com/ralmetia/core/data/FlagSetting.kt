/*
 * Boolean settings read through SettingsStore.getFlag and written through setFlag. Each entry sets
 * its stored key, its default, and whether resetPreferences keeps it.
 */
package com.ralmetia.core.data

// Convenience enum that enumerates all boolean settings
enum class FlagSetting(
    override val key: String,
    val defaultValue: Boolean = false,
    override val isKeptAcrossSessions: Boolean = false
) : Setting {

    HAS_SEEN_SCANNER_TIPS("hasSeenScannerTipes"),
    HAS_SEEN_FEEDBACK_BANNER("hasSeenFeedbackBanner"),
    SCANNER_FLASH_ON("scannerFlashOn"),
    FORCE_DOCUMENT_REFRESH("force_document_refresh"),
    HAS_SEEN_AF_PRO_TIP("hasSeenAFProTip"),
    /**
     * This is the only flag that reads true while unset.
     */
    CALLER_ID_ENABLED("caller_id_enabled", true),
    SHOW_START_CONTINUE_BUTTON("show_start_continue_button"),
    SHOW_NEW_LOAN_APP_BUTTON("show_new_loan_app_button"),
    DISMISSED_ONBOARDING_CARD("dismissedOnboardingCard", false),
    /**
     * The third argument makes this the only flag that resetPreferences leaves stored.
     */
    DEV_TOOLS_ENABLED("dev_tools_enabled",false,true);
}
