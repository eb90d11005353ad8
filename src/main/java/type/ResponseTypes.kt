/*
 * Lists the response error codes as enum constants, each keeping its wire string in rawValue.
 */
package type

enum class ResponseTypes(
  val rawValue: String
) {
  INVALID_PRODUCT_ERROR("INVALID_PRODUCT_ERROR"),

  EXPIRED_SEARCH_ERROR("EXPIRED_SEARCH_ERROR"),

  COMPLIANCE_QUESTION_ANSWER_ERROR("COMPLIANCE_QUESTION_ANSWER_ERROR"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");

  companion object {
    /**
     * Linear search over values(); a string with no match, such as "OTHER", yields UNKNOWN__
     * instead of throwing.
     */
    fun safeValueOf(rawValue: String): ResponseTypes = values().find { it.rawValue == rawValue } ?: UNKNOWN__
  }
}
