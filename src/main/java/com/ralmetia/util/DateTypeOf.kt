package com.ralmetia.util

/** Receiver form of [getTypeFromDate], for a date string that may be null. */
@JvmName("getTypeFromDateOf")
fun String?.getTypeFromDate(): String = getTypeFromDate(this)
