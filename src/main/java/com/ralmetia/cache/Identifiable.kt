/*
 * Supplies the string id that KeyedCache uses as each entry's key.
 */
package com.ralmetia.cache

interface Identifiable {
    fun getId(): String
}
