/*
 * Wraps a mutable value. Equality and hashCode depend only on value, so the hash changes whenever
 * value is reassigned, and a null value hashes to 0.
 */
package com.ralmetia.model

data class Holder<T>(
    var value: T
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Holder<*>) return false
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int {
        return value?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "P(value=$value)"
    }
}
