package type

enum class EmailType(
  val rawValue: String
) {
  PRE_QUALIFICATION("PRE_QUALIFICATION"),

  PRE_APPROVAL("PRE_APPROVAL"),

  SHARE_APP("SHARE_APP"),

  PARTNER_SHARE_APP("PARTNER_SHARE_APP"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");
}
