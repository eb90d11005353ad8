package com.ralmetia.snui.util

/** The looks of an SNUI button; the snuiButtonStyle attribute picks them as "1", "2" and "3". */
enum class ButtonStyle {
    DISABLED,
    ENABLED,
    INVERTED
}
