/*
 * Defines a GraphQL mutation on the Apollo runtime that marks a list of push message records as
 * read and parses the server's reply. The instance holds the request inputs, which are written as
 * variables, and returns the query document and its id so that OperationRequestBodyComposer can
 * build the body. Replies go through DataAdapter, then Data, MarkPushMessageRecordsAsRead,
 * PushMessageRecordService and Fragments, each reading with its own RESPONSE_FIELDS array. Each
 * type's marshaller writes the same fields in the same order it reads them, so parsed objects can
 * be written back in the same shape.
 */
package unnamed

import app.contact.PushMessageRecordMetaData
import type.CustomType

/**
 * The ids are always sent, even when the list is empty. markAsRead is an Input, so it can be left
 * undefined and then skipped entirely, not sent as false.
 */
data class MarkPushMessageRecordsAsReadMutation(
    val ids: List<String>,
    val markAsRead: com.apollographql.apollo.api.Input<Boolean>
      ) : ApolloMutation<MarkPushMessageRecordsAsReadMutation.Data, MarkPushMessageRecordsAsReadMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
      return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
          // Each id goes through the CustomType.ID scalar adapter, matching the [ID!]! type
          // declared in QUERY_DOCUMENT. An empty ids list still writes the key, with an empty
          // array.
          writer.writeList("ids") { listItemWriter ->
            for (it in this@MarkPushMessageRecordsAsReadMutation.ids) {
              listItemWriter.writeCustom(CustomType.ID, it)
            }
          }

          // markAsRead is only sent when the caller defined it
          if (this@MarkPushMessageRecordsAsReadMutation.markAsRead.defined) {
            writer.writeBoolean("markAsRead", this@MarkPushMessageRecordsAsReadMutation.markAsRead.value)
          }
        }
      }
    }

    // Follows the marshaller's rule for keys: with ids ["a","b"] and markAsRead undefined, the map
    // is {ids=[a, b]} and has no markAsRead key. The ids are stored as the raw list, without the
    // ID adapter.
    override fun valueMap(): Map<String, Any?> {
      return mutableMapOf<String, Any?>().also {
        it["ids"] = ids
        if (markAsRead.defined) {
          it["markAsRead"] = markAsRead.value
        }
      }
    }
  }

  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * Identity hook. wrapData passes a null Data straight through and never calls it.
   */
  fun adaptData(data: Data): Data = data

  override fun wrapData(data: Data?): Data? {
    return data?.let(::adaptData)
  }

  /**
   * Each call returns a new, stateless adapter that hands the reader to Data.fromResponse.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = DataAdapter()

  /**
   * Whether the hashed OPERATION_ID, the QUERY_DOCUMENT text or both go into the body is decided
   * by the two flags.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The root field is declared optional (the true argument in RESPONSE_FIELDS), so it can be null
   * here even when the request succeeds.
   */
  data class Data(
    val markPushMessageRecordsAsRead: MarkPushMessageRecordsAsRead?
      ) : com.apollographql.apollo.api.Operation.Data {
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        // A null child passes a null marshaller, which writes the field as null.
        writer.writeObject(RESPONSE_FIELDS[0], this@Data.markPushMessageRecordsAsRead?.marshaller())
      }
    }

    override fun toString(): String =
        "Data(mark_push_message_records_as_read=$markPushMessageRecordsAsRead)"

    companion object {
      /**
       * The argument map ties each GraphQL argument to a variable by name. The variableName values
       * "ids" and "markAsRead" must equal the keys written in marshal and valueMap.
       */
      private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
                    arrayOf(com.apollographql.apollo.api.ResponseField.forObject("mark_push_message_records_as_read",
          "mark_push_message_records_as_read", mapOf<String, Any>(
          "push_message_record_ids" to
                                        mapOf<String, Any>(
                                            "kind" to "Variable", "variableName" to "ids"),
          "mark_as_read" to
                                        mapOf<String, Any>(
                                            "kind" to "Variable", "variableName" to "markAsRead")),
          true, null))

      fun fromResponse(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        // readObject yields null for a null field, and the value is kept nullable instead of being
        // forced.
        val markPushMessageRecordsAsRead = reader.readObject(RESPONSE_FIELDS[0]) { MarkPushMessageRecordsAsRead.fromResponse(it) }
        return Data(markPushMessageRecordsAsRead =  markPushMessageRecordsAsRead)
      }
    }
  }

  data class MarkPushMessageRecordsAsRead(
    val typename: String,
    val updatedPushMessageRecordIds: List<String>,
    val pushMessageRecordService: PushMessageRecordService
      ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@MarkPushMessageRecordsAsRead.typename)
        // Uses the same ID adapter as the request variables, so ids read from and written to the
        // response match.
        writer.writeList(RESPONSE_FIELDS[1], this@MarkPushMessageRecordsAsRead.updatedPushMessageRecordIds) { value, listItemWriter ->
          value?.forEach {
            listItemWriter.writeCustom(CustomType.ID, it)
          }
        }
        writer.writeObject(RESPONSE_FIELDS[2], this@MarkPushMessageRecordsAsRead.pushMessageRecordService.marshaller())
      }
    }

    override fun toString(): String =
        "Mark_push_message_records_as_read(__typename=$typename, updated_push_message_record_ids=$updatedPushMessageRecordIds, push_message_record_service=$pushMessageRecordService)"

    companion object {
      private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
                      arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
              com.apollographql.apollo.api.ResponseField.forList("updated_push_message_record_ids", "updated_push_message_record_ids", null, false, null),
              com.apollographql.apollo.api.ResponseField.forObject("push_message_record_service", "push_message_record_service", null, false, null))

      fun fromResponse(reader: com.apollographql.apollo.api.internal.ResponseReader): MarkPushMessageRecordsAsRead {
        // Every field here is declared non-optional. The !! calls throw a NullPointerException if
        // the server omits a field, and the map throws if any list element is null.
        val typename = reader.readString(RESPONSE_FIELDS[0])!!
        val updatedPushMessageRecordIds = reader.readList(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.readCustomType(CustomType.ID) as String
        }!!.map { it!! }
        // The nested object is parsed by PushMessageRecordService.fromResponse through the reader
        // that readObject provides.
        val pushMessageRecordService = reader.readObject(RESPONSE_FIELDS[2]) { PushMessageRecordService.fromResponse(it) }!!
        return MarkPushMessageRecordsAsRead(typename =  typename,updatedPushMessageRecordIds =  updatedPushMessageRecordIds,pushMessageRecordService =  pushMessageRecordService)
      }
    }
  }

  data class PushMessageRecordService(
    val typename: String,
    val fragments: Fragments
      ) {
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
        writer.writeString(RESPONSE_FIELDS[0], this@PushMessageRecordService.typename)
        // fragment fields go into this same object
        this@PushMessageRecordService.fragments.marshaller().marshal(writer)
      }
    }

    override fun toString(): String =
        "Push_message_record_service(__typename=$typename, fragments=$fragments)"

    data class Fragments(
      val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
      fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
        override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
          writer.writeFragment(
                              this@Fragments.pushMessageRecordMetaData.marshaller())
        }
      }

      companion object {
        /**
         * The fragment is keyed on __typename with no conditions, and readFragment hands the same
         * object's reader to PushMessageRecordMetaData.map.
         */
        private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
                      arrayOf(com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

        fun fromResponse(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
          // The !! turns a missing fragment result into a NullPointerException instead of a null
          // field.
          val pushMessageRecordMetaData = reader.readFragment(RESPONSE_FIELDS[0]) { PushMessageRecordMetaData.map(it) }!!
          return Fragments(pushMessageRecordMetaData =  pushMessageRecordMetaData)
        }
      }
    }

    companion object {
      /**
       * Both read and write use only index 0.
       */
      private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> =
                      arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
              com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

      fun fromResponse(reader: com.apollographql.apollo.api.internal.ResponseReader): PushMessageRecordService {
        val typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The fragment is read from the same reader, not from a nested object, which mirrors the
        // marshaller writing fragment fields into the same writer.
        val fragments = Fragments.fromResponse(reader)
        return PushMessageRecordService(typename =  typename,fragments =  fragments)
      }
    }
  }

  class DataAdapter : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
    override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data.fromResponse(responseReader)
  }

  companion object {
    /**
     * Returned by operationId() and sent in place of the full document when queries are
     * auto-persisted. It has to stay paired with QUERY_DOCUMENT, so changing the document without
     * changing this id breaks persisted requests.
     */
    const val OPERATION_ID: String =
        "69081257643dfdf204fab33a053e3c396490a1b7d0e586a3105996ddb7afea4f"

    /**
     * trimMargin strips the leading | markers, and ${'$'} yields a literal $ for the GraphQL
     * variables. The snake_case field names must match the names in each RESPONSE_FIELDS array,
     * and the fragment's selection must match what PushMessageRecordMetaData reads.
     */
    val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify(
        """
        |mutation MarkPushMessageRecordsAsRead(${'$'}ids: [ID!]!, ${'$'}markAsRead: Boolean) {
        |  mark_push_message_records_as_read(push_message_record_ids: ${'$'}ids, mark_as_read: ${'$'}markAsRead) {
        |    __typename
        |    updated_push_message_record_ids
        |    push_message_record_service {
        |      __typename
        |      ...PushMessageRecordMetaData
        |    }
        |  }
        |}
        |fragment PushMessageRecordMetaData on PushMessageRecordService {
        |  __typename
        |  unread_count
        |  total_count
        |  subtitle
        |}
        """.trimMargin()
    )

    /**
     * Must match the operation name inside QUERY_DOCUMENT, MarkPushMessageRecordsAsRead.
     */
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String = "MarkPushMessageRecordsAsRead"
    }
  }
}
