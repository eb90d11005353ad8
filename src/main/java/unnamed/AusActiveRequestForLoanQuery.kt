/*
 * Models one GraphQL query that looks up the active request for a loan by its loanGuid and maps
 * the reply into typed Kotlin objects through the Apollo runtime. The loanGuid given to the
 * constructor feeds two things: the variables object, which the runtime reads while building the
 * request body, and the argument binding in Data's response fields. On the reply,
 * responseFieldMapper hands a reader to Data.mapResponse, which passes the nested object to
 * AusActiveRequestQuery.mapResponse. Each marshaller does the reverse and writes the objects back
 * out through the same RESPONSE_FIELDS arrays, so index order there must not change.
 */
package unnamed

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
import type.CustomType

data class AusActiveRequestForLoanQuery(
  val loanGuid: String
) : ApolloQuery<AusActiveRequestForLoanQuery.Data, AusActiveRequestForLoanQuery.Data, Operation.Variables> {
  /**
   * Built once from loanGuid. Because it is declared in the class body, the data class's equals,
   * hashCode and copy consider only loanGuid.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Yields exactly one entry, keyed by the same name the query document declares as $loanGuid.
    override fun valueMap(): Map<String, Any> {
      val result = mutableMapOf<String, Any>()
      result["loanGuid"] = loanGuid
      return result
    }
  
    // Writes loanGuid as the ID custom scalar, which matches the non-null ID type of $loanGuid in
    // QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller {
      return InputFieldMarshaller { writer ->
        writer.writeCustom("loanGuid", CustomType.ID, loanGuid)
      }
    }
  }

  override fun operationId(): String = 
    "508fcb29dc8cebbd60b0c6714eb4c3d5c76df38711736dbd0203dea2ac0b0279"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the data unchanged, so the wrapped result type is Data itself.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> {
    return ResponseFieldMapper.invoke { responseReader -> Data.mapResponse(responseReader) }
  }

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val ausActiveRequestQuery: AusActiveRequestQuery?
  ) : Operation.Data {
    // The safe call passes null through when ausActiveRequestQuery is absent, so the nullable
    // field is written as null.
    override fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], ausActiveRequestQuery?.marshaller())
      }
    }

    companion object {
      /**
       * The argument map binds the field's loanGuid argument to the operation variable of the same
       * name, and the true flag marks the field as nullable.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausActiveRequestQuery", "ausActiveRequestQuery", mapOf<String, Any>(
          "loanGuid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "loanGuid"
          )
        ), true, null)
      )

      fun mapResponse(reader: ResponseReader): Data = Data(
        ausActiveRequestQuery = reader.readObject<AusActiveRequestQuery>(RESPONSE_FIELDS[0]) { reader2 ->
          AusActiveRequestQuery.mapResponse(reader2)
        }
      )
    }
  }

  data class AusActiveRequestQuery(
    val __typename: String,
    val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller {
      return ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast holds because index 1 is built with forCustomType, and writeCustom needs a
        // CustomTypeField.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, guid)
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      /**
       * __typename is declared non-optional, so a missing value fails here with a
       * NullPointerException. guid may be null.
       */
      fun mapResponse(reader: ResponseReader): AusActiveRequestQuery = AusActiveRequestQuery(
        __typename = reader.readString(RESPONSE_FIELDS[0])!!,
        guid = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
      )
    }
  }

  companion object {
    /**
     * Minified once, when the companion object is initialized.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
      "query ausActiveRequestForLoan(\$loanGuid: ID!) {\n" +
          "  ausActiveRequestQuery(loanGuid: \$loanGuid) {\n" +
          "    __typename\n" +
          "    guid\n" +
          "  }\n" +
          "}"
    )

    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausActiveRequestForLoan"
    }
  }
}
