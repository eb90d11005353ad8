package graphqltype

enum class CoverageType(
  val rawValue: String
) {
  STANDARD("STANDARD"),

  MINIMUM("MINIMUM"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): CoverageType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
