/*
 * Keeps contacts in local storage through a ContactsDao and hands them back as paging factories or
 * Rx sources. Writes wrap each Contact in a ContactEntity and put a DividerContact ahead of each
 * type's group. Reads unwrap entities back to Contact. Search text becomes LIKE-style patterns
 * with % wildcards. Most writes run on the io scheduler: some return a Completable or Maybe for
 * the caller to subscribe, and others subscribe here at once.
 */
package com.ralmetia.contact.serialization

import androidx.paging.DataSource
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.Contact.DividerContact
import com.ralmetia.contacts.ContactEntity
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.PagedContactsResponse
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class ContactRepository(contactsDAO: ContactsDao) {

  private val dao = contactsDAO

  /**
   * Stores the contacts of a response behind a divider contact for the response's type, so that
   * queries can tell where each type's set of contacts begins.
   */
  private fun buildEntities(response: PagedContactsResponse): List<ContactEntity> {
    val serverContacts = response.contacts
    // Every entity carries the response's page number, and the divider comes first, followed by
    // the server contacts in their given order.
    return listOf(createTypeContact(response.contactType))
        .plus(serverContacts)
        .map { contact -> ContactEntity(response.meta.page, contact) }
  }

  /**
   * Groups the contacts by type and puts a divider contact for the type in front of each group.
   */
  private fun buildGroupedEntities(contacts: List<Contact>): List<ContactEntity> {
    // groupBy keeps the order in which types first appear, so [A of X, B of Y, C of X] becomes
    // [divider X, A, C, divider Y, B]. Each entity gets page -1 because no page number is known
    // here.
    return contacts
        .groupBy { contact -> contact.reference.contactType }
        .map { grouped -> listOf(createTypeContact(grouped.key)).plus(grouped.value) }
        .flatten()
        .map { contact -> ContactEntity(-1, contact) }
  }

  private fun contactForType(contact: Contact) = createTypeContact(contact.reference.contactType)

  private fun createTypeContact(type: ContactType): Contact = DividerContact(type)

  private fun mapPagedToContacts(
      pagedEntities: DataSource.Factory<Int, ContactEntity>
  ): DataSource.Factory<Int, Contact> =
      pagedEntities.map(ContactEntity::contact)

  private fun mapObservableToContacts(entities: Maybe<ContactEntity>): Maybe<Contact> =
      entities.map(ContactEntity::contact)

  private fun getContactsBlocking(entities: Maybe<List<ContactEntity>>) =
      entities.map { it.map(ContactEntity::contact) }.blockingGet()

  private fun findContactById(
      contactsDao: ContactsDao,
      contactID: ContactReference
  ): Maybe<Contact> {
    return mapObservableToContacts(contactsDao.observeContact(contactID.contactType.key,
        contactID.guid))
  }

  /**
   * Spaces become wildcards and the text is lowercased, so "Jo Sm" gives "%jo%sm%", which matches
   * both words anywhere, in that order.
   */
  private fun toLikePattern(query: String): String {
    return "%$query%".replace(' ', '%').lowercase()
  }

  /**
   * Works like toLikePattern but is anchored at the start, so "Jo Sm" gives "jo%sm%".
   */
  private fun toPrefixPattern(query: String): String {
    return "$query%".replace(' ', '%').lowercase()
  }

  fun replaceContactsOfTypeAsync(
      type: ContactType,
      contacts: List<Contact>
  ): Completable {
    return Single.just(contacts)
        .subscribeOn(Schedulers.io())
        .map { c -> replaceContactsOfType(type, c) }
        .ignoreElement()
  }

  /**
   * The delete uses the given type, while the inserted groups and dividers follow each contact's
   * own type. Contacts of any other type in the list are therefore added without a matching
   * delete.
   */
  fun replaceContactsOfType(
      type: ContactType,
      contacts: List<Contact>
  ) {
    dao.deleteByType(type.key)
    dao.insertEntities(buildGroupedEntities(contacts))
  }

  fun searchByType(query: String, type: ContactType): DataSource.Factory<Int, Contact> {
    // Prospects match the query anywhere in the text as well as by prefix. Every other type passes
    // only the prefix pattern, which the DAO's default also reuses as its prefix argument.
    return if (query.isBlank())
      contactsOfType(type)
    else
      when (type) {
        ContactType.PROSPECT -> mapPagedToContacts(dao.searchContacts(toLikePattern(query),
            toPrefixPattern(query), type.key))
        else -> mapPagedToContacts(dao.searchContacts(toPrefixPattern(query), type = type.key))
      }
  }

  fun searchContacts(
      query: String,
      types: List<ContactType>
  ): DataSource.Factory<Int, Contact> {
    // A single type goes through searchByType, so prospects keep substring matching. Several types
    // use prefix matching only.
    return if (query.isBlank())
      contactsOfTypes(types)
    else
      if (types.size == 1) searchByType(query, types[0])
      else mapPagedToContacts(dao.searchContacts(toPrefixPattern(query), types = types.map { it.key }))
  }

  fun deleteContact(contactID: ContactReference): Completable {
    // onErrorComplete swallows errors, so the returned Completable completes whether or not the
    // delete succeeded.
    return Completable.fromAction { dao.deleteContact(contactID.contactType.key, contactID.guid) }
        .subscribeOn(Schedulers.io())
        .onErrorComplete()
  }

  fun clearAll() {
    clearByType(null)
  }

  fun clearByType(type: ContactType?) {
    // The call subscribes itself and drops errors, so callers cannot wait on it or learn the
    // result. A null type clears every type.
    Completable.fromAction { if (type == null) dao.deleteAll() else dao.deleteByType(type.key) }
        .subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
  }

  fun removeTypes(types: List<ContactType>) {
    Completable.fromAction { dao.deleteTypes(types.map { it.key }) }
        .observeOn(Schedulers.io()).onErrorComplete().subscribe()
  }

  fun contactById(contactID: ContactReference): Maybe<Contact> {
    return findContactById(dao, contactID)
  }

  fun findByPhoneNumber(phoneNumber: String): Contact? {
    // Blocks the calling thread until the DAO answers, then returns the first contact for which
    // hasPhoneNumber(phoneNumber) is true, or null.
    return dao.observeEntitiesOfType(toLikePattern(phoneNumber)).let(::getContactsBlocking)
        .firstOrNull { contact -> contact.hasPhoneNumber(phoneNumber) }
  }

  fun allContacts(): DataSource.Factory<Int, Contact> = mapPagedToContacts(dao.allContacts())

  fun contactsOfType(type: ContactType): DataSource.Factory<Int, Contact> =
      mapPagedToContacts(dao.contactsOfType(type.key))

  fun contactsOfTypes(types: List<ContactType>): DataSource.Factory<Int, Contact> {
    // An empty list means no type filter, so every contact is returned.
    return if (types.isEmpty()) allContacts() else if (types.size == 1) contactsOfType(types[0])
    else mapPagedToContacts(dao.searchContactsByTypes(types.map { it.key }))
  }

  internal fun saveContactSet(contacts: PagedContactsResponse): Completable {
    // Unlike saveContacts, this keeps the response's page number on every entity.
    return Single.just(contacts).subscribeOn(Schedulers.io())
        .map { contactSet -> dao.insertEntities(buildEntities(contactSet)) }
        .ignoreElement()
  }

  fun saveContacts(contacts: List<Contact>): Completable {
    return Single.just(contacts).subscribeOn(Schedulers.io())
        .map { contact -> dao.insertEntities(buildGroupedEntities(contact)) }
        .ignoreElement()
  }

  fun <T : Contact> upsertContact(contact: T): Maybe<T> {
    return Maybe.fromCallable {
      // The type's divider row is written before the contact is updated. The same contact instance
      // is emitted so callers keep its concrete type T.
      dao.insertEntity(ContactEntity(-1, contactForType(contact)))
      dao.updateEntity(ContactEntity(-1, contact))
      return@fromCallable contact
    }.subscribeOn(Schedulers.io())
  }

}
