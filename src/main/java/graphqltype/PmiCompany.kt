/*
 * Holds the PMI company strings; fromString compares each rawValue exactly and returns UNKNOWN__
 * when none match, including for input in a different case.
 */
package graphqltype

enum class PmiCompany(
  val rawValue: String
) {
  ARCH("ARCH"),

  ENACT("ENACT"),

  ESSENT("ESSENT"),

  MGIC("MGIC"),

  NATIONAL_MI("NATIONAL_MI"),

  RADIAN("RADIAN"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): PmiCompany = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
