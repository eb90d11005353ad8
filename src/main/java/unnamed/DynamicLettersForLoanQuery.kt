/*
 * Builds the GraphQL query that fetches the dynamic letter artifacts for one loan, given its
 * loanGuid, and maps the reply into typed Kotlin objects. The variables object supplies loanGuid
 * to the library's request body composer, along with the operation id and minified document.
 * Replies pass through ResponseMapper to Data.map, which reads the list and builds each item with
 * DynamicLetterArtifact.map. The marshaller methods write the same objects back using the same
 * FIELDS arrays, so reading and writing stay in step by array index.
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

data class DynamicLettersForLoanQuery(
  val loanGuid: String
) : ApolloQuery<DynamicLettersForLoanQuery.Data, DynamicLettersForLoanQuery.Data, Operation.Variables> {

  /**
   * Transient keeps this anonymous variables object out of any serialized form of the query; both
   * of its methods read loanGuid from the enclosing query each time they are called.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      result["loanGuid"] = loanGuid
      return result
    }

    // Writes loanGuid as the ID custom scalar, which matches the ID! type declared for the
    // variable in the query document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, loanGuid)
    }
  }

  override fun operationId() =
    "30cd11d89cf73959cab85b894a80147568e9341282cc0830809512268b34911b"

  override fun queryDocument() = OPERATION_DOCUMENT

  override fun name() = OPERATION_NAME

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseMapper()

  /**
   * Composes the request body
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Equality and hash depend only on loanGuid, so two queries for the same loan compare equal and
   * share one hash.
   */
  override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) {
            return true
        }
        if (other is DynamicLettersForLoanQuery) {
        return loanGuid == other.loanGuid}
        return false
    }
    
    override fun hashCode(): Int {
        return loanGuid.hashCode()
    }
    
    override fun toString(): String  = "DynamicLettersForLoanQuery(loanGuid=$loanGuid)"

  /**
   * A list of dynamic artifact
   */
  data class Data(
    val dynamicLetterArtifacts: List<DynamicLetterArtifact>?
  ) : Operation.Data {

    companion object {
      /**
       * The argument map binds the field's loanGuid argument to the query variable of the same
       * name; the true flag marks the list as optional, so a missing field reads as null.
       */
      private val FIELDS = arrayOf(ResponseField.forList("dynamicLetterArtifacts", "dynamicLetterArtifacts", mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")), true, null))

      fun map(responseReader: ResponseReader): Data {

        val dynamicLetterArtifactsListItemReader: (ResponseReader.ListItemReader) -> DynamicLetterArtifact  = { reader ->
            reader.readObject<DynamicLetterArtifact> { reader ->
                DynamicLetterArtifact.map(reader)
            }
        }
        // Each list element is asserted non-null, so a null entry in the reply makes mapping throw
        // instead of producing a null item.
        return Data(
            
            dynamicLetterArtifacts = responseReader.readList<DynamicLetterArtifact>(FIELDS[0], 
                dynamicLetterArtifactsListItemReader
        )?.map { it!! }
      )
      }
    }

    override fun marshaller() = ResponseFieldMarshaller {
        
        // When dynamicLetterArtifacts is null, the lambda writes no items.
        it.writeList(FIELDS[0], dynamicLetterArtifacts) { value, listItemWriter ->
        value?.forEach { value ->
            listItemWriter.writeObject(value.marshaller())
        }
    }
    
    }
  }

  /**
   * A dynamic letter artifact
   */
  data class DynamicLetterArtifact(
    val __typename: String,
    val guid: String
  ) {

    companion object {
      /**
       * Both fields are declared non-optional, and map asserts each read value with !!, so a reply
       * missing either one throws.
       */
      private val FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null),
ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null))

      fun map(responseReader: ResponseReader): DynamicLetterArtifact =
        DynamicLetterArtifact(
            
            __typename = responseReader.readString(FIELDS[0])!!,
            guid = responseReader.readCustomType<String>(FIELDS[1] as ResponseField.CustomTypeField)!!
      )
    }

    fun marshaller() = ResponseFieldMarshaller {
        
        it.writeString(FIELDS[0], __typename)
        // The cast is needed because FIELDS is typed as a plain ResponseField array.
        it.writeCustom(FIELDS[1] as ResponseField.CustomTypeField, guid)
        }
  }

  class ResponseMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader) = Data.map(responseReader)
  }

  companion object {
    /**
     * The document is minified once when the companion is initialized; each ${'$'} produces a
     * literal dollar sign in the Kotlin string.
     */
    private val OPERATION_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query dynamicLettersForLoan(${'$'}loanGuid: ID!) {\n" +
        "  dynamicLetterArtifacts(loanGuid: ${'$'}loanGuid) {\n" +
        "    __typename\n" +
        "    guid\n" +
        "  }\n" +
        "}")
    /**
     * This name must match the operation name written in the document above.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
        override fun name() = "dynamicLettersForLoan"
      }
  }
}
