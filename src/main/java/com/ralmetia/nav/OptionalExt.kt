/*
 * Wraps any receiver, null included, in an Optional.
 */
package com.ralmetia.nav

fun <T> T?.asOptional(): Optional<T> {
	return Optional(value = this)
}
