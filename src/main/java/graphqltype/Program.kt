package graphqltype

enum class Program(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): Program = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
