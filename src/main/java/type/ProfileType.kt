package type

enum class ProfileType(
  val rawValue: String
) {
  SERVICER_PROFILE("SERVICER_PROFILE"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");
}
