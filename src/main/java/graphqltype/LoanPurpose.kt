/*
 * Wraps the loan purpose strings; fromString scans values() for an exact rawValue match, so
 * "REFINANCE" gives REFINANCE and anything unlisted gives UNKNOWN__.
 */
package graphqltype

enum class LoanPurpose(
  val rawValue: String
) {
  PURCHASE("PURCHASE"),

  REFINANCE("REFINANCE"),

  CASH_OUT_REFINANCE("CASH_OUT_REFINANCE"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): LoanPurpose = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
