/*
 * Holds a labelled action with a type and style, built from JSON through fromJson, flattened back
 * to a map by toMap, and passed between Android components as a Parcelable.
 */
package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.common.util.readString
import org.json.JSONObject

data class ActionOption(val label: String = "", val type: String = "", val style: String = "") : Parcelable {

    companion object CREATOR : Parcelable.Creator<ActionOption> {

        val fromJson = { jsonObject: JSONObject ->
            ActionOption(jsonObject.readString("label"), jsonObject.readString("type"), jsonObject.readString("style"))
        }

        override fun createFromParcel(parcel: Parcel): ActionOption {
            return ActionOption(parcel)
        }


        override fun newArray(size: Int): Array<ActionOption?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them (label, type, style),
     * and a null read becomes an empty string; reordering either side would swap the fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "") {}

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(type)
        parcel.writeString(style)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toMap(): Map<String, Any> = mapOf("label" to label, "type" to type, "style" to style)
}
