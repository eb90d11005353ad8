/*
 * Describes the ausFindingsSummary GraphQL mutation, which sends loanGuid and ausType and reads
 * back an optional summary object. Request building runs through the transient variables object
 * and composeRequestBody, which hands everything to Apollo's composer. Parsing runs Data →
 * AusFindingsSummary → Summary → Fragments, and Fragments delegates to the shared AusSummaryData
 * fragment. In each nested class, invoke and marshaller address the same private RESPONSE_FIELDS
 * positions, so changing one means changing the other two.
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
import app.contact.AusSummaryData
import type.AusType

/**
 * Equality and hashing rest on loanGuid and ausType alone.
 */
data class AusFindingsSummaryMutation(
  val loanGuid: String,
  val ausType: AusType
) : ApolloMutation<AusFindingsSummaryMutation.Data, AusFindingsSummaryMutation.Data, Operation.Variables> {
  /**
   * Transient and outside the constructor, so neither Java serialization nor equals sees it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Stores the enum object for ausType, whereas the marshaller sends only its rawValue.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@AusFindingsSummaryMutation.loanGuid
      this["ausType"] = this@AusFindingsSummaryMutation.ausType
    }

    // loanGuid is written through CustomType.ID, so the client's ID adapter shapes it. The keys
    // must match $loanGuid and $ausType in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@AusFindingsSummaryMutation.loanGuid)
      writer.writeString("ausType", this@AusFindingsSummaryMutation.ausType.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the parsed result unchanged, since the wrapped type and Data are the same.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing begins at Data.invoke with the reader the mapper receives.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Both flags are forwarded to Apollo's composer without change.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val ausFindingsSummary: AusFindingsSummary?
  ) : Operation.Data {
    // A null ausFindingsSummary is written as an explicit null object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.ausFindingsSummary?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausFindingsSummary", "ausFindingsSummary", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          ausFindingsSummary = readObject<AusFindingsSummary>(RESPONSE_FIELDS[0]) { reader -> AusFindingsSummary(reader) }
        )
      }
    }
  }

  data class Summary(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Summary.__typename)
      // The AusSummaryData fields are written into this same writer after __typename, so they are
      // not nested.
      this@Summary.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * A missing __typename throws through !!. Fragments then reads from the same reader.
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
         * Reads the fragment under a __typename entry with no conditions. A null fragment result
         * throws through !!.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          ausSummaryFields = reader.readFragment<AusSummaryData>(RESPONSE_FIELDS[0]) { reader -> AusSummaryData(reader) }!!
        )
      }
    }
  }

  /**
   * Unlike the summary query's result, this object has no isQueuedOrRunning field, only __typename
   * and an optional summary.
   */
  data class AusFindingsSummary(
    val __typename: String,
    val summary: Summary?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AusFindingsSummary.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@AusFindingsSummary.summary?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("summary", "summary", null, true, null)
      )

      /**
       * A null or missing summary leaves summary null and skips Summary.invoke entirely.
       */
      operator fun invoke(reader: ResponseReader): AusFindingsSummary = reader.run {
        AusFindingsSummary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          summary = readObject<Summary>(RESPONSE_FIELDS[1]) { reader -> Summary(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed string, and it reaches the composer together with
     * QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "29d18ee2aae5d17029462fb36a961c79dbf11135309095e5f522dfc22fd1bd46"

    /**
     * AusSummaryData.FRAGMENT_DEFINITION is appended so that the ...AusSummaryData spread inside
     * summary has a definition in the same document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation ausFindingsSummary(\$loanGuid: ID!, \$ausType: AusType!) {\n" +
        "  ausFindingsSummary(loanGuid: \$loanGuid, ausType: \$ausType) {\n" +
        "    __typename\n" +
        "    summary {\n" +
        "      __typename\n" +
        "      ...AusSummaryData\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + AusSummaryData.FRAGMENT_DEFINITION
    )

    /**
     * Matches the mutation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausFindingsSummary"
    }
  }
}
