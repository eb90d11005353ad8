/*
 * Gives a map lookup that falls back to a given default.
 */
package com.ralmetia.util

fun <K, V> Map<K, V>.getOrReturnDefault(key: K, default: V): V {
  // containsKey separates a key that is mapped to null from a key that is absent, so a stored null
  // is returned rather than the default.
  return if (containsKey(key)) {
    this.getValue(key)
  } else {
    default
  }
}
