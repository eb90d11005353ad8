package type

enum class CrmContactVendor(
  val rawValue: String
) {
  SUREFIRE("SUREFIRE"),

  TOTAL_EXPERT("TOTAL_EXPERT"),

  MOCK_VENDOR("MOCK_VENDOR"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun parse(rawValue: String): CrmContactVendor = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
