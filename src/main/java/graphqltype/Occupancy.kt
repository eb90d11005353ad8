package graphqltype

enum class Occupancy(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): Occupancy = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
