package com.ralmetia.util

/** The receiver read as a flag, by the same rules as isTruthy(value). */
fun Any?.isTruthy(): Boolean = isTruthy(this)
fun Any?.isFalsy(): Boolean = isFalsy(this)
