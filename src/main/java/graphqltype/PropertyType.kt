/*
 * Property type strings map to constants by exact rawValue match in fromString; "condo" or any
 * unlisted type returns UNKNOWN__, so callers never get an exception.
 */
package graphqltype

enum class PropertyType(
  val rawValue: String
) {
  SINGLE_FAMILY("SINGLE_FAMILY"),

  CONDO("CONDO"),

  TOWNHOUSE("TOWNHOUSE"),

  MULTI_FAMILY("MULTI_FAMILY"),

  MANUFACTURED("MANUFACTURED"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    fun fromString(rawValue: String): PropertyType = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
