/*
 * Supplies ContactRepository objects. get() takes one ContactsDao from the held provider and
 * passes it to createContactRepository, which builds a new repository around it on every call. The
 * static create and createContactRepository let callers build the factory or a repository without
 * a provider.
 */
package com.ralmetia.contact.serialization;

public final class ContactRepositoryFactory implements javax.inject.Provider
{
    private final javax.inject.Provider<ContactsDao> contactsDao;

    public ContactRepositoryFactory(final javax.inject.Provider<ContactsDao> contactsDao) {
        this.contactsDao = contactsDao;
    }

    public static ContactRepositoryFactory create(final javax.inject.Provider<ContactsDao> contactsDao) {
        return new ContactRepositoryFactory(contactsDao);
    }

    public static ContactRepository createContactRepository(final ContactsDao contactsDao) {
        return new ContactRepository(contactsDao);
    }

    @Override
    public ContactRepository get() {
        return createContactRepository(this.contactsDao.get());
    }
}
