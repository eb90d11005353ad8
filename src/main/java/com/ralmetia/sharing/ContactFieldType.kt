/*
 * Names three contact fields, each with a private key; PHONE's is "number".
 */
package com.ralmetia.sharing

enum class ContactFieldType(private val type: String) {
    NAME("name"),
    EMAIL("email"),
    PHONE("number")
}
