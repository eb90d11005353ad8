/*
 * Accepts only contacts that are Contact.Member instances when filtering a stream.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import io.reactivex.functions.Predicate

object MemberPredicate : Predicate<Contact> {
    override fun test(it: Contact): Boolean {
        return it is Contact.Member
    }
}
