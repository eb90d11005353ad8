package com.ralmetia.customform

import android.os.Parcel
import android.os.Parcelable

/**
 * A custom form a loan officer can send to borrowers: [type] is the form key the server knows it
 * by, [title] the name shown for it.
 */
class FormRequest(val type: String, val title: String) : Parcelable {
    /** The form key, as sent when the form is requested. */
    val value: String get() = type
    val name: String get() = title

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(title)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FormRequest> {
        override fun createFromParcel(parcel: Parcel): FormRequest = FormRequest(parcel)

        override fun newArray(size: Int): Array<FormRequest?> = arrayOfNulls(size)
    }
}
