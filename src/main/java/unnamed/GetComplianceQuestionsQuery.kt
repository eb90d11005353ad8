/*
 * Describes one GraphQL query that fetches ob_compliance_questions, optionally filtered by an
 * integer business channel, in the form the Apollo runtime consumes. The runtime takes the id,
 * document and name from the companion constants. composeRequestBody turns the variables object
 * into the request body. Responses come back through responseFieldMapper into Data.map, and
 * Data.marshaller writes the same single field back out by the same descriptor it is read with.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString

/**
 * Equality and hashing depend only on businessChannel, compared by Input's own equals.
 */
class GetComplianceQuestionsQuery(
  val businessChannel: Input<Int> = Input.absent()
) : ApolloQuery<GetComplianceQuestionsQuery.Data, GetComplianceQuestionsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): OperationName = OPERATION_NAME

  override fun variables(): Operation.Variables = variables

  /**
   * normalize returns its argument as is, so wrapData hands the parsed Data back untouched, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = normalize(data)

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper {
    responseReader -> Data.map(responseReader)
  }

  fun normalize(data: Data?) = data


  /**
   * Kept out of Java serialization; valueMap and marshaller read businessChannel on each call
   * rather than holding a copy.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Only a defined input becomes a key: with the default Input.absent() the map is empty and no
    // businessChannel is sent, while a defined input holding null still yields the key with a null
    // value.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      if (businessChannel.defined) {
        result["businessChannel"] = businessChannel.value
      }
      return result
    }

    // Uses the same defined check as valueMap, so the written variables and the map agree.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      if (businessChannel.defined) {
        writer.writeInt("businessChannel", businessChannel.value)
      }
    }
  }

  /**
   * Delegates body building to Apollo's composer, passing this query so its own id, document and
   * variables are used.
   */
  override fun composeRequestBody(withBasicFields: Boolean, withFragments: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, withBasicFields, withFragments, scalarTypeAdapters)

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetComplianceQuestionsQuery) return false
    
    return businessChannel == other.businessChannel
  }
  override fun hashCode(): Int = businessChannel.hashCode()

  override fun toString(): String = "GetComplianceQuestionsQuery(businessChannel=$businessChannel)"
  class Data(
    val obComplianceQuestions: String?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], obComplianceQuestions)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      return obComplianceQuestions == other.obComplianceQuestions
    }
    /**
     * Kotlin's nullable hashCode gives 0 for a null answer, so Data(null) hashes to 0.
     */
    override fun hashCode(): Int = obComplianceQuestions.hashCode()

    override fun toString(): String = "Data(ob_compliance_questions=$obComplianceQuestions)"
    companion object {
      /**
       * The arguments map ties the server argument business_channel to the query variable
       * businessChannel; true marks the field nullable, matching the String? property.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("ob_compliance_questions", "ob_compliance_questions", mapOf(
                "business_channel" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "businessChannel"
                )
        ), true, null)
      )
      /**
       * Reads by the same descriptor the marshaller writes with, so a Data written and read back
       * compares equal; a null value gives Data(null).
       */
      fun map(reader: ResponseReader): Data {
        return Data(
          obComplianceQuestions = reader.readString(RESPONSE_FIELDS[0])
        )
      }
    }
  }
  companion object {
    const val OPERATION_ID: String =
        "518c1412864946f58adb22495bcbbcc0ba17c7beb5ea266b1dd734a11fb11e84"
    /**
     * Built once when the companion loads; field names here must match RESPONSE_FIELDS, since the
     * reader finds values by the names declared there.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |query getComplianceQuestions(${'$'}businessChannel: Int) {
        |  ob_compliance_questions(business_channel: ${'$'}businessChannel)
        |}
        """.trimMargin()
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getComplianceQuestions"
    }
  }
}
