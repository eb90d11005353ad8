package graphqltype

enum class DeliveryType(
  val rawValue: String
) {
  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): DeliveryType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
