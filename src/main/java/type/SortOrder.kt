package type

enum class SortOrder(
  val rawValue: String
) {
  ASC("ASC"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");
}
