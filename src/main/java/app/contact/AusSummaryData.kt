package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class AusSummaryData(
  private val __typename: String,
  private val submissionDate: String?,
  private val recommendation: String?,
  private val ausId: String?,
  private val findingsSummary: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@AusSummaryData.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@AusSummaryData.submissionDate)
    writer.writeString(RESPONSE_FIELDS[2], this@AusSummaryData.recommendation)
    writer.writeString(RESPONSE_FIELDS[3], this@AusSummaryData.ausId)
    writer.writeString(RESPONSE_FIELDS[4], this@AusSummaryData.findingsSummary)
  }

  fun __typename(): String = __typename

  fun submissionDate(): String? = submissionDate

  fun recommendation(): String? = recommendation

  fun ausId(): String? = ausId

  fun findingsSummary(): String? = findingsSummary

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("submission_date", "submission_date", null, true, null),
      ResponseField.forString("recommendation", "recommendation", null, true, null),
      ResponseField.forString("aus_id", "aus_id", null, true, null),
      ResponseField.forString("findings_summary", "findings_summary", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment AusSummaryData on AusSummary {\n" +
            "  __typename\n" +
            "  submission_date\n" +
            "  recommendation\n" +
            "  aus_id\n" +
            "  findings_summary\n" +
            "}"

    operator fun invoke(reader: ResponseReader): AusSummaryData = reader.run {
      AusSummaryData(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        submissionDate = readString(RESPONSE_FIELDS[1]),
        recommendation = readString(RESPONSE_FIELDS[2]),
        ausId = readString(RESPONSE_FIELDS[3]),
        findingsSummary = readString(RESPONSE_FIELDS[4])
      )
    }
  }
}
