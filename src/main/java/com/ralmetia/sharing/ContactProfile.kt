/*
 * Holds a contact's profile strings so they can be passed between Android components through a
 * Parcel. writeToParcel writes seven strings in a fixed order, and the CREATOR companion reads
 * them back in that same order into the constructor. Adding or reordering a field means changing
 * both sides together.
 */
package com.ralmetia.sharing

import android.os.Parcel
import android.os.Parcelable

class ContactProfile constructor(
        val guid: String = "",
        var firstName: String = "",
        var lastName: String = "",
        private var email: String = "",
        private var phone: String = "",
        var profileImgUrl: String = "",
        var defaultCode: String = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly, or the fields will be
     * read into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(guid)
            writeString(firstName)
            writeString(lastName)
            writeString(email)
            writeString(phone)
            writeString(profileImgUrl)
            writeString(defaultCode)
        }
    }

    /**
     * Naming the companion CREATOR gives it the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<ContactProfile> {
        override fun createFromParcel(parcel: Parcel): ContactProfile {
            // Every field is a non-null String, so the !! calls hold for any parcel that
            // writeToParcel produced.
            return ContactProfile(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ContactProfile?> {
            return arrayOfNulls(size)
        }
    }
}
