/*
 * Accepts only contacts that are com.ralmetia.contacts.Servicer instances when filtering a stream.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import io.reactivex.functions.Predicate

object ServicerPredicate : Predicate<Contact> {
    override fun test(it: Contact): Boolean {
        return it is com.ralmetia.contacts.Servicer
    }
}
