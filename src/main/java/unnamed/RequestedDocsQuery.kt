/*
 * Describes a GraphQL query for loanDetails looked up by an optional folder id and an optional
 * application id, and maps the reply into Data and LoanDetails. The two constructor inputs become
 * the folderId and applicationId variables, which the body composer sends beside the query text or
 * its operation id. The reply is read back through responseFieldMapper, and each marshaller writes
 * the same tree out again. Only __typename is selected inside loanDetails.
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

data class RequestedDocsQuery(
  val folderId: Input<String> = Input.absent(),
  val applicationId: Input<String> = Input.absent()
) : ApolloQuery<RequestedDocsQuery.Data, RequestedDocsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Keys appear only for defined inputs, so RequestedDocsQuery() with both absent yields an
    // empty map and writes no variables.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@RequestedDocsQuery.folderId.defined) this["folderId"] = this@RequestedDocsQuery.folderId.value
      if (this@RequestedDocsQuery.applicationId.defined) this["applicationId"] = this@RequestedDocsQuery.applicationId.value
    }

    // Both values go through writeCustom with CustomType.ID, matching the ID type declared for
    // them in QUERY_DOCUMENT, so the scalar adapter for ID encodes them.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@RequestedDocsQuery.folderId.defined) {
        writer.writeCustom("folderId", CustomType.ID, this@RequestedDocsQuery.folderId.value)
      }
      if (this@RequestedDocsQuery.applicationId.defined) {
        writer.writeCustom("applicationId", CustomType.ID, this@RequestedDocsQuery.applicationId.value)
      }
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
    val loanDetails: LoanDetails?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loanDetails?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loanDetails", "loanDetails", null, true, null)
      )

      /**
       * loanDetails is optional in its field table, so a null reply value leaves Data.loanDetails
       * null without error.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loanDetails = readObject<LoanDetails>(RESPONSE_FIELDS[0]) { reader -> LoanDetails(reader) }
        )
      }
    }
  }

  data class LoanDetails(
    val __typename: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanDetails.__typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is the only field read here, and a null there throws NullPointerException
       * through !!.
       */
      operator fun invoke(reader: ResponseReader): LoanDetails = reader.run {
        LoanDetails(
          __typename = readString(RESPONSE_FIELDS[0])!!
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "201296ef9445f320ab92aa4b52e017c168fa0860ee82b04b1a98ce239bb5004b"

    /**
     * $folderId and $applicationId feed the arguments loanDocFolderGuid and loanAppGuid. The names
     * after $ must match the variable keys above.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query requestedDocs(\$folderId: ID, \$applicationId: ID) {\n" +
        "  loanDetails(loanDocFolderGuid: \$folderId, loanAppGuid: \$applicationId) {\n" +
        "    __typename\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "requestedDocs"
    }
  }
}
