/*
 * Reads an AUS findings object from a GraphQL response into AusFindingsData and writes it back
 * out. The companion invoke walks RESPONSE_FIELDS by index and hands each nested object to the
 * invoke reader of the matching small value class. marshaller writes the same thirteen fields in
 * the same order, calling the nested classes' marshallers. FRAGMENT_DEFINITION is the query text
 * that asks for these keys, so a key added to RESPONSE_FIELDS must also be added there. Callers
 * read the values through accessor functions over private properties.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import java.util.Date
import type.CustomType

/**
 * invoke throws if __typename, submittedBy, recommendation or casefileId is absent, because their
 * fields are declared non-optional and read with !!. Every other property may be null.
 */
data class AusFindingsData(
  private val __typename: String,
  private val submittedBy: String,
  private val submissionNumber: String?,
  private val submissionDate: Date?,
  private val resultsDate: Date?,
  private val recommendation: String,
  private val lenderLoanNumber: String?,
  private val casefileId: String,
  private val borrowers: List<AusBorrower>?,
  private val mortgageInformation: LoanData?,
  private val loanTerms: AssetsLiabilitiesExpensesData?,
  private val propertyInformation: SubjectPropertyData?,
  private val messages: HermesResponse.AusFindingsData.Findings?
) : GraphqlFragment {
  /**
   * Writes in RESPONSE_FIELDS order. A null nested value is passed on as a null marshaller.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@AusFindingsData.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@AusFindingsData.submittedBy)
    writer.writeString(RESPONSE_FIELDS[2], this@AusFindingsData.submissionNumber)
    // The dates need the cast because writeCustom takes a CustomTypeField. The cast succeeds
    // because entries 3 and 4 are built with forCustomType.
    writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@AusFindingsData.submissionDate)
    writer.writeCustom(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField, this@AusFindingsData.resultsDate)
    writer.writeString(RESPONSE_FIELDS[5], this@AusFindingsData.recommendation)
    writer.writeString(RESPONSE_FIELDS[6], this@AusFindingsData.lenderLoanNumber)
    writer.writeString(RESPONSE_FIELDS[7], this@AusFindingsData.casefileId)
    // Each borrower is written as an object, in list order. A null list reaches the lambda as
    // null, and the safe call then writes no items.
    writer.writeList(RESPONSE_FIELDS[8], this@AusFindingsData.borrowers) { value, w -> value?.forEach { w.writeObject(it.marshaller()) } }
    writer.writeObject(RESPONSE_FIELDS[9], this@AusFindingsData.mortgageInformation?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[10], this@AusFindingsData.loanTerms?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[11], this@AusFindingsData.propertyInformation?.marshaller())
    writer.writeObject(RESPONSE_FIELDS[12], this@AusFindingsData.messages?.marshaller())
  }

  /**
   * The accessors return the stored values unchanged.
   */
  fun __typename(): String = __typename

  fun submittedBy(): String = submittedBy

  fun submissionNumber(): String? = submissionNumber

  fun submissionDate(): Date? = submissionDate

  fun resultsDate(): Date? = resultsDate

  fun recommendation(): String = recommendation

  fun lenderLoanNumber(): String? = lenderLoanNumber

  fun casefileId(): String = casefileId

  fun borrowers(): List<AusBorrower>? = borrowers

  fun mortgageInformation(): LoanData? = mortgageInformation

  fun loanTerms(): AssetsLiabilitiesExpensesData? = loanTerms

  fun propertyInformation(): SubjectPropertyData? = propertyInformation

  fun messages(): HermesResponse.AusFindingsData.Findings? = messages

  /**
   * Holds one borrower's name, read from and written to the key name. The name may be null.
   */
  data class AusBorrower(private val name: String?) {
    fun name(): String? = name

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer -> writer.writeString(FIELDS[0], name) }

    companion object {
      private val FIELDS = arrayOf(ResponseField.forString("name", "name", null, true, null))

      operator fun invoke(reader: ResponseReader): AusBorrower = AusBorrower(reader.readString(FIELDS[0]))
    }
  }

  /**
   * Loan figures nested under mortgage_information. All seven keys are optional, so any value can
   * be null. The order of FIELDS must match both the argument order in invoke and the write order
   * in marshaller.
   */
  data class LoanData(
    val totalLoanAmount: Double?,
    val loanTerm: Int?,
    val amortizationType: String?,
    val noteRate: Double?,
    val loanType: String?,
    val loanPurpose: String?,
    val refiPurpose: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeDouble(FIELDS[0], totalLoanAmount)
      writer.writeInt(FIELDS[1], loanTerm)
      writer.writeString(FIELDS[2], amortizationType)
      writer.writeDouble(FIELDS[3], noteRate)
      writer.writeString(FIELDS[4], loanType)
      writer.writeString(FIELDS[5], loanPurpose)
      writer.writeString(FIELDS[6], refiPurpose)
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forDouble("total_loan_amount", "total_loan_amount", null, true, null),
        ResponseField.forInt("loan_term", "loan_term", null, true, null),
        ResponseField.forString("amortization_type", "amortization_type", null, true, null),
        ResponseField.forDouble("note_rate", "note_rate", null, true, null),
        ResponseField.forString("loan_type", "loan_type", null, true, null),
        ResponseField.forString("loan_purpose", "loan_purpose", null, true, null),
        ResponseField.forString("refi_purpose", "refi_purpose", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): LoanData = reader.run {
        // The arguments are positional: FIELDS[0] goes to totalLoanAmount and FIELDS[6] to
        // refiPurpose. If two FIELDS entries of the same type swap places, their values are
        // assigned to the wrong properties.
        LoanData(readDouble(FIELDS[0]), readInt(FIELDS[1]), readString(FIELDS[2]), readDouble(FIELDS[3]),
            readString(FIELDS[4]), readString(FIELDS[5]), readString(FIELDS[6]))
      }
    }
  }

  data class AssetsLiabilitiesExpensesData(
    val ltv: Double?,
    val cltv: Double?,
    val housingExpenseRatio: Double?,
    val monthsReserves: Double?
  ) {
    /**
     * Values are paired with FIELDS by position: 0 is ltv, 1 is cltv, 2 is housing_expense_ratio
     * and 3 is months_reserves. The listOf order must stay the same as the order of the name
     * array.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      listOf(ltv, cltv, housingExpenseRatio, monthsReserves).forEachIndexed { i, v -> writer.writeDouble(FIELDS[i], v) }
    }

    companion object {
      /**
       * FIELDS is built with map, so it is a List rather than an Array. Indexing works the same.
       */
      private val FIELDS = arrayOf("ltv", "cltv", "housing_expense_ratio", "months_reserves")
        .map { ResponseField.forDouble(it, it, null, true, null) }

      operator fun invoke(reader: ResponseReader): AssetsLiabilitiesExpensesData = reader.run {
        AssetsLiabilitiesExpensesData(readDouble(FIELDS[0]), readDouble(FIELDS[1]), readDouble(FIELDS[2]), readDouble(FIELDS[3]))
      }
    }
  }

  data class SubjectPropertyData(
    val salesPrice: Double?,
    val appraisedValue: Double?,
    val streetAddress: String?,
    val city: String?,
    val state: String?,
    val postalCode: String?,
    val propertyType: String?,
    val numberOfUnits: String?,
    val occupancyStatus: String?
  ) {
    /**
     * The two doubles go to FIELDS[0] and FIELDS[1], and the seven strings start at FIELDS[2]. So
     * streetAddress (i = 0) lands on street_address, and occupancyStatus (i = 6) lands on
     * FIELDS[8], occupancy_status.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeDouble(FIELDS[0], salesPrice)
      writer.writeDouble(FIELDS[1], appraisedValue)
      listOf(streetAddress, city, state, postalCode, propertyType, numberOfUnits, occupancyStatus)
        .forEachIndexed { i, v -> writer.writeString(FIELDS[i + 2], v) }
    }

    companion object {
      /**
       * Adding the mapped List to the array gives one array of nine entries: two double fields
       * followed by seven string fields, in the order the name array lists them.
       */
      private val FIELDS = arrayOf(
        ResponseField.forDouble("sales_price", "sales_price", null, true, null),
        ResponseField.forDouble("appraised_value", "appraised_value", null, true, null)
      ) + arrayOf("street_address", "city", "state", "postal_code", "property_type", "number_of_units", "occupancy_status")
        .map { ResponseField.forString(it, it, null, true, null) }

      operator fun invoke(reader: ResponseReader): SubjectPropertyData = reader.run {
        SubjectPropertyData(readDouble(FIELDS[0]), readDouble(FIELDS[1]), readString(FIELDS[2]), readString(FIELDS[3]),
            readString(FIELDS[4]), readString(FIELDS[5]), readString(FIELDS[6]), readString(FIELDS[7]), readString(FIELDS[8]))
      }
    }
  }

  companion object {
    /**
     * marshaller and invoke both use the positions in this array. A false fourth argument marks a
     * field as required: __typename, submitted_by, recommendation and casefile_id.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("submitted_by", "submitted_by", null, false, null),
      ResponseField.forString("submission_number", "submission_number", null, true, null),
      ResponseField.forCustomType("submission_date", "submission_date", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forCustomType("results_date", "results_date", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forString("recommendation", "recommendation", null, false, null),
      ResponseField.forString("lender_loan_number", "lender_loan_number", null, true, null),
      ResponseField.forString("casefile_id", "casefile_id", null, false, null),
      ResponseField.forList("borrowers", "borrowers", null, true, null),
      ResponseField.forObject("mortgage_information", "mortgage_information", null, true, null),
      ResponseField.forObject("loan_terms", "loan_terms", null, true, null),
      ResponseField.forObject("property_information", "property_information", null, true, null),
      ResponseField.forObject("messages", "messages", null, true, null)
    )

    /**
     * The sub-selection for messages is appended from HermesResponse.SELECTION instead of being
     * spelled out here. Every other nested selection lists the same keys as the FIELDS of its
     * nested class.
     */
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
            "  borrowers { name }\n" +
            "  mortgage_information { total_loan_amount loan_term amortization_type note_rate loan_type loan_purpose refi_purpose }\n" +
            "  loan_terms { ltv cltv housing_expense_ratio months_reserves }\n" +
            "  property_information { sales_price appraised_value street_address city state postal_code property_type number_of_units occupancy_status }\n" +
            "  messages " + HermesResponse.SELECTION + "\n" +
            "}"

    /**
     * readCustomType decodes the two dates through the ISO8601DATETIME custom type into Date
     * values.
     */
    operator fun invoke(reader: ResponseReader): AusFindingsData = reader.run {
      // filterNotNull drops null entries from borrowers, so [A, null, B] becomes [A, B]. An absent
      // list stays null.
      AusFindingsData(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        submittedBy = readString(RESPONSE_FIELDS[1])!!,
        submissionNumber = readString(RESPONSE_FIELDS[2]),
        submissionDate = readCustomType<Date>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
        resultsDate = readCustomType<Date>(RESPONSE_FIELDS[4] as ResponseField.CustomTypeField),
        recommendation = readString(RESPONSE_FIELDS[5])!!,
        lenderLoanNumber = readString(RESPONSE_FIELDS[6]),
        casefileId = readString(RESPONSE_FIELDS[7])!!,
        borrowers = readList<AusBorrower>(RESPONSE_FIELDS[8]) { it.readObject<AusBorrower> { r -> AusBorrower(r) } }?.filterNotNull(),
        mortgageInformation = readObject<LoanData>(RESPONSE_FIELDS[9]) { LoanData(it) },
        loanTerms = readObject<AssetsLiabilitiesExpensesData>(RESPONSE_FIELDS[10]) { AssetsLiabilitiesExpensesData(it) },
        propertyInformation = readObject<SubjectPropertyData>(RESPONSE_FIELDS[11]) { SubjectPropertyData(it) },
        messages = readObject<HermesResponse.AusFindingsData.Findings>(RESPONSE_FIELDS[12]) { HermesResponse.AusFindingsData.Findings(it) }
      )
    }
  }
}
