package com.ralmetia.core.data

/** A stored preference: its key, and whether resetPreferences (sign-out) leaves it in place. */
interface Setting {
    val key: String
    val isKeptAcrossSessions: Boolean
}
