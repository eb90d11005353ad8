package graphqltype

enum class VaType(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): VaType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
