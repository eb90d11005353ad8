package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class AusFindingsData(
  private val __typename: String,
  private val submittedBy: String?,
  private val submissionNumber: String?,
  private val submissionDate: String?,
  private val resultsDate: String?,
  private val recommendation: String?,
  private val lenderLoanNumber: String?,
  private val casefileId: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@AusFindingsData.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@AusFindingsData.submittedBy)
    writer.writeString(RESPONSE_FIELDS[2], this@AusFindingsData.submissionNumber)
    writer.writeString(RESPONSE_FIELDS[3], this@AusFindingsData.submissionDate)
    writer.writeString(RESPONSE_FIELDS[4], this@AusFindingsData.resultsDate)
    writer.writeString(RESPONSE_FIELDS[5], this@AusFindingsData.recommendation)
    writer.writeString(RESPONSE_FIELDS[6], this@AusFindingsData.lenderLoanNumber)
    writer.writeString(RESPONSE_FIELDS[7], this@AusFindingsData.casefileId)
  }

  fun __typename(): String = __typename

  fun submittedBy(): String? = submittedBy

  fun submissionNumber(): String? = submissionNumber

  fun submissionDate(): String? = submissionDate

  fun resultsDate(): String? = resultsDate

  fun recommendation(): String? = recommendation

  fun lenderLoanNumber(): String? = lenderLoanNumber

  fun casefileId(): String? = casefileId

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("submitted_by", "submitted_by", null, true, null),
      ResponseField.forString("submission_number", "submission_number", null, true, null),
      ResponseField.forString("submission_date", "submission_date", null, true, null),
      ResponseField.forString("results_date", "results_date", null, true, null),
      ResponseField.forString("recommendation", "recommendation", null, true, null),
      ResponseField.forString("lender_loan_number", "lender_loan_number", null, true, null),
      ResponseField.forString("casefile_id", "casefile_id", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment AusFindingsData on AusFinding {\n" +
            "  __typename\n" +
            "  submitted_by\n" +
            "  submission_number\n" +
            "  submission_date\n" +
            "  results_date\n" +
            "  recommendation\n" +
            "  lender_loan_number\n" +
            "  casefile_id\n" +
            "}"

    operator fun invoke(reader: ResponseReader): AusFindingsData = reader.run {
      AusFindingsData(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        submittedBy = readString(RESPONSE_FIELDS[1]),
        submissionNumber = readString(RESPONSE_FIELDS[2]),
        submissionDate = readString(RESPONSE_FIELDS[3]),
        resultsDate = readString(RESPONSE_FIELDS[4]),
        recommendation = readString(RESPONSE_FIELDS[5]),
        lenderLoanNumber = readString(RESPONSE_FIELDS[6]),
        casefileId = readString(RESPONSE_FIELDS[7])
      )
    }
  }
}
