/*
 * Makes a pair of optional LoanId values, a loan app id and a loan id, Parcelable, so both can be
 * written to a Parcel and read back.
 */
package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable

data class VOARefreshPair (
    val loanAppId: LoanId? = null,
    val loanId: LoanId? = null
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes, loanAppId first and then loanId; changing
     * one order without the other swaps the ids.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LoanId::class.java.classLoader),
        parcel.readParcelable(LoanId::class.java.classLoader)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(loanAppId, flags)
        parcel.writeParcelable(loanId, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VOARefreshPair> {
        override fun createFromParcel(parcel: Parcel): VOARefreshPair {
            return VOARefreshPair(parcel)
        }

        override fun newArray(size: Int): Array<VOARefreshPair?> {
            return arrayOfNulls(size)
        }
    }
}
