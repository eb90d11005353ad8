package type

enum class SnOwnerType(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun parse(rawValue: String): SnOwnerType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
