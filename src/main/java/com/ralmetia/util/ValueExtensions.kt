package com.ralmetia.util

/** The receiver, or defaultValue() when it is null or blank, by the rules of valueOrDefault(text, defaultValue). */
fun String?.valueOrDefault(defaultValue: () -> String): String = valueOrDefault(this, defaultValue)
