package type

enum class PricingInfo(
  val rawValue: String
) {
  MORTECH("MORTECH"),

  OPTIMAL_BLUE("OPTIMAL_BLUE"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromTypeString(rawValue: String): PricingInfo = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
