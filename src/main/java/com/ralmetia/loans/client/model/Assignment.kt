package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.contact.serialization.ContactSerializer
import com.ralmetia.contacts.Contact
import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A disclosure assignment: a task (sign, upload, view…) given to a loan participant, with the
 * actions the user may take on it. [contact] is who created it, [assignee] the person the user
 * contacts about it (the borrower it is assigned to, or for that borrower the loan officer).
 */
data class Assignment(
    val guid: String,
    val label: String,
    val typeLabel: String,
    val subLabel: String?,
    val dueDate: String?,
    val title: String?,
    val assignee: Contact?,
    val contact: Contact?,
    val completed: Boolean,
    val actionOptions: List<ActionOption>
) : Parcelable {
    fun isCompleted(): Boolean = completed

    /** Parcelled as the JSON text of [toMap], which [CREATOR] parses back. */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(RetrofitConverters.toJson(toMap()))
    }

    override fun describeContents(): Int = 0

    /** Keys are the ones [CREATOR.fromJson] reads back. */
    fun toMap(): Map<String, Any?> = mapOf(
        "guid" to guid,
        "label" to label,
        "type_label" to typeLabel,
        "sub_label" to subLabel,
        "due_date" to dueDate,
        "title" to title,
        // As ContactSerializer writes it, with its type (Contact.parser reads app users only).
        "assignee" to assignee?.let { JSONObject(ContactSerializer.serialize(it)) },
        "contact" to contact?.toMap(),
        "completed" to completed,
        "action_options" to actionOptions.map { it.toMap() }
    )

    fun toJson(): Map<String, Any?> = toMap()

    companion object CREATOR : Parcelable.Creator<Assignment> {
        override fun createFromParcel(parcel: Parcel): Assignment = fromJson(JSONObject(parcel.readString() ?: "{}"))

        override fun newArray(size: Int): Array<Assignment?> = arrayOfNulls(size)

        private fun JSONObject.stringOrNull(key: String): String? =
            if (has(key) && !isNull(key)) getString(key) else null

        val fromJson: (JSONObject) -> Assignment = { json ->
            val options = json.optJSONArray("action_options")
            Assignment(
                guid = json.optString("guid"),
                label = json.optString("label"),
                typeLabel = json.optString("type_label"),
                subLabel = json.stringOrNull("sub_label"),
                dueDate = json.stringOrNull("due_date"),
                title = json.stringOrNull("title"),
                assignee = json.optJSONObject("assignee")?.let { ContactSerializer.deserialize(it.toString()) },
                contact = json.optJSONObject("contact")?.let(Contact.parser),
                completed = json.optBoolean("completed"),
                actionOptions = (0 until (options?.length() ?: 0)).mapNotNull { i ->
                    options?.optJSONObject(i)?.let(ActionOption.fromJson)
                }
            )
        }

        val converter: Converter<ResponseBody, Assignment> = RetrofitConverters.responseConverter(fromJson)
    }
}
