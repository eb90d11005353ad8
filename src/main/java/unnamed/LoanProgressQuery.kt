/*
 * Asks for loanDetails by an optional folder id and an optional application id, and parses only
 * its __typename back. Each id is an Input, so the query tells an absent value, which is left out
 * of the request, from a defined one, which is sent even when null. The variables object and the
 * argument map in Data's RESPONSE_FIELDS both refer to folderId and applicationId, which the query
 * document passes on as loanDocFolderGuid and loanAppGuid.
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
 * Both ids default to Input.absent(), so LoanProgressQuery() carries no variables at all; the
 * query declares both as nullable ID, so leaving them out is accepted by the document.
 */
data class LoanProgressQuery(
  val folderId: Input<String> = Input.absent(),
  val applicationId: Input<String> = Input.absent()
) : ApolloQuery<LoanProgressQuery.Data, LoanProgressQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only defined inputs enter the map: with folderId = Input.fromNullable("f1") and
    // applicationId absent, the map is {folderId: "f1"}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@LoanProgressQuery.folderId.defined) this["folderId"] = this@LoanProgressQuery.folderId.value
      if (this@LoanProgressQuery.applicationId.defined) this["applicationId"] = this@LoanProgressQuery.applicationId.value
    }

    // Mirrors valueMap: each id is written through the CustomType.ID adapter only when defined, so
    // an absent Input never appears as a null entry.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@LoanProgressQuery.folderId.defined) {
        writer.writeCustom("folderId", CustomType.ID, this@LoanProgressQuery.folderId.value)
      }
      if (this@LoanProgressQuery.applicationId.defined) {
        writer.writeCustom("applicationId", CustomType.ID, this@LoanProgressQuery.applicationId.value)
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
      /**
       * loanDocFolderGuid and loanAppGuid are resolved from the folderId and applicationId
       * variables; an undefined variable has no entry in valueMap.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loanDetails", "loanDetails", mapOf<String, Any?>(
          "loanDocFolderGuid" to mapOf<String, Any?>(
            "kind" to "Variable",
            "variableName" to "folderId"),
          "loanAppGuid" to mapOf<String, Any?>(
            "kind" to "Variable",
            "variableName" to "applicationId")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loanDetails = readObject<LoanDetails>(RESPONSE_FIELDS[0]) { reader -> LoanDetails(reader) }
        )
      }
    }
  }

  /**
   * Holds only __typename, the sole field the query selects under loanDetails; adding fields needs
   * matching entries here, in RESPONSE_FIELDS and in QUERY_DOCUMENT.
   */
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

      operator fun invoke(reader: ResponseReader): LoanDetails = reader.run {
        LoanDetails(
          __typename = readString(RESPONSE_FIELDS[0])!!
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "d71a1872860ac3647477fc2937f49467819f401ecebe2b5cbdd4faedd8b93637"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanProgress(\$folderId: ID, \$applicationId: ID) {\n" +
        "  loanDetails(loanDocFolderGuid: \$folderId, loanAppGuid: \$applicationId) {\n" +
        "    __typename\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanProgress"
    }
  }
}
