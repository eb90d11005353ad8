/*
 * Passes every contact, so a filter that uses it keeps the whole stream.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import io.reactivex.functions.Predicate

object AlwaysTruePredicate : Predicate<Contact> {

    override fun test(it: Contact): Boolean {
        return true
    }
}
