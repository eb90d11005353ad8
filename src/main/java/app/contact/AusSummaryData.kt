/*
 * Reads an AUS summary object from a GraphQL response into AusSummaryData and writes it back out.
 * The companion invoke fills six properties from RESPONSE_FIELDS by index and passes the
 * findings_summary and loan_data objects to the invoke readers of the nested classes. marshaller
 * writes the same fields in the same order, using each nested class's marshaller.
 * FRAGMENT_DEFINITION states the same keys as query text.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date
import type.CustomType

/**
 * invoke throws if __typename or recommendation is missing, since both are non-optional and read
 * with !!. The other four properties may be null.
 */
data class AusSummaryData(
  private val __typename: String,
  private val submissionDate: Date?,
  private val recommendation: String,
  private val ausId: String?,
  private val findingsSummary: FindingsSummary?,
  private val loanData: LoanData?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@AusSummaryData.__typename)
    // The cast to CustomTypeField holds because entry 1 is built with forCustomType as an
    // ISO8601DATETIME value.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@AusSummaryData.submissionDate)
    writer.writeString(RESPONSE_FIELDS[2], this@AusSummaryData.recommendation)
    writer.writeString(RESPONSE_FIELDS[3], this@AusSummaryData.ausId)
    writer.writeObject(RESPONSE_FIELDS[4], this@AusSummaryData.findingsSummary?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[5], this@AusSummaryData.loanData?.marshaller())
  }

  fun __typename(): String = __typename

  fun submissionDate(): Date? = submissionDate

  fun recommendation(): String = recommendation

  fun ausId(): String? = ausId

  fun findingsSummary(): FindingsSummary? = findingsSummary

  fun loanData(): LoanData? = loanData

  /**
   * Three optional ratios. Values and FIELDS are paired by position, so ltv, debt_to_income_ratio
   * and housing_expense_ratio must keep the same order in the name array, in listOf and in the
   * constructor call.
   */
  data class FindingsSummary(
    private val ltv: Double?,
    private val debtToIncomeRatio: Double?,
    private val housingExpenseRatio: Double?
  ) {
    fun ltv(): Double? = ltv

    fun debtToIncomeRatio(): Double? = debtToIncomeRatio

    fun housingExpenseRatio(): Double? = housingExpenseRatio

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      listOf(ltv, debtToIncomeRatio, housingExpenseRatio).forEachIndexed { i, v -> writer.writeDouble(FIELDS[i], v) }
    }

    companion object {
      /**
       * map turns the three names into a List of optional double fields.
       */
      private val FIELDS = arrayOf("ltv", "debt_to_income_ratio", "housing_expense_ratio")
        .map { ResponseField.forDouble(it, it, null, true, null) }

      operator fun invoke(reader: ResponseReader): FindingsSummary =
        FindingsSummary(reader.readDouble(FIELDS[0]), reader.readDouble(FIELDS[1]), reader.readDouble(FIELDS[2]))
    }
  }

  /**
   * This LoanData has only three keys and mixes one string with two doubles, so each value is
   * written by its own call instead of through a single-type loop.
   */
  data class LoanData(
    private val loanType: String?,
    private val loanAmount: Double?,
    private val noteRate: Double?
  ) {
    fun loanType(): String? = loanType

    fun loanAmount(): Double? = loanAmount

    fun noteRate(): Double? = noteRate

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], loanType)
      writer.writeDouble(FIELDS[1], loanAmount)
      writer.writeDouble(FIELDS[2], noteRate)
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("loan_type", "loan_type", null, true, null),
        ResponseField.forDouble("loan_amount", "loan_amount", null, true, null),
        ResponseField.forDouble("note_rate", "note_rate", null, true, null)
      )

      /**
       * The arguments are positional: FIELDS[0] goes to loanType, FIELDS[1] to loanAmount and
       * FIELDS[2] to noteRate.
       */
      operator fun invoke(reader: ResponseReader): LoanData =
        LoanData(reader.readString(FIELDS[0]), reader.readDouble(FIELDS[1]), reader.readDouble(FIELDS[2]))
    }
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("submission_date", "submission_date", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forString("recommendation", "recommendation", null, false, null),
      ResponseField.forString("aus_id", "aus_id", null, true, null),
      ResponseField.forObject("findings_summary", "findings_summary", null, true, null),
      ResponseField.forObject("loan_data", "loan_data", null, true, null)
    )

    /**
     * The nested selections list the same keys as the FIELDS of FindingsSummary and LoanData. A
     * key renamed in one place must be renamed in the other.
     */
    val FRAGMENT_DEFINITION: String = 
            "fragment AusSummaryData on AusSummary {\n" +
            "  __typename\n" +
            "  submission_date\n" +
            "  recommendation\n" +
            "  aus_id\n" +
            "  findings_summary { ltv debt_to_income_ratio housing_expense_ratio }\n" +
            "  loan_data { loan_type loan_amount note_rate }\n" +
            "}"

    operator fun invoke(reader: ResponseReader): AusSummaryData = reader.run {
      AusSummaryData(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        submissionDate = readCustomType<Date>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
        recommendation = readString(RESPONSE_FIELDS[2])!!,
        ausId = readString(RESPONSE_FIELDS[3]),
        findingsSummary = readObject<FindingsSummary>(RESPONSE_FIELDS[4]) { FindingsSummary(it) },
        loanData = readObject<LoanData>(RESPONSE_FIELDS[5]) { LoanData(it) }
      )
    }
  }
}
