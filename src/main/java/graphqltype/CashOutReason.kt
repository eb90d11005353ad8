package graphqltype

enum class CashOutReason(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): CashOutReason = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
