/*
 * Describes the ausFindings GraphQL mutation, which takes loanGuid and ausType and returns an
 * object holding a list of errors and an optional finding. The outer class builds the request: a
 * transient variables object serialises the two arguments, and composeRequestBody hands the
 * operation to Apollo's composer. The reply is parsed top-down: Data reads AusFindings, which
 * reads each Error and the Finding, and Finding's Fragments delegates to the shared
 * AusFindingsData fragment. Every nested class keeps a RESPONSE_FIELDS array whose positions its
 * invoke and marshaller both index, so their orders must stay aligned.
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
import unnamed.ApolloMutation
import app.contact.AusFindingsData
import type.AusType

/**
 * The two constructor values are the only inputs; equality, hashing and the request variables all
 * derive from them.
 */
data class AusFindingsMutation(
  val loanGuid: String,
  val ausType: AusType
) : ApolloMutation<AusFindingsMutation.Data, AusFindingsMutation.Data, Operation.Variables> {
  /**
   * Kept outside the constructor and marked transient, so Java serialization and the data-class
   * equals both leave it out.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The map carries the AusType enum object, while the wire marshaller below writes
    // ausType.rawValue instead.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@AusFindingsMutation.loanGuid
      this["ausType"] = this@AusFindingsMutation.ausType
    }

    // Writes loanGuid as the ID custom scalar and ausType as a plain string. The names must equal
    // the variables declared in the mutation text.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@AusFindingsMutation.loanGuid)
      writer.writeString("ausType", this@AusFindingsMutation.ausType.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * No wrapping is done; the parsed Data, or null, is returned as is.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The returned mapper starts parsing at Data.invoke and descends from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Body composition is left wholly to Apollo, with both flags forwarded unchanged.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val ausFindings: AusFindings?
  ) : Operation.Data {
    // A null ausFindings is written as an explicit null object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.ausFindings?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausFindings", "ausFindings", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          ausFindings = readObject<AusFindings>(RESPONSE_FIELDS[0]) { reader -> AusFindings(reader) }
        )
      }
    }
  }

  /**
   * One entry of the errors list. Its __typename is required, while its message may be null.
   */
  data class Error(
    val __typename: String,
    val message: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Error.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Error.message)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("message", "message", null, true, null)
      )

      /**
       * A missing __typename throws through !!. A missing message simply stays null.
       */
      operator fun invoke(reader: ResponseReader): Error = reader.run {
        Error(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          message = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  data class Finding(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * __typename is written first, then the fragment's own fields go into the same writer, keeping
     * the object flat.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Finding.__typename)
      this@Finding.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments is built from the same reader, so the fragment's fields come from this same JSON
       * object.
       */
      operator fun invoke(reader: ResponseReader): Finding = reader.run {
        Finding(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val ausFindingFields: AusFindingsData
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.ausFindingFields.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The !! means parsing fails with a NullPointerException if the fragment reader yields
         * null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          ausFindingFields = reader.readFragment<AusFindingsData>(RESPONSE_FIELDS[0]) { reader -> AusFindingsData(reader) }!!
        )
      }
    }
  }

  /**
   * Holds the mutation's result. errors and finding may each be absent independently.
   */
  data class AusFindings(
    val __typename: String,
    val errors: List<Error>?,
    val finding: Finding?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AusFindings.__typename)
      // Each non-null error is written through its own marshaller. A null list is passed on as
      // null.
      writer.writeList(RESPONSE_FIELDS[1], this@AusFindings.errors) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(RESPONSE_FIELDS[2], this@AusFindings.finding?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("errors", "errors", null, true, null),
        ResponseField.forObject("finding", "finding", null, true, null)
      )

      /**
       * A null errors list stays null, but any null element inside it throws through !!. For
       * example, [{"__typename":"E","message":null}] becomes a list with Error("E", null), while
       * [null] aborts parsing.
       */
      operator fun invoke(reader: ResponseReader): AusFindings = reader.run {
        AusFindings(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          errors = readList<Error>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Error> { reader -> Error(reader) } }?.map { it!! },
          finding = readObject<Finding>(RESPONSE_FIELDS[2]) { reader -> Finding(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed string, and the composer receives it alongside
     * QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "326fd6cc8cdc774995cee4a88f56fb892e99b793a29074e7d94e75dc44ba1a53"

    /**
     * The errors selection asks for __typename and message, matching Error's two fields. The
     * AusFindingsData fragment text is appended so that the ...AusFindingsData spread resolves.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation ausFindings(\$loanGuid: ID!, \$ausType: AusType!) {\n" +
        "  ausFindings(loanGuid: \$loanGuid, ausType: \$ausType) {\n" +
        "    __typename\n" +
        "    errors {\n" +
        "      __typename\n" +
        "      message\n" +
        "    }\n" +
        "    finding {\n" +
        "      __typename\n" +
        "      ...AusFindingsData\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + AusFindingsData.FRAGMENT_DEFINITION
    )

    /**
     * Matches the mutation name written in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausFindings"
    }
  }
}
