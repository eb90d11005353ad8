/*
 * Defines a GraphQL query that takes two optional string keys and fetches a single nullable
 * loan_app_button object with four optional fields. The arguments reach the request only through
 * the variables object, which sends each one only when its Input is defined. A response goes
 * through responseFieldMapper into Data(reader) and then LoanAppButton(reader), and the
 * marshallers write the same fields back by the same indices. The GraphQL arguments and fields use
 * snake_case while the Kotlin properties use camelCase, and the only link between them is the
 * names given in RESPONSE_FIELDS.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.CustomType
import unnamed.ApolloQuery

/**
 * Both keys default to Input.absent(). With neither set, valueMap is empty and the request carries
 * no variables.
 */
data class GetLoanAppButtonDataQuery(
  val partyKey: Input<String> = Input.absent(),
  val loanKey: Input<String> = Input.absent()
) : ApolloQuery<GetLoanAppButtonDataQuery.Data, GetLoanAppButtonDataQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs become entries, and a defined null becomes an explicit null entry.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@GetLoanAppButtonDataQuery.partyKey.defined) this["partyKey"] = this@GetLoanAppButtonDataQuery.partyKey.value
      if (this@GetLoanAppButtonDataQuery.loanKey.defined) this["loanKey"] = this@GetLoanAppButtonDataQuery.loanKey.value
    }

    // Mirrors valueMap key for key; adding an argument means changing both methods and
    // QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetLoanAppButtonDataQuery.partyKey.defined) {
        writer.writeString("partyKey", this@GetLoanAppButtonDataQuery.partyKey.value)
      }
      if (this@GetLoanAppButtonDataQuery.loanKey.defined) {
        writer.writeString("loanKey", this@GetLoanAppButtonDataQuery.loanKey.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The mapper starts parsing at the root reader by building Data.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val loanAppButton: LoanAppButton?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loanAppButton?.marshaller())
    }

    companion object {
      /**
       * The response key is the snake_case name "loan_app_button", which is mapped onto the
       * loanAppButton property by index 0.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan_app_button", "loan_app_button", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loanAppButton = readObject<LoanAppButton>(RESPONSE_FIELDS[0]) { reader -> LoanAppButton(reader) }
        )
      }
    }
  }

  /**
   * Only __typename is required, so text, buttonText, isMultiLoan and loanAppId can each come back
   * null without failing the parse.
   */
  data class LoanAppButton(
    val __typename: String,
    val text: String?,
    val buttonText: String?,
    val isMultiLoan: Boolean?,
    val loanAppId: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanAppButton.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@LoanAppButton.text)
      writer.writeString(RESPONSE_FIELDS[2], this@LoanAppButton.buttonText)
      // isMultiLoan is a nullable Boolean, and a null is written through as a null field.
      writer.writeBoolean(RESPONSE_FIELDS[3], this@LoanAppButton.isMultiLoan)
      writer.writeString(RESPONSE_FIELDS[4], this@LoanAppButton.loanAppId)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("text", "text", null, true, null),
        ResponseField.forString("button_text", "button_text", null, true, null),
        ResponseField.forBoolean("is_multi_loan", "is_multi_loan", null, true, null),
        ResponseField.forString("loan_app_id", "loan_app_id", null, true, null)
      )

      /**
       * Only __typename is asserted with !!, so the other fields pass through null-tolerant. The
       * read order follows the indices 0 to 4.
       */
      operator fun invoke(reader: ResponseReader): LoanAppButton = reader.run {
        LoanAppButton(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          text = readString(RESPONSE_FIELDS[1]),
          buttonText = readString(RESPONSE_FIELDS[2]),
          isMultiLoan = readBoolean(RESPONSE_FIELDS[3]),
          loanAppId = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "198e9d2c9b3d89fb6091af9c5f30ddc2d6c202dcca2066e0c01b7b140c5bdc9d"

    /**
     * The camelCase variables $partyKey and $loanKey are bound to the snake_case arguments
     * party_key and loan_key. The variable names must match the keys used in valueMap.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getLoanAppButtonData(\$partyKey: String, \$loanKey: String) {\n" +
        "  loan_app_button(party_key: \$partyKey, loan_key: \$loanKey) {\n" +
        "    __typename\n" +
        "    text\n" +
        "    button_text\n" +
        "    is_multi_loan\n" +
        "    loan_app_id\n" +
        "  }\n" +
        "}"
    )

    /**
     * The name matches the query name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getLoanAppButtonData"
    }
  }
}
