/*
 * Lists the states that pricing and rate-lock flows post for their screens to react to. Stateless
 * steps are objects, results that carry values are data classes, and the errors are built on
 * LabeledError, which writes itself to a Parcel as label then error. Each RateLockError kind gets
 * its own CREATOR through RateLockCreator, so it is read back as its own class. The companion's
 * Compliance properties return the scenario objects, so a check against either name matches the
 * same instance.
 */
package com.ralmetia.pricing.controllers

import android.os.Parcel
import android.os.Parcelable

sealed class PendingStatus {
    object Idle : PendingStatus()
    object Loading : PendingStatus()
    object Done : PendingStatus()
    object Reset : PendingStatus()
    object Empty : PendingStatus()
    /**
     * Left open so that ComplianceAnswerError and RateLockError reuse its parcel writing instead
     * of repeating it.
     */
    open class LabeledError(open val label: String?, open val error: String?) : PendingStatus(), Parcelable {
        /**
         * Label is written first and error second. Every creator in this class reads them back in
         * that order, so both sides must change together.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(label)
            writeString(error)
        }

        override fun describeContents(): Int = 0

        /**
         * This creator always rebuilds a plain LabeledError, which is why the subclasses that
         * travel in a Bundle declare their own.
         */
        companion object CREATOR : Parcelable.Creator<LabeledError> {
            /**
             * Returns an array of nulls that the platform fills in as items are read.
             */
            override fun newArray(size: Int) = arrayOfNulls<LabeledError>(size)
            override fun createFromParcel(parcel: Parcel) = LabeledError(
                parcel.readString(),
                parcel.readString()
            )
        }
    }
    data class RequiresMoreInfo(val missingLOSFields: Boolean) : PendingStatus()
    /**
     * Overrides both properties but writes and reads the same two strings in the same order, so
     * its parcel layout matches LabeledError.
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
    /**
     * Same layout and creator pattern as ExpiredSearchRateLockError, but it is read back as this
     * type.
     */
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
     * Unlike the labeled errors, this type is not Parcelable and can stay only in memory.
     */
    data class ComplianceError(val label: String?, val error: String?) : PendingStatus()
    /**
     * Both values are non-null, unlike the other error types.
     */
    data class OBUnknownError(val label: String, val error: String): PendingStatus()
    data class RateLockSuccess(val lockPeriod: Int): PendingStatus()

    // Pricing and rate-lock steps posted by OBViewModel and followed by OBActivity and
    // OBPendingFragment.
    object Pending : PendingStatus()
    object Search : PendingStatus()
    /**
     * Inside PendingStatus the simple name Quote means this object, not the eligibility model.
     */
    object Quote : PendingStatus()
    object QuoteLoaded : PendingStatus()
    object ScenarioCompliance : PendingStatus()
    object ScenarioRequest : PendingStatus()
    object ComplianceRequest : PendingStatus()

    /**
     * The model's names for the compliance steps that the screens follow under the scenario's
     * names: questions to answer, none to answer (straight to the lock request), answers taken.
     */
    companion object {
        /**
         * Each getter returns the same singleton every time, so state == ComplianceLoaded is true
         * when ScenarioCompliance was posted.
         */
        val ComplianceLoaded: PendingStatus get() = ScenarioCompliance
        val ComplianceEmpty: PendingStatus get() = ScenarioRequest
        val ComplianceSubmitted: PendingStatus get() = ComplianceRequest
    }
    /**
     * period() returns the same value as the property, for callers that use a method call.
     */
    data class Locked(val period: Int) : PendingStatus() {
        fun period() = period
    }
    data class MissingFields(val missingLOSFields: Boolean) : PendingStatus()
    data class ExtraInfo(val extraInfo: Boolean) : PendingStatus()
    /**
     * MortechViewModel posts this type with a null title and the message text only.
     */
    data class Error(val title: String?, val message: String?) : PendingStatus() {
        fun title() = title
        fun message() = message
    }
    data class Message(val label: String, val message: String) : PendingStatus() {
        fun label() = label
        fun message() = message
    }
    /**
     * It declares no creator, so unparcelling finds LabeledError's and yields the base class.
     */
    class ComplianceAnswerError(label: String?, error: String?) : LabeledError(label, error)
    /**
     * A failed rate lock, shown on the rate-lock result page; it travels in a Bundle, so each kind
     * below has its own creator and is read back as that kind.
     */
    open class RateLockError(label: String?, error: String?) : LabeledError(label, error) {
        /**
         * title and message are views of label and error, so rate-lock pages read them the way
         * they read Error's fields.
         */
        val title: String? get() = label
        val message: String? get() = error
    }
    /** Reads a rate-lock failure back, label then error as LabeledError writes them, as the kind [make] builds. */
    abstract class RateLockCreator<T : RateLockError>(
        private val make: (String?, String?) -> T,
        private val array: (Int) -> Array<T?>
    ) : Parcelable.Creator<T> {
        /**
         * The first readString is the label and the second is the error, matching
         * LabeledError.writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel) = make(parcel.readString(), parcel.readString())
        override fun newArray(size: Int) = array(size)
    }
    class RateLock(label: String?, error: String?) : RateLockError(label, error) {
        /**
         * ::RateLock serves as the factory, and the lambda builds a typed array of nulls. The
         * other four kinds follow the same pattern.
         */
        companion object CREATOR : RateLockCreator<RateLock>(::RateLock, { arrayOfNulls(it) })
    }
    class Rejected(label: String?, error: String?) : RateLockError(label, error) {
        companion object CREATOR : RateLockCreator<Rejected>(::Rejected, { arrayOfNulls(it) })
    }
    class Timeout(label: String?, error: String?) : RateLockError(label, error) {
        companion object CREATOR : RateLockCreator<Timeout>(::Timeout, { arrayOfNulls(it) })
    }
    class InvalidProduct(label: String?, error: String?) : RateLockError(label, error) {
        companion object CREATOR : RateLockCreator<InvalidProduct>(::InvalidProduct, { arrayOfNulls(it) })
    }
    class ExpiredSearch(label: String?, error: String?) : RateLockError(label, error) {
        companion object CREATOR : RateLockCreator<ExpiredSearch>(::ExpiredSearch, { arrayOfNulls(it) })
    }

}
