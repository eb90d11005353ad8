package type

enum class LockStatus(
  val rawValue: String
) {
  PENDING("PENDING"),

  LOCKED("LOCKED"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun safeValueOf(rawValue: String): LockStatus = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
