/*
 * Describes the ausRequestStatus GraphQL query, which looks up one request by its ID and reads
 * back a state and a list of error strings. The single requestGuid value feeds the variables
 * object, which the Apollo composer serialises into the request. On the reply, Data reads the
 * optional ausRequest and AusRequest reads its three fields. The state string is turned into the
 * AusRequestState enum on read and back into rawValue on write.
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
import type.AusRequestState

/**
 * Equality and hashing depend only on requestGuid.
 */
data class AusRequestStatusQuery(
  val requestGuid: String
) : ApolloQuery<AusRequestStatusQuery.Data, AusRequestStatusQuery.Data, Operation.Variables> {
  /**
   * Transient and outside the constructor, so Java serialization and equals both skip it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["requestGuid"] = this@AusRequestStatusQuery.requestGuid
    }

    // The key is requestGuid, matching the variable name in QUERY_DOCUMENT, not the guid argument
    // it is bound to there.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("requestGuid", CustomType.ID, this@AusRequestStatusQuery.requestGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is returned unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Both flags pass straight through to Apollo's composer.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val ausRequest: AusRequest?
  ) : Operation.Data {
    // A null ausRequest is written as an explicit null object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.ausRequest?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausRequest", "ausRequest", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          ausRequest = readObject<AusRequest>(RESPONSE_FIELDS[0]) { reader -> AusRequest(reader) }
        )
      }
    }
  }

  data class AusRequest(
    val __typename: String,
    val state: AusRequestState?,
    val errors: List<String>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AusRequest.__typename)
      // A null state writes null. Otherwise its rawValue string is written.
      writer.writeString(RESPONSE_FIELDS[1], this@AusRequest.state?.rawValue)
      // Each string is written as a list item, and a null list is passed on as null.
      writer.writeList(RESPONSE_FIELDS[2], this@AusRequest.errors) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
    }

    companion object {
      /**
       * state is declared as an enum field, but it is read as a string and converted in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forEnum("state", "state", null, true, null),
        ResponseField.forList("errors", "errors", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AusRequest = reader.run {
        // The state string goes through AusRequestState.safeValueOf only when present, so a
        // missing state stays null. A null errors list stays null, but any null string inside it
        // throws through !!. For example, ["a","b"] yields a two-item list.
        AusRequest(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          state = readString(RESPONSE_FIELDS[1])?.let { AusRequestState.safeValueOf(it) },
          errors = readList<String>(RESPONSE_FIELDS[2]) { reader -> reader.readString() }?.map { it!! }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed string, and it reaches the composer along with
     * QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "4cd8aa45e020c93ce9ee9bb76194856110b30d5e9438a8acf9910f26d98fb73e"

    /**
     * Binds $requestGuid to the guid argument of ausRequest. No fragments are used, so nothing is
     * appended.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query ausRequestStatus(\$requestGuid: ID!) {\n" +
        "  ausRequest(guid: \$requestGuid) {\n" +
        "    __typename\n" +
        "    state\n" +
        "    errors\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausRequestStatus"
    }
  }
}
