/*
 * Abstract RoomDatabase with one DAO accessor each for contacts, loans, custom-form requests and
 * disclosure packages. Callers obtain DAOs through these methods.
 */
package com.ralmetia.core.data

import androidx.room.RoomDatabase
import com.ralmetia.contact.serialization.ContactsDao
import com.ralmetia.customform.cache.CustomFormRequestDao
import com.ralmetia.disclosure.cache.DisclosurePackageDao
import com.ralmetia.loans.client.data.LoanDao

abstract class SNDatabase : RoomDatabase() {
    // Any DAOs will have an accessor here
    abstract fun contactsDao(): ContactsDao
    abstract fun loanDao(): LoanDao
    abstract fun customFormRequestDao(): CustomFormRequestDao
    abstract fun disclosurePackageDao(): DisclosurePackageDao
}
