package com.ralmetia.chat.utils

/**
 * Enum class representing different refresh types.
 */
enum class RefreshType {
    /**
     * Reload refresh type.
     */
    RELOADING,

    /**
     * Paging refresh type.
     */
    PAGING,

    /**
     * Filtering refresh type.
     */
    FILTERING
}
