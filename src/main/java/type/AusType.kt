package type

enum class AusType(
  val rawValue: String
) {
  DESKTOP_UNDERWRITER("DESKTOP_UNDERWRITER"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): AusType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
