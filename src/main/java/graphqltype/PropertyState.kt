package graphqltype

enum class PropertyState(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): PropertyState = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
