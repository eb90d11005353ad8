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

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val verificationOrder: VerificationOrder?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.verificationOrder?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("verification_order", "verification_order", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          verificationOrder = readObject<VerificationOrder>(RESPONSE_FIELDS[0]) { reader -> VerificationOrder(reader) }
        )
      }
    }
  }

  data class VerificationOrder(
    val __typename: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@VerificationOrder.__typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): VerificationOrder = reader.run {
        VerificationOrder(
          __typename = readString(RESPONSE_FIELDS[0])!!
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "862ad46e348214c7aacf4ff23109a0fd9cdc3c79d45a0b51a365d6d9d0bf6d31"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query orderGuid(\$isLoan: Boolean!, \$isLoanApp: Boolean!, \$id: Int!) {\n" +
        "  verification_order(id: \$id, is_loan: \$isLoan, is_loan_app: \$isLoanApp) {\n" +
        "    __typename\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "orderGuid"
    }
  }
}
