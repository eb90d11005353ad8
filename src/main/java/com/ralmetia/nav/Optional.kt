/*
 * Holds a nullable value in a non-null wrapper; equality compares the wrapped values.
 */
package com.ralmetia.nav

data class Optional<T>(
	val value: T?
)
