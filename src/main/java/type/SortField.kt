package type

enum class SortField(
  val rawValue: String
) {
  FIRST_NAME("FIRST_NAME"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");
}
