/*
 * Carries a loan's rate and rate-lock details, built from JSON by the companion parser or rebuilt
 * from a Parcel. The same values leave in three shapes: labelled display pairs, a map keyed by the
 * JSON field names, and a Parcel. Dates are written as strings by DateUtils.toSerializedString and
 * read back by StringUtils.parseDate, so those two formats must agree.
 */
package com.ralmetia.eligibility.model

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.toCurrency
import com.ralmetia.util.toPercentage
import org.json.JSONObject
import java.util.Date

class RateInfo(
  val status: LockStatus,
  private val rate: Double,
  val rateLockExpirationDate: Date?,
  private val rateLockRequestDate: Date?,
  private val rateLockPeriod: Int,
  private val rateLockPrice: Double,
  private val rateLockApr: Double,
  private val rateLockPandI: Double
) : Parcelable {

  /**
   * Reads fields in exactly the order writeToParcel writes them, and changing one side without the
   * other shifts every later value.
   */
  constructor(source: Parcel) : this(
    LockStatus.fromStatus(source.readString()),
    source.readDouble(),
    StringUtils.parseDate(source.readString()),
    StringUtils.parseDate(source.readString()),
    source.readInt(),
    source.readDouble(),
    source.readDouble(),
    source.readDouble()
  )

  /**
   * Builds pairs of a label key and a formatted value, and drops entries whose value is null or
   * empty, so a missing expiration or request date leaves no row. The lock period always shows,
   * with 0 appearing as "0 days".
   */
  fun toDisplayList(): List<Pair<String, String?>> {
    return listOf(
      Pair("res:ob.status_label", status.label),
      Pair("res:ob.rate_label", rate.toPercentage()),
      Pair(
        "res:ob.rate_expiration_date_label",
        rateLockExpirationDate?.let { DateUtils.formatDate(it) }
      ),
      Pair(
        "res:ob.rate_request_date_label",
        rateLockRequestDate?.let { DateUtils.formatDate(it) }
      ),
      Pair("res:ob.rate_lock_period_label", "$rateLockPeriod days"),
      Pair("res:ob.rate_lock_price_label", rateLockPrice.toCurrency()),
      Pair("res:ob.rate_lock_apr_label", rateLockApr.toPercentage()),
      Pair("res:ob.rate_lock_p_and_i_pmt_label", rateLockPandI.toCurrency())
    ).filter { !it.second.isNullOrEmpty() }
  }

  /**
   * Keys mirror the ones the parser reads, with each date as a serialized string or null.
   */
  fun toMap() = mapOf<String, Any?>(
    "status" to status.status,
    "rate" to rate,
    "rate_lock_expiration_date" to rateLockExpirationDate?.let { DateUtils.toSerializedString(it) },
    "rate_lock_request_date" to rateLockRequestDate?.let { DateUtils.toSerializedString(it) },
    "rate_lock_period" to rateLockPeriod,
    "rate_lock_price" to rateLockPrice,
    "rate_lock_apr" to rateLockApr,
    "rate_lock_p_and_i_pmt" to rateLockPandI
  )

  /**
   * The status code is written as its string, and each absent date is written as a null string,
   * which parseDate receives on the way back in.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(status.status)
    dest.writeDouble(rate)
    dest.writeString(rateLockExpirationDate?.let { DateUtils.toSerializedString(it) })
    dest.writeString(rateLockRequestDate?.let { DateUtils.toSerializedString(it) })
    dest.writeInt(rateLockPeriod)
    dest.writeDouble(rateLockPrice)
    dest.writeDouble(rateLockApr)
    dest.writeDouble(rateLockPandI)
  }

  override fun describeContents() = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is RateInfo) return false

    // Doubles compare with compareTo, which treats NaN as equal to NaN and 0.0 as different from
    // -0.0, matching Double.hashCode below.
    return status == other.status &&
        rate.compareTo(other.rate) == 0 &&
        rateLockExpirationDate == other.rateLockExpirationDate &&
        rateLockRequestDate == other.rateLockRequestDate &&
        rateLockPeriod == other.rateLockPeriod &&
        rateLockPrice.compareTo(other.rateLockPrice) == 0 &&
        rateLockApr.compareTo(other.rateLockApr) == 0 &&
        rateLockPandI.compareTo(other.rateLockPandI) == 0
  }

  override fun hashCode(): Int {
    var result = status.hashCode()
    result = 31 * result + rate.hashCode()
    result = 31 * result + (rateLockExpirationDate?.hashCode() ?: 0)
    result = 31 * result + (rateLockRequestDate?.hashCode() ?: 0)
    result = 31 * result + rateLockPeriod
    result = 31 * result + rateLockPrice.hashCode()
    result = 31 * result + rateLockApr.hashCode()
    result = 31 * result + rateLockPandI.hashCode()
    return result
  }

  override fun toString(): String {
    return "OBRateInfo(status=$status, rate=$rate, " +
        "rateLockExpirationDate=$rateLockExpirationDate, " +
        "rateLockRequestDate=$rateLockRequestDate, " +
        "rateLockPeriod=$rateLockPeriod, " +
        "rateLockPrice=$rateLockPrice, " +
        "rateLockAPR=$rateLockApr, " +
        "rateLockPandI=$rateLockPandI)"
  }

  /**
   * Named CREATOR so that Android finds the Parcelable creator through the static field of that
   * name.
   */
  companion object CREATOR : Parcelable.Creator<RateInfo> {
    /**
     * Absent numbers default to 0 or 0.0, and a missing or unknown status falls back to UNLOCKED,
     * while dates come from JsonUtils.getDate and may be null.
     */
    val parser: (JSONObject) -> RateInfo = { json: JSONObject ->
      RateInfo(
        status = LockStatus.fromStatus(JsonUtils.getString(json, "status")),
        rate = JsonUtils.getDouble(json, "rate", 0.0),
        rateLockExpirationDate = JsonUtils.getDate(
          json,
          "rate_lock_expiration_date"
        ),
        rateLockRequestDate = JsonUtils.getDate(
          json,
          "rate_lock_request_date"
        ),
        rateLockPeriod = JsonUtils.getInt(
          json,
          "rate_lock_period",
          0
        ),
        rateLockPrice = JsonUtils.getDouble(json, "rate_lock_price", 0.0),
        rateLockApr = JsonUtils.getDouble(json, "rate_lock_apr", 0.0),
        rateLockPandI = JsonUtils.getDouble(json, "rate_lock_p_and_i_pmt", 0.0)
      )
    }

    override fun createFromParcel(source: Parcel): RateInfo = RateInfo(source)

    override fun newArray(size: Int): Array<RateInfo?> = arrayOfNulls(size)
  }

  enum class LockStatus(val status: String, val label: String) {
    LOCKED("locked", "res:ob.locked_label"),
    PENDING("lock_pending", "res:ob.lock_pending_label"),
    DENIED("denied", "res:ob.denied_label"),
    UNLOCKED("not_locked", "res:ob.not_locked_label");

    companion object {

      /**
       * Matches the status string exactly, so null or any unmatched value, such as "LOCKED" in
       * upper case, yields UNLOCKED.
       */
      fun fromStatus(s: String?) = values().firstOrNull { it.status == s } ?: UNLOCKED
    }
  }
}
