/*
 * Defines a GraphQL query that fetches the AUS summary for a loan ID and AUS type, including
 * whether a run is queued or running. The constructor values become variables, and
 * composeRequestBody writes them with the operation ID, the document text, or both. Replies are
 * read top-down: Data, then AusSummary, then Summary, then the AusSummaryData fragment, which
 * shares Summary's JSON object. Each class's marshaller mirrors its reader through one
 * RESPONSE_FIELDS array, so indexes must stay aligned between the two.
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
import app.contact.AusSummaryData
import type.AusType

data class AusSummaryQuery(
  val loanGuid: String,
  val ausType: AusType
) : ApolloQuery<AusSummaryQuery.Data, AusSummaryQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Stores the AusType value itself; the wire form below uses its rawValue instead.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@AusSummaryQuery.loanGuid
      this["ausType"] = this@AusSummaryQuery.ausType
    }

    // loanGuid is written as the ID custom scalar, whose JSON form comes from the
    // ScalarTypeAdapters. ausType is written as its raw string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@AusSummaryQuery.loanGuid)
      writer.writeString("ausType", this@AusSummaryQuery.ausType.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Raw and wrapped result types are both Data, so the value passes through untouched.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Hands each response reader to Data's companion invoke to begin the parse.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The library composer builds the body, and the flags pick the operation ID, the query text, or
   * both.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * ausSummary is optional: a JSON null yields Data(null), and the marshaller then writes null.
   */
  data class Data(
    val ausSummary: AusSummary?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.ausSummary?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausSummary", "ausSummary", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          ausSummary = readObject<AusSummary>(RESPONSE_FIELDS[0]) { reader -> AusSummary(reader) }
        )
      }
    }
  }

  /**
   * Summary object: __typename plus the fields AusSummaryData selects on it.
   */
  data class Summary(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Summary.__typename)
      // Writes the fragment into the same writer, so its fields share the object with __typename.
      this@Summary.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * A null __typename throws at the !!. Fragments then reads from this same reader.
       */
      operator fun invoke(reader: ResponseReader): Summary = reader.run {
        Summary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val ausSummaryFields: AusSummaryData
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.ausSummaryFields.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * readFragment must return a value. The !! turns null into a NullPointerException, so
         * ausSummaryFields is never null.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          ausSummaryFields = reader.readFragment<AusSummaryData>(RESPONSE_FIELDS[0]) { reader -> AusSummaryData(reader) }!!
        )
      }
    }
  }

  /**
   * isQueuedOrRunning and summary are independently optional. For example, isQueuedOrRunning =
   * false with summary = null parses without error.
   */
  data class AusSummary(
    val __typename: String,
    val isQueuedOrRunning: Boolean?,
    val summary: Summary?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AusSummary.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@AusSummary.isQueuedOrRunning)
      writer.writeObject(RESPONSE_FIELDS[2], this@AusSummary.summary?.marshaller())
    }

    companion object {
      /**
       * Order matters: marshaller and invoke use 0 for __typename, 1 for isQueuedOrRunning, and 2
       * for summary.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("isQueuedOrRunning", "isQueuedOrRunning", null, true, null),
        ResponseField.forObject("summary", "summary", null, true, null)
      )

      /**
       * Reads in array order. A null isQueuedOrRunning stays null, and summary is built only when
       * its object is present.
       */
      operator fun invoke(reader: ResponseReader): AusSummary = reader.run {
        AusSummary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          isQueuedOrRunning = readBoolean(RESPONSE_FIELDS[1]),
          summary = readObject<Summary>(RESPONSE_FIELDS[2]) { reader -> Summary(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Opaque ID returned by operationId(); the composer can send it instead of the document text.
     */
    val OPERATION_ID: String = "8494a94d7f724f1db7d28f151d5e42d40c0da3fdac88abc7aef089f31eb05381"

    /**
     * The escaped $ keeps Kotlin from interpolating the variable names.
     * AusSummaryData.FRAGMENT_DEFINITION follows a newline because the ...AusSummaryData spread
     * needs its definition in the same document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query ausSummary(\$loanGuid: ID!, \$ausType: AusType!) {\n" +
        "  ausSummary(loanGuid: \$loanGuid, ausType: \$ausType) {\n" +
        "    __typename\n" +
        "    isQueuedOrRunning\n" +
        "    summary {\n" +
        "      __typename\n" +
        "      ...AusSummaryData\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + AusSummaryData.FRAGMENT_DEFINITION
    )

    /**
     * Returned by name(); it matches the ausSummary operation in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausSummary"
    }
  }
}
