package com.ralmetia.pricing.controllers

import android.os.Parcel
import android.os.Parcelable

/**
 * Objects are singletons, so observers can compare them by identity.
 */
sealed class PendingStatus {
    object Idle : PendingStatus()
    object Loading : PendingStatus()
    object Done : PendingStatus()
    object Reset : PendingStatus()
    object Empty : PendingStatus()
    /**
     * Open so the rate-lock errors can override label and error and still match `is LabeledError`.
     * The parcel order is label then error, and it must be read back in that order.
     */
    open class LabeledError(open val label: String?, open val error: String?) : PendingStatus(), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(label)
            writeString(error)
        }

        override fun describeContents(): Int = 0

        /**
         * This creator always rebuilds a plain LabeledError, which is why each subclass declares
         * its own.
         */
        companion object CREATOR : Parcelable.Creator<LabeledError> {
            override fun newArray(size: Int) = arrayOfNulls<LabeledError>(size)
            override fun createFromParcel(parcel: Parcel) = LabeledError(
                parcel.readString(),
                parcel.readString()
            )
        }
    }
    data class RequiresMoreInfo(val missingLOSFields: Boolean) : PendingStatus()
    /**
     * Overrides label and error with its own properties so that equals, hashCode and copy include
     * them.
     */
    data class ExpiredSearchRateLockError(override val label: String?, override val error: String?) : LabeledError(label, error), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(label)
            writeString(error)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<ExpiredSearchRateLockError> {
            override fun newArray(size: Int) = arrayOfNulls<ExpiredSearchRateLockError>(size)
            override fun createFromParcel(parcel: Parcel) = ExpiredSearchRateLockError(
                parcel.readString(),
                parcel.readString()
            )
        }
    }
    data class InvalidProductRateLockError(override val label: String?, override val error: String?) : LabeledError(label, error), Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(label)
            writeString(error)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<InvalidProductRateLockError> {
            override fun newArray(size: Int) = arrayOfNulls<InvalidProductRateLockError>(size)
            override fun createFromParcel(parcel: Parcel) = InvalidProductRateLockError(
                parcel.readString(),
                parcel.readString()
            )
        }
    }
    /**
     * These two do not extend LabeledError, so `is LabeledError` checks miss them. Only
     * OBUnknownError requires non-null text.
     */
    data class ComplianceError(val label: String?, val error: String?) : PendingStatus()
    data class OBUnknownError(val label: String, val error: String): PendingStatus()
    data class RateLockSuccess(val lockPeriod: Int): PendingStatus()
}
