package graphqltype

enum class PropertyType(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): PropertyType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
