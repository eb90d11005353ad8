/*
 * Describes the ausFinding GraphQL query for the Apollo client, with loanGuid and ausType as its
 * two variables. To send it, the client takes variables(), queryDocument() and operationId() and
 * passes them through composeRequestBody(). To read the reply, responseFieldMapper() hands a
 * reader to Data, which reads AusFinding, which reads Finding. Finding's Fragments delegates the
 * rest to the shared AusFindingsData fragment. Each nested class pairs a private RESPONSE_FIELDS
 * array with an invoke reader and a marshaller writer, and all three use the same indexes.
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
import app.contact.AusFindingsData
import type.AusType

/**
 * Equality and hashing use only loanGuid and ausType, so two queries with the same arguments
 * compare equal even though each builds its own variables object.
 */
data class AusFindingQuery(
  val loanGuid: String,
  val ausType: AusType
) : ApolloQuery<AusFindingQuery.Data, AusFindingQuery.Data, Operation.Variables> {
  /**
   * Marked transient, so Java serialization skips this field. It sits outside the constructor, so
   * equals and copy ignore it.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a new map on each call and stores ausType as the enum itself, while marshaller()
    // below sends only its rawValue string.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@AusFindingQuery.loanGuid
      this["ausType"] = this@AusFindingQuery.ausType
    }

    // loanGuid goes through the ID custom scalar, so whatever adapter the client holds for
    // CustomType.ID decides its wire form. The keys written here must match the $loanGuid and
    // $ausType names declared in QUERY_DOCUMENT.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@AusFindingQuery.loanGuid)
      writer.writeString("ausType", this@AusFindingQuery.ausType.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The wrapped type is Data itself, so the parsed result passes through unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each call returns a mapper that hands the reader to Data.invoke, which starts the nested read.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The two flags pass unchanged to the Apollo composer, which uses them with operationId() and
   * queryDocument() to decide what goes into the body.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val ausFinding: AusFinding?
  ) : Operation.Data {
    // When ausFinding is null, a null object is written for it instead of the field being skipped.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.ausFinding?.marshaller())
    }

    companion object {
      /**
       * marshaller and invoke both refer to this entry by index 0, so any field added here must be
       * added to both at the same position.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ausFinding", "ausFinding", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          ausFinding = readObject<AusFinding>(RESPONSE_FIELDS[0]) { reader -> AusFinding(reader) }
        )
      }
    }
  }

  data class Finding(
    val __typename: String,
    val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Finding.__typename)
      // The fragment's fields are written into the same writer right after __typename, so they
      // stay flat in this object rather than nested under a key.
      this@Finding.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * __typename is read with !!, so a reply without it throws a NullPointerException. Fragments
       * then reads from the same reader, over the same JSON object.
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
         * The fragment is read under a __typename entry with no type conditions. The !! makes a
         * null fragment result abort parsing with a NullPointerException.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          ausFindingFields = reader.readFragment<AusFindingsData>(RESPONSE_FIELDS[0]) { reader -> AusFindingsData(reader) }!!
        )
      }
    }
  }

  /**
   * Both isQueuedOrRunning and finding may be null. For example,
   * {"__typename":"X","isQueuedOrRunning":true,"finding":null} reads as AusFinding("X", true,
   * null).
   */
  data class AusFinding(
    val __typename: String,
    val isQueuedOrRunning: Boolean?,
    val finding: Finding?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AusFinding.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@AusFinding.isQueuedOrRunning)
      writer.writeObject(RESPONSE_FIELDS[2], this@AusFinding.finding?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("isQueuedOrRunning", "isQueuedOrRunning", null, true, null),
        ResponseField.forObject("finding", "finding", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): AusFinding = reader.run {
        AusFinding(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          isQueuedOrRunning = readBoolean(RESPONSE_FIELDS[1]),
          finding = readObject<Finding>(RESPONSE_FIELDS[2]) { reader -> Finding(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this fixed string as is, and the composer receives it together with
     * QUERY_DOCUMENT.
     */
    val OPERATION_ID: String = "744544dbc3a3d96b9b376afd18fc2c1edfaa277aa17876271abaf5c50cfc6b9d"

    /**
     * The fragment definition is appended because the ...AusFindingsData spread inside finding
     * refers to it, and a document with an undefined fragment spread is invalid GraphQL. The whole
     * text is minified once, when the companion object is initialised.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query ausFinding(\$loanGuid: ID!, \$ausType: AusType!) {\n" +
        "  ausFinding(loanGuid: \$loanGuid, ausType: \$ausType) {\n" +
        "    __typename\n" +
        "    isQueuedOrRunning\n" +
        "    finding {\n" +
        "      __typename\n" +
        "      ...AusFindingsData\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + AusFindingsData.FRAGMENT_DEFINITION
    )

    /**
     * Returns the same name that QUERY_DOCUMENT gives the operation.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "ausFinding"
    }
  }
}
