package com.ralmetia.analytics.stats

/**
 * Builds stat keys for the home welcome dropdown, of the format:
 * HOME_welcome_dropdownN
 * where N is the index of the element in the dropdown.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class WelcomeDropdownKeys {
    companion object {
        /**
         * Produces no separator or padding, so index 3 gives "HOME_welcome_dropdown3" and index 12
         * gives "HOME_welcome_dropdown12".
         */
        fun dropdownKey(idx: Int): String {
            return "HOME_welcome_dropdown$idx"
        }
    }
}
