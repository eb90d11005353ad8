/*
 * Occupancy strings map to constants through fromString's exact match; unmatched input such as
 * "primary_residence" falls back to UNKNOWN__ rather than throwing.
 */
package graphqltype

enum class Occupancy(
  val rawValue: String
) {
  PRIMARY_RESIDENCE("PRIMARY_RESIDENCE"),

  SECOND_HOME("SECOND_HOME"),

  INVESTMENT("INVESTMENT"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): Occupancy = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
