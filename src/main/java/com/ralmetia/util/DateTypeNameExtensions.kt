package com.ralmetia.util

/** Extension form of [getDateTypeName] for the value itself. */
fun String?.getDateTypeName(): String = getDateTypeName(this)
