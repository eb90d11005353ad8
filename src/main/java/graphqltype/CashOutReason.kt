/*
 * Maps raw GraphQL enum strings to constants; fromString matches exactly and is case-sensitive, so
 * "other" or any unknown value returns UNKNOWN__.
 */
package graphqltype

enum class CashOutReason(
  val rawValue: String
) {
  DEBT_CONSOLIDATION("DEBT_CONSOLIDATION"),

  HOME_IMPROVEMENT("HOME_IMPROVEMENT"),

  OTHER("OTHER"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): CashOutReason = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
