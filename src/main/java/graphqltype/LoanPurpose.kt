package graphqltype

enum class LoanPurpose(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): LoanPurpose = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
