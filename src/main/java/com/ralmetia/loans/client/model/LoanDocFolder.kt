/*
 * Models a folder of loan documents and converts it between a JSON object (jsonFactory), a map
 * under the same keys (toMap) and an Android Parcel (writeToParcel and the Parcel constructor).
 * Status checks branch on isWrapped and, for unwrapped folders, on isInInitialState. Parcel
 * reading and writing share one field order, so a new field must sit at the same position in both.
 */
package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject
import java.util.Date

/**
 * loanID and loanAppID are var, so they can be set after construction.
 */
data class LoanDocFolder(
    val id: String = "",
    val borrower_complete_count: Int = 0,
    val borrower_marked_completed_at: Date? = null,
    val guid: String = "",
    val loanDocs: List<LoanDoc> = listOf(),
    val name: String = "",
    val status: DocStatus = DocStatus.UNDEFINED,
    val status_string: String = "",
    val status_message: String = "",
    // whether this document was created to wrap a single un-wrapped loan doc.
    // If so, this is the single doc in the folder's loanDocs array.
    val isWrapped: Boolean = false,
    var loanID: LoanId? = null,
    var loanAppID: LoanId? = null
) : Parcelable {
    val loanId: LoanId? get() = loanID
    val loanAppId: LoanId? get() = loanAppID

    /** A folder as the GraphQL folder fragments name its fields. */
    constructor(borrowerCompleteCount: Int, borrowerMarkedCompleteAt: Date?, guid: String, docs: List<LoanDoc>, name: String,
                loanProcessStatus: DocStatus, loanProcessStatusString: String, loanProcessMessage: String) :
        this(borrower_complete_count = borrowerCompleteCount, borrower_marked_completed_at = borrowerMarkedCompleteAt, guid = guid, loanDocs = docs,
            name = name, status = loanProcessStatus, status_string = loanProcessStatusString, status_message = loanProcessMessage)

    /**
     * Reads fields in exactly the order writeToParcel writes them. A loanID or loanAppID written
     * as null comes back as a LoanId with an empty guid and null id, with its source falling back
     * to LOAN or LOAN_APP when fromKey gives null.
     */
    constructor(parcel: Parcel) : this(
        id = parcel.readString() ?: "",
        borrower_complete_count = parcel.readInt(),
        borrower_marked_completed_at = StringUtils.parseDate(parcel.readString()),
        guid = parcel.readString() ?: "",
        loanDocs = parcel.createTypedArrayList(LoanDoc.CREATOR) ?: listOf(),
        name = parcel.readString() ?: "",
        status = DocStatus.fromString(parcel.readString()) ?: DocStatus.UNDEFINED,
        status_string = parcel.readString() ?: "",
        status_message = parcel.readString() ?: "",
        isWrapped = parcel.readInt() == 1,
        loanID = LoanId(
            LoanSource.fromKey(parcel.readString() ?: "") ?: LoanSource.LOAN,
            parcel.readString() ?: "",
            parcel.readString()
        ),
        loanAppID = LoanId(
            LoanSource.fromKey(parcel.readString() ?: "") ?: LoanSource.LOAN_APP,
            parcel.readString() ?: "",
            parcel.readString()
        )
    )

    /**
     * Named CREATOR so the class exposes the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<LoanDocFolder> {
        override fun createFromParcel(parcel: Parcel) = LoanDocFolder(parcel)
        override fun newArray(size: Int): Array<LoanDocFolder?> = arrayOfNulls(size)
        // Builds a folder from a JSON object using the same keys toMap writes. A missing
        // borrower_complete_count yields -1 here rather than the constructor default of 0, and
        // missing ID types fall back to LOAN and LOAN_APP.
        val jsonFactory: (JSONObject) -> LoanDocFolder = {
            LoanDocFolder(
                id = JsonUtils.getString(it, "id"),
                borrower_complete_count = JsonUtils.getInt(it, "borrower_complete_count", -1),
                borrower_marked_completed_at = JsonUtils.getDate(it, "borrower_marked_completed_at"),
                guid = JsonUtils.getString(it, "guid"),
                loanDocs = JsonUtils.getConvertedList(it, "loan_docs", LoanDoc.fromJson),
                name = JsonUtils.getString(it, "name"),
                status = DocStatus.fromString(JsonUtils.getString(it, "status")) ?: DocStatus.UNDEFINED,
                status_string = JsonUtils.getString(it, "status_string"),
                status_message = JsonUtils.getString(it, "status_message"),
                isWrapped = JsonUtils.getBoolean(it, "is_wrapped", false),
                loanID = LoanId(
                    LoanSource.fromKey(JsonUtils.getString(it, "loanID_type")) ?: LoanSource.LOAN,
                    JsonUtils.getString(it, "loanID_guid"),
                    JsonUtils.getStringOrNull(it, "loanID_id")
                ),
                loanAppID = LoanId(
                    LoanSource.fromKey(JsonUtils.getString(it, "loanAppID_type")) ?: LoanSource.LOAN_APP,
                    JsonUtils.getString(it, "loanAppID_guid"),
                    JsonUtils.getStringOrNull(it, "loanAppID_id")
                )
            )
        }
    }

    /**
     * A wrapped folder defers to its single doc; otherwise a non-null borrower_marked_completed_at
     * timestamp alone decides.
     */
    val isMarkedCompleted: Boolean
        get() = if (isWrapped) unwrap().isComplete() else borrower_marked_completed_at != null

    /**
     * True only for an unwrapped folder holding exactly one doc whose status is INCOMPLETE; for
     * example, two INCOMPLETE docs give false.
     */
    fun isInInitialState(): Boolean {
        return (!isWrapped
                && loanDocs.size == 1
                && loanDocs[0].status == DocStatus.INCOMPLETE
                )
    }

    /**
     * For wrapped folders the folder's own status decides; unwrapped folders count as rejected
     * exactly when isInInitialState is true.
     */
    val isRejected: Boolean
        get() = if (isWrapped) status == DocStatus.REJECTED
        else isInInitialState()

    /**
     * Convenience method to get the single [LoanDoc] in this doc folder. Throws an exception if this
     * folder was not created to wrap a single doc and isn't in an initial state with a single doc.
     */
    fun unwrap(): LoanDoc {
        if (!isWrapped && !isInInitialState()) {
            throw UnsupportedOperationException(
                "Can only call unwrap() on a LoanDocFolder that was created with wrap() or is in initial state")
        }

        // The check above does not test the list size of a wrapped folder, so a wrapped folder
        // with no docs throws IndexOutOfBoundsException here.
        return loanDocs[0]
    }

    /**
     * Dates become ISO strings via DateUtils, status becomes its key and nested docs become their
     * own maps; null loan IDs give null values while every key stays present.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "id" to id,
            "borrower_complete_count" to borrower_complete_count,
            "borrower_marked_completed_at" to borrower_marked_completed_at?.run(DateUtils::toIsoString),
            "guid" to guid,
            "loan_docs" to loanDocs.map { it.toMap() },
            "name" to name,
            "status" to status.key,
            "status_string" to status_string,
            "status_message" to status_message,
            "is_wrapped" to isWrapped,
            "loanID_type" to loanID?.loanSource?.key,
            "loanID_id" to loanID?.id,
            "loanID_guid" to loanID?.guid,
            "loanAppID_type" to loanAppID?.loanSource?.key,
            "loanAppID_id" to loanAppID?.id,
            "loanAppID_guid" to loanAppID?.guid
        )
    }

    /**
     * Zero because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the contract the Parcel constructor reads by; the date travels as an
     * ISO string and isWrapped as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(borrower_complete_count)
        parcel.writeString(borrower_marked_completed_at?.run(DateUtils::toIsoString))
        parcel.writeString(guid)
        parcel.writeTypedList(loanDocs)
        parcel.writeString(name)
        parcel.writeString(status.key)
        parcel.writeString(status_string)
        parcel.writeString(status_message)
        parcel.writeInt(if (isWrapped) 1 else 0)
        // Each ID is written as source key, guid, id, matching the argument order of LoanId as the
        // reader calls it.
        parcel.writeString(loanID?.loanSource?.key)
        parcel.writeString(loanID?.guid)
        parcel.writeString(loanID?.id)
        parcel.writeString(loanAppID?.loanSource?.key)
        parcel.writeString(loanAppID?.guid)
        parcel.writeString(loanAppID?.id)
    }
}
