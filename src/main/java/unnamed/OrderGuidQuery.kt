/*
 * Builds and decodes the orderGuid GraphQL query, which fetches verification-order guids for a
 * loan or a user loan app looked up by one numeric id. The two boolean variables drive @include
 * directives, so a single request can fetch the loan branch, the loan-app branch, both, or
 * neither. Data reads the nullable loan and user_loan_app objects, and each of these reads a
 * nullable list of VerificationOrder entries holding a __typename and a guid. Fields are private
 * and exposed through accessor functions, and every marshaller writes its fields back in
 * RESPONSE_FIELDS order.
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

data class OrderGuidQuery(
  val isLoan: Boolean,
  val isLoanApp: Boolean,
  val id: Long
) : ApolloQuery<OrderGuidQuery.Data, OrderGuidQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["isLoan"] = this@OrderGuidQuery.isLoan
      this["isLoanApp"] = this@OrderGuidQuery.isLoanApp
      // isLoan, isLoanApp and id are always sent; this query has no optional Input values.
      this["id"] = this@OrderGuidQuery.id
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeBoolean("isLoan", this@OrderGuidQuery.isLoan)
      writer.writeBoolean("isLoanApp", this@OrderGuidQuery.isLoanApp)
      writer.writeLong("id", this@OrderGuidQuery.id)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The library hands the root reader to Data.invoke, which decodes both branches.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val loan: Loan?,
    private val userLoanApp: UserLoanApp?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loan?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[1], this@Data.userLoanApp?.marshaller())
    }

    fun loan(): Loan? = loan

    fun userLoanApp(): UserLoanApp? = userLoanApp

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", mapOf<String, Any>(
          "id" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "id")), true, null),
        ResponseField.forObject("user_loan_app", "user_loan_app", mapOf<String, Any>(
          "id" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "id")), true, null)
      )

      /**
       * Example: isLoan = true and isLoanApp = false give Data(loan = Loan(...), userLoanApp =
       * null); with both flags false, both fields are null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loan = readObject<Loan>(RESPONSE_FIELDS[0]) { reader -> Loan(reader) },
          userLoanApp = readObject<UserLoanApp>(RESPONSE_FIELDS[1]) { reader -> UserLoanApp(reader) }
        )
      }
    }
  }

  data class VerificationOrder(
    private val __typename: String,
    private val orderGuid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@VerificationOrder.__typename)
      // The array is typed as ResponseField, so the custom-type field is cast to CustomTypeField
      // before writing; guid is the ID custom scalar held as a String.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@VerificationOrder.orderGuid)
    }

    fun __typename(): String = __typename

    fun orderGuid(): String? = orderGuid

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): VerificationOrder = reader.run {
        VerificationOrder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          orderGuid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  data class Loan(
    private val __typename: String,
    private val verificationOrders: List<VerificationOrder?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // When the list is null, the lambda iterates nothing; a null element is passed to
      // writeObject as null, so list positions are kept.
      writer.writeList(RESPONSE_FIELDS[1], this@Loan.verificationOrders) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun verificationOrders(): List<VerificationOrder?>? = verificationOrders

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("verification_orders", "verification_orders", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          verificationOrders = readList<VerificationOrder>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<VerificationOrder> { reader -> VerificationOrder(reader) } }
        )
      }
    }
  }

  data class UserLoanApp(
    private val __typename: String,
    private val verificationOrders: List<VerificationOrder?>?
  ) {
    /**
     * Same layout and writing as Loan, applied to the user_loan_app branch.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@UserLoanApp.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@UserLoanApp.verificationOrders) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun verificationOrders(): List<VerificationOrder?>? = verificationOrders

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("verification_orders", "verification_orders", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): UserLoanApp = reader.run {
        UserLoanApp(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          verificationOrders = readList<VerificationOrder>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<VerificationOrder> { reader -> VerificationOrder(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); with persisted queries, the composer can send it in place of the
     * full document text.
     */
    val OPERATION_ID: String = "0a56becc375b75267eb1d9018f2269159fa259d828fbadc30a13bba96b049531"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query orderGuid(\$isLoan: Boolean!, \$isLoanApp: Boolean!, \$id: Int!) {\n" +
        "  loan(id: \$id) @include(if: \$isLoan) {\n" +
        "    __typename\n" +
        "    verification_orders {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "  }\n" +
        "  user_loan_app(id: \$id) @include(if: \$isLoanApp) {\n" +
        "    __typename\n" +
        "    verification_orders {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "orderGuid"
    }
  }
}
