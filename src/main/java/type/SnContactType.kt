package type

enum class SnContactType(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun parse(rawValue: String): SnContactType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
