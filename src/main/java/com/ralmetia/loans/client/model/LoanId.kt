package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.findLoanKindOrDefault

/**
 * A strongly-typed loan reference.
 *
 * @property [loanSource] The type of loan.
 * @property [guid] A globally unique identifier for the loan (defaults to an empty string).
 * @property [remoteId] The unique identifier for the loan that is most relevant to the context (defaults to [guid]).
 */
class LoanId(
    val loanSource: LoanSource,
    val guid: String = "",
    remoteId: String? = guid
) : Parcelable {
    /** Returns true if a GUID is defined */
    val hasGuid: Boolean get() = guid.isNotBlank()
    val isValid: Boolean get() = hasGuid
    val isDesktopUnderwriterEligible: Boolean get() = hasGuid && loanSource == LoanSource.LOAN

    /** A value to use to identify the loan that may be a loan GUID or remote application ID. */
    val id: String = remoteId?.takeIf { it.isNotBlank() } ?: guid

    /** Instantiate this class by reading from a Parcel */
    constructor(parcel: Parcel) : this(
        findLoanKindOrDefault(parcel.readInt(), LoanSource.LOAN),
        parcel.readString().orEmpty(),
        parcel.readString()
    )

    /**
     * Equality and hash use only guid and loanSource, so two ids that differ only in id compare
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        other is LoanId && other.guid == guid && other.loanSource == loanSource

    override fun hashCode(): Int = loanSource.hashCode() * 31 + guid.hashCode()

    /**
     * Field order must match the Parcel constructor: source id as an int, then guid, then id.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(loanSource.id)
        parcel.writeString(guid)
        // Writes the resolved id, so after reading back a blank remote id has already fallen back
        // to guid.
        parcel.writeString(id)
    }

    /**
     * No file descriptors are written, so there are no special contents to report.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LoanId> {
        override fun createFromParcel(parcel: Parcel) = LoanId(parcel)
        override fun newArray(size: Int): Array<LoanId?> = arrayOfNulls(size)
    }
}
