package type

enum class VerificationOrderOwnerType(
  val rawValue: String
) {
  LOAN("LOAN"),

  USER_LOAN_APP("USER_LOAN_APP"),

  /**
   * Auto generated constant for unknown enum values
   */
  UNKNOWN__("UNKNOWN__");
}
