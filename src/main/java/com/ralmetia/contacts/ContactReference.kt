/*
 * Identifies a contact by type and guid, carries a display label, and can be written to and
 * rebuilt from an Android Parcel. Equality and hash code use only type and guid, so two references
 * that differ only in label are equal. The label falls back to the guid when the given label is
 * null or blank.
 */
package com.ralmetia.contacts

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.contacts.ContactType.APP_USER
import com.ralmetia.util.EnumLookup

class ContactReference(
        val contactType: ContactType,
        val guid: String = "",
        labelValue: String? = guid) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ContactReference> {
        override fun createFromParcel(parcel: Parcel): ContactReference {
            return ContactReference(parcel)
        }

        override fun newArray(size: Int): Array<ContactReference?> {
            return arrayOfNulls(size)
        }
    }

    /** The value that identifies the contact: its guid. */
    val value: String get() = guid

    val label: String = if (labelValue == null || labelValue.isBlank()) {
        guid
    } else {
        labelValue
    }

    /**
     * Reads the fields in the order writeToParcel writes them: type id, guid, label. APP_USER is
     * passed as the fallback type, and a null guid becomes empty.
     */
    constructor(parcel: Parcel) : this(
            EnumLookup.findTypeOrDefault(parcel.readInt(), APP_USER),
            parcel.readString() ?: "",
            parcel.readString())

    override fun equals(other: Any?): Boolean = other is ContactReference &&
            other.guid == guid && other.contactType == contactType

    override fun hashCode(): Int {
        var result = contactType.hashCode()
        // Example: a type hash of 7 and a guid hash of 5 give 31 * 7 + 5 = 222.
        result = 31 * result + guid.hashCode()
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(contactType.id)
        parcel.writeString(guid)
        parcel.writeString(label)
    }

    override fun describeContents(): Int {
        return 0
    }
}
