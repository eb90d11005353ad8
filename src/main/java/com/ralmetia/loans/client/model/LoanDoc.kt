/*
 * Models one loan document and converts it between JSON, a key-value map, an Android Parcel and a
 * folder holding just this document. JSON enters through fromJson or appFromJson, and toMap writes
 * back under the same keys. Parceling works only because writeToParcel and the Parcel constructor
 * handle the same sixteen values in the same order. Unknown status or source keys fall back to
 * UNDEFINED, LOAN or LOAN_APP instead of failing.
 */
package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.toProperCase
import com.ralmetia.common.util.formatDate
import com.ralmetia.util.parseDate
import org.json.JSONObject
import java.util.Date
import java.util.Locale

/**
 * The loan ids are var yet sit in the primary constructor, so reassigning them changes equals,
 * hashCode and copy.
 */
data class LoanDoc (
    val id: String = "",
    val name: String = "",
    val doc_type: String = "",
    val image_url: String? = null,
    val title: String = "",
    val guid: String = "",
    val status: DocStatus = DocStatus.UNDEFINED,
    val notes: String = "",
    val borrower_completed_at: Date? = null,
    val can_view: Boolean = false,
    var loanID: LoanId? = null,
    var loanAppID: LoanId? = null
) : Parcelable {
    /**
     * Declared in the body, so it takes no part in equals, copy or parceling.
     */
    val imageUrl: String? get() = image_url


    companion object {
        @JvmField
        val CREATOR = LoanDocCreator()

        /** The Parcelable creator; converter() gives the JSON parser, fromJson. */
        class LoanDocCreator : Parcelable.Creator<LoanDoc> {
            override fun createFromParcel(parcel: Parcel) = LoanDoc(parcel)
            override fun newArray(size: Int) = arrayOfNulls<LoanDoc>(size)
            fun converter(): (JSONObject) -> LoanDoc = fromJson
        }

        /**
         * Both LoanIds are always built, even without loanID_* or loanAppID_* keys. Only their id
         * may be null, and an absent or unknown type key falls back to LOAN or LOAN_APP.
         */
        val fromJson = { json: JSONObject ->
            LoanDoc(
                id = JsonUtils.getString(json, "id"),
                name = JsonUtils.getString(json, "name"),
                doc_type = JsonUtils.getString(json, "doc_type"),
                image_url = JsonUtils.getString(json, "image_url"),
                title = JsonUtils.getString(json, "title"),
                guid = JsonUtils.getString(json, "guid"),
                status = DocStatus.fromString(JsonUtils.getString(json, "status")) ?: DocStatus.UNDEFINED,
                notes = JsonUtils.getString(json, "notes"),
                borrower_completed_at =
                    JsonUtils.getString(json, "borrower_completed_at").parseDate(),
                can_view = JsonUtils.getBoolean(json, "can_view", false),
                loanID = LoanId(
                    LoanSource.fromKey(JsonUtils.getString(json, "loanID_type")) ?: LoanSource.LOAN,
                    JsonUtils.getString(json, "loanID_guid"),
                    JsonUtils.getStringOrNull(json, "loanID_id")
                ),
                loanAppID = LoanId(
                    LoanSource.fromKey(JsonUtils.getString(json, "loanAppID_type")) ?: LoanSource.LOAN_APP,
                    JsonUtils.getString(json, "loanAppID_guid"),
                    JsonUtils.getStringOrNull(json, "loanAppID_id")
                )
            )
        }

        val appFromJson = { json: JSONObject -> fromJson(json).toLoanApp() }
    }

    /**
     * Status goes out as its lowercased enum name under the default locale, while parceling uses
     * status.key. The date stays a Date object.
     */
    fun toMap() = mapOf<String, Any?>(
        "id" to id,
        "name" to name,
        "doc_type" to doc_type,
        "image_url" to image_url,
        "title" to title,
        "guid" to guid,
        "status" to status.name.lowercase(Locale.getDefault()),
        "notes" to notes,
        "borrower_completed_at" to borrower_completed_at,
        "can_view" to can_view,
        "loanID_type" to loanID?.loanSource?.key,
        "loanID_id" to loanID?.id,
        "loanID_guid" to loanID?.guid,
        "loanAppID_type" to loanAppID?.loanSource?.key,
        "loanAppID_id" to loanAppID?.id,
        "loanAppID_guid" to loanAppID?.guid
    )

    // Wraps this document in a folder that holds only this document.
    fun toLoanApp(): LoanDocFolder =
        LoanDocFolder(
            id = id,
            guid = guid,
            loanDocs = listOf(this),
            name = name,
            status = status,
            status_string = status.key.toProperCase(),
            isWrapped = true,
            loanID = loanID,
            loanAppID = loanAppID
        )

    /**
     * True only for COMPLETE; UNDEFINED and every other status count as not complete.
     */
    fun isComplete(): Boolean {
        return status == DocStatus.COMPLETE
    }

    /**
     * Adding, removing or reordering a write needs the same change in the Parcel constructor, or
     * every later read picks up the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags : Int): Unit = with(dest) {
        writeString(id)
        writeString(name)
        writeString(doc_type)
        writeString(image_url)
        writeString(title)
        writeString(guid)
        writeString(status.key)
        writeString(notes)
        // The date travels as the formatDate string and returns through parseDate, so only what
        // that format keeps survives.
        writeString(borrower_completed_at?.formatDate())
        // Read back as readInt() == 1, so only 1 restores true.
        writeInt(if (can_view) { 1 } else { 0 })
        // A null loanID writes three nulls. On reading, the key becomes an empty string and, if
        // fromKey gives null, LOAN, so the copy gets a non-null LoanId with an empty guid.
        writeString(loanID?.loanSource?.key)
        writeString(loanID?.guid)
        writeString(loanID?.id)
        writeString(loanAppID?.loanSource?.key)
        writeString(loanAppID?.guid)
        writeString(loanAppID?.id)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    /** A document as the GraphQL doc fragments name its fields; [date] is when the borrower completed it. */
    constructor(id: String, guid: String, title: String?, name: String, notes: String, docStatus: DocStatus, date: Date?, canView: Boolean, imageUrl: String? = null) :
        this(id = id, name = name, title = title.orEmpty(), guid = guid, status = docStatus, notes = notes, borrower_completed_at = date, can_view = canView, image_url = imageUrl)

    // Reads the fields in the order written by writeToParcel.
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        DocStatus.fromString(parcel.readString()) ?: DocStatus.UNDEFINED,
        parcel.readString() ?: "",
        parcel.readString().parseDate(),
        parcel.readInt() == 1,
        LoanId(
            LoanSource.fromKey(parcel.readString() ?: "") ?: LoanSource.LOAN,
            parcel.readString() ?: "",
            parcel.readString()
        ),
        LoanId(
            LoanSource.fromKey(parcel.readString() ?: "") ?: LoanSource.LOAN_APP,
            parcel.readString() ?: "",
            parcel.readString()
        )
    )
}
