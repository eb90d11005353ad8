package graphqltype

enum class DeliveryType(
  val rawValue: String
) {
  MANDATORY("MANDATORY"),

  BEST_EFFORTS("BEST_EFFORTS"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): DeliveryType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
