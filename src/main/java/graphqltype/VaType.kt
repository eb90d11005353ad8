package graphqltype

enum class VaType(
  val rawValue: String
) {
  REGULAR_MILITARY("REGULAR_MILITARY"),

  RESERVES_NATIONAL_GUARD("RESERVES_NATIONAL_GUARD"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): VaType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
