/*
 * Serves caller ID data to Android's contacts system as a read-only content provider. One URI
 * returns a single row that describes a directory. The other parses a phone number, finds it in
 * the app's contact store and returns the contact's display name. onCreate must run before query,
 * because it sets up the number parser, the app label, the injected fields and both URI patterns.
 */
package com.ralmetia.callerid

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import logging.debug.DebugLog
import io.michaelrocks.libphonenumber.android.NumberParseException
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil
import javax.inject.Inject

class CallerIDProvider : ContentProvider() {
    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var contactRepository: ContactRepository

    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private lateinit var phoneUtil: PhoneNumberUtil
    /**
     * Holds the app name, or an empty string when no context is available; it fills the
     * directory's display name, account name and account type, and the lookup label.
     */
    private lateinit var label: String

    override fun onCreate(): Boolean {
        phoneUtil = PhoneNumberUtil.createInstance(context)
        label = context?.getString(R.string.app_name).orEmpty()
        // prefs and contactRepository are lateinit, so they are only usable after this injection;
        // a query reaching them earlier would throw UninitializedPropertyAccessException.
        GlobalApplication.Companion.appComponent.inject(this)

        // 1: directory listing, 2: lookup of a single phone number
        uriMatcher.apply {
            addURI(
                "com.ralmetia.loans.client.sn_caller_id.s__54020",
                "directories",
                1
            )
            // The "*" matches exactly one segment, so "phone_lookup/5551234567" yields code 2 and
            // pathSegments[1] is the raw number string.
            addURI(
                "com.ralmetia.loans.client.sn_caller_id.s__54020",
                "phone_lookup/*",
                2
            )
        }

        return true
    }

    override fun getType(uri: Uri): String? {
        // No MIME type is reported for any URI.
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        DebugLog.log("SN Caller ID: (uri) $uri")

        when (uriMatcher.match(uri)) {
            // Row values follow the order of the requested projection, and unrecognised columns
            // get null; with a null projection the cursor has no columns and no rows.
            1 -> return MatrixCursor(projection ?: arrayOf<String>()).apply {
                if (projection != null) {
                    addRow(
                        projection.map { column ->
                            when (column) {
                                android.provider.ContactsContract.Directory.EXPORT_SUPPORT -> android.provider.ContactsContract.Directory.EXPORT_SUPPORT_SAME_ACCOUNT_ONLY
                                android.provider.ContactsContract.Directory.SHORTCUT_SUPPORT -> android.provider.ContactsContract.Directory.SHORTCUT_SUPPORT_NONE
                                android.provider.ContactsContract.Directory.TYPE_RESOURCE_ID -> R.string.directory_resource_id
                                android.provider.ContactsContract.Directory.DISPLAY_NAME -> label
                                android.provider.ContactsContract.Directory.ACCOUNT_NAME -> label
                                android.provider.ContactsContract.Directory.ACCOUNT_TYPE -> label
                                else -> null
                            }
                        }
                    )
                }
            }

            2 -> {
                // With caller ID disabled, lookups return null instead of an empty cursor.
                if (!prefs.getFlag(FlagSetting.CALLER_ID_ENABLED)) {
                    return null
                }
                val phoneNumber = try {
                    // "US" is the region used for numbers written without a country code. A parse
                    // failure returns an empty cursor with the requested columns rather than null.
                    phoneUtil.parse(uri.pathSegments[1], "US")
                } catch (e: NumberParseException) {
                    return MatrixCursor(projection ?: arrayOf<String>())
                }
                DebugLog.log("SN Caller ID: (phone number) ${phoneNumber.getNationalNumber()}")

                return MatrixCursor(projection ?: arrayOf<String>()).apply {
                    // The search key is only the national number, as a decimal string, so "+1 555
                    // 123 4567" is searched as "5551234567". When no contact matches, the cursor
                    // has columns but no rows.
                    contactRepository.findByPhoneNumber(phoneNumber.getNationalNumber().toString())?.let { contact ->
                        if (projection != null) {
                            addRow(
                                projection.map { column ->
                                    when (column) {
                                        android.provider.ContactsContract.PhoneLookup.LABEL -> label
                                        // Every match reports the same _ID of -1.
                                        android.provider.ContactsContract.PhoneLookup._ID -> -1
                                        android.provider.ContactsContract.PhoneLookup.DISPLAY_NAME -> contact.displayName
                                        else -> null
                                    }
                                }
                            )
                        }
                    }
                }
            }

            else -> return null
        }
    }

    /**
     * Insert, delete and update all throw, which keeps the provider read-only.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException()
    }
}
