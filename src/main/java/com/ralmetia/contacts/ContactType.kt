/*
 * Lists contact kinds, each with a numeric id and a string key, and the key is also its text form.
 */
package com.ralmetia.contacts

enum class ContactType(val id: Int, val key: String) {
    SERVICER(1, "servicer"),
    PARTNER(2, "partner"),
    APP_USER(3, "app_user"),
    BORROWER(5, "borrower"),
    PHONE_CONTACT(6, "phone_contact"),
    EXTERNAL(7, "external"),
    PROSPECT(8, "prospect"),
    HERMES(9, "hermes");

    override fun toString() = key

    companion object {
        /**
         * Matches keys exactly, case included, and throws NoSuchElementException when no constant
         * has the key.
         */
        fun fromKey(key: String) = values().first { it.key == key }
    }
}
