package graphqltype

enum class Program(
  val rawValue: String
) {
  CONVENTIONAL("CONVENTIONAL"),

  FHA("FHA"),

  VA("VA"),

  USDA("USDA"),

  JUMBO("JUMBO"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): Program = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
