/*
 * Converts a Boolean to an Int: true gives 1, false gives 0.
 */
package com.ralmetia.util

fun toInt(value: Boolean): Int {
    return if (value) 1 else 0
}
