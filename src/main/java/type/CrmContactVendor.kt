package type

enum class CrmContactVendor(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun parse(rawValue: String): CrmContactVendor = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
