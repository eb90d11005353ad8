package type

enum class AusRequestState(
  val rawValue: String
) {
  RUNNING("RUNNING"),

  FINISHED("FINISHED"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): AusRequestState = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
