package com.ralmetia.core.controllers

/**
 * Implemented by screens that can reload their data on request; [forceReload] asks to bypass
 * cached data.
 */
interface ActivityCallbacks {
    fun refresh(forceReload: Boolean)
}
