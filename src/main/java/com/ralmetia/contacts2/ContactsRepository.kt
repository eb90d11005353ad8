/*
 * Reads the contacts provider's data rows and merges them into one entry per contact, in two
 * forms. loadContacts walks the cursor synchronously and builds ShareSearchResult entries whose
 * emails and phone numbers carry readable type labels. loadContactsAsync walks the same query
 * inside an Rx Maybe and builds Contact4 entries with plain email and phone lists. It then stores
 * them through the contacts cache and emits a Meta summary. Both use queryData and report row
 * failures to the analytics tracker without stopping the walk.
 */
package com.ralmetia.contacts2

import android.provider.ContactsContract
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.model.Meta
import com.ralmetia.sharing.ShareSearchResult
import com.ralmetia.util.StringUtils
import io.reactivex.Maybe

class ContactsRepository(
    private val app: GlobalApplication,
    private val contactsCache: ContactRepository,
    private val logUtils: AnalyticsTracker
) {

    companion object {
        /**
         * Projection for queryData. Phone.NUMBER is the provider's generic DATA1 column, which is
         * why both loaders can look up DATA1 by index. The email and phone TYPE and LABEL
         * constants name the same generic columns.
         */
        private val COLUMNS = arrayOf(
            ContactsContract.Data.CONTACT_ID,
            ContactsContract.Data.DISPLAY_NAME_PRIMARY,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.IN_VISIBLE_GROUP,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.CommonDataKinds.Email.TYPE,
            ContactsContract.CommonDataKinds.Email.LABEL
        )
    }

    /**
     * Queries every data row with no selection and asks the provider to drop duplicate entries.
     * Rows are sorted by CONTACT_ID. The result may be null, and the caller closes the cursor.
     */
    private fun queryData() = app.contentResolver.query(
        ContactsContract.Data.CONTENT_URI
            .buildUpon()
            .appendQueryParameter(ContactsContract.REMOVE_DUPLICATE_ENTRIES, "1")
            .build(),
        COLUMNS,
        null,
        null,
        ContactsContract.Data.CONTACT_ID
    )

    fun loadContacts(): List<ShareSearchResult> {
        val shareSearchResultMap = mutableMapOf<Long, ShareSearchResult>()

        queryData()?.let {
            // For an empty cursor isAfterLast is already true, so the loop is skipped.
            it.moveToFirst()
            val contactIdColumnIndex = it.getColumnIndex(ContactsContract.Data.CONTACT_ID)
            val nameColumnIndex =
                it.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_PRIMARY)
            val mimeTypeColumnIndex = it.getColumnIndex(ContactsContract.Data.MIMETYPE)
            val indexData = it.getColumnIndex(ContactsContract.Data.DATA1)
            val emailTypeColumnIndex =
                it.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)
            val emailLabelColumnIndex =
                it.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL)
            val phoneTypeColumnIndex =
                it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)
            val phoneLabelColumnIndex =
                it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL)
            while (!it.isAfterLast) {
                try {
                    // Reuses the entry already built for this id, otherwise starts one with this
                    // row's display name, so the first row of a contact fixes its name.
                    val nextContact =
                        if (shareSearchResultMap.containsKey(it.getLong(contactIdColumnIndex))) {
                            shareSearchResultMap[it.getLong(contactIdColumnIndex)]
                        } else {
                            ShareSearchResult(
                                fullName = it.getString(nameColumnIndex)
                            )
                        } ?: ShareSearchResult()

                    val mimeType = it.getString(mimeTypeColumnIndex)
                    // Trimmed so whitespace-only values fail the blank check; a null value throws
                    // here, and the catch below skips the row.
                    val contactData = it.getString(indexData).trim()

                    if (contactData.isNotBlank() && mimeType != null) {
                        when (mimeType) {
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                                val type = it.getInt(emailTypeColumnIndex)
                                // The custom type uses the user's own label;
                                // otherwise the platform's localized label for the type is used,
                                // with an empty fallback.
                                if (type == ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM) {
                                    nextContact.email += (
                                        it.getString(emailLabelColumnIndex) to contactData
                                    )
                                } else {
                                    nextContact.email += (
                                        ContactsContract.CommonDataKinds.Email.getTypeLabel(
                                            app.resources,
                                            type,
                                            ""
                                        ).toString() to contactData
                                    )
                                }
                            }
                            // Phone rows follow the same label rule as emails, using the phone
                            // type labels.
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                                val type = it.getInt(phoneTypeColumnIndex)
                                if (type == ContactsContract.CommonDataKinds.BaseTypes.TYPE_CUSTOM) {
                                    nextContact.phoneNumber += (
                                        it.getString(phoneLabelColumnIndex) to contactData
                                    )
                                } else {
                                    nextContact.phoneNumber += (
                                        ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                                            app.resources,
                                            type,
                                            ""
                                        ).toString() to contactData
                                    )
                                }
                            }
                        }
                    }
                    // Stored even when nothing was appended, so contacts without email or phone
                    // still appear.
                    shareSearchResultMap[it.getLong(contactIdColumnIndex)] = nextContact
                    it.moveToNext()
                } catch (e: Throwable) {
                    // Every failing row is logged. The cursor still advances, and without
                    // moveToNext here the loop would retry the same row forever.
                    e.printStackTrace()
                    logUtils.logError(e)
                    it.moveToNext()
                }
            }
            it.close()
        } ?: return emptyList()

        // mutableMapOf keeps insertion order, so entries come out by first appearance, that is,
        // ascending contact id.
        return ArrayList(shareSearchResultMap.values)
    }

    /**
     * Same walk as loadContacts, but it keeps raw email and phone strings with no labels or
     * trimming. The list is saved through contactsCache, and the Meta built from it is emitted
     * only after that save completes. Any error in the chain is logged and becomes an empty
     * completion, so subscribers never see onError.
     */
    fun loadContactsAsync() = RxSchedulers.maybeAsync<List<Contact.Contact4>> {
        val contacts = mutableMapOf<Long, Contact.Contact4>()
        val cursor = queryData()
        // An empty list still goes through the save and Meta steps below.
        if (cursor == null) {
            it.onSuccess(listOf())
            return@maybeAsync
        }

        // Limits reporting to the first failing row of this load.
        var logged = false
        cursor.moveToFirst()
        val contactIdColumnIndex = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID)
        val nameColumnIndex = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME_PRIMARY)
        val thumbUrlColumnIndex =
            cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI)
        val mimeTypeColumnIndex = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)
        val contactDataColumnIndex = cursor.getColumnIndex(ContactsContract.Data.DATA1)
        while (!cursor.isAfterLast) {
            try {
                // On a new id the entry takes this row's id, its name (null becomes an empty
                // string) and its thumbnail URI, so the first row fixes these.
                val nextContact = contacts[cursor.getLong(cursor.getColumnIndex(
                        ContactsContract.Data.CONTACT_ID
                    ))]
                    ?: Contact.Contact4(
                        cursor.getLong(contactIdColumnIndex),
                        cursor.getString(nameColumnIndex) ?: "",
                        StringUtils.toUri(cursor.getString(thumbUrlColumnIndex))
                    )

                val mimeType = cursor.getString(mimeTypeColumnIndex)
                val contactData = cursor.getString(contactDataColumnIndex)

                if (!contactData.isNullOrBlank() && mimeType != null) {
                    when (mimeType) {
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE -> {
                            nextContact.emails.add(contactData)
                        }
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE -> {
                            nextContact.phones.add(contactData)
                        }
                    }
                }
                contacts[nextContact.id] = nextContact
            } catch (e: Throwable) {
                e.printStackTrace()
                if (!logged) {
                    logUtils.logError(e)
                    logged = true
                }
            }
            // Outside the try, so every row advances whether or not it failed.
            cursor.moveToNext()
        }
        cursor.close()

        it.onSuccess(contacts.values.toList())
    }
        .flatMap { contacts -> contactsCache.saveContacts(contacts).andThen(Maybe.just(Meta.fromCollection(contacts))) }
        .onErrorComplete { logUtils.logError(it); true }
}
