/*
 * Declares the storage operations the contact repository relies on, keyed by a type key string
 * and, for single contacts, a guid. Writes return nothing, single lookups return a Maybe, and list
 * queries return paging DataSource factories of ContactEntity.
 */
package com.ralmetia.contact.serialization

import androidx.paging.DataSource
import com.ralmetia.contacts.ContactEntity
import io.reactivex.Maybe

interface ContactsDao {

  fun insertEntities(remoteEntities: List<ContactEntity>)

  fun insertEntity(entity: ContactEntity)

  fun updateEntity(entity: ContactEntity)

  /**
   * prefix defaults to like, so a caller passing one pattern uses it for both.
   */
  fun searchContacts(like: String, prefix: String = like, type: String): DataSource.Factory<Int, ContactEntity>

  fun observeEntitiesOfType(type: String): Maybe<List<ContactEntity>>

  fun observeContact(type: String, guid: String): Maybe<ContactEntity>

  fun deleteByType(type: String)

  fun deleteTypes(type: List<String>)

  fun deleteContact(type: String, guid: String)

  fun deleteAll()

  fun searchContacts(like: String, prefix: String = like, types: List<String>): DataSource.Factory<Int, ContactEntity>

  fun searchContactsByTypes(types: List<String>): DataSource.Factory<Int, ContactEntity>

  fun allContacts(): DataSource.Factory<Int, ContactEntity>

  fun contactsOfType(type: String): DataSource.Factory<Int, ContactEntity>

  companion object ContactsDaoSingleton
}
