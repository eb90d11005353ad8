package unnamed

import app.contact.PushMessageRecordMetaData
import type.CustomType

data class MarkPushMessageRecordsAsReadMutation(
    val ids: List<String>,
    val markAsRead: f3.a.a.h.j<Boolean>
      ) : f3.a.a.h.l<MarkPushMessageRecordsAsReadMutation.Data, MarkPushMessageRecordsAsReadMutation.Data, f3.a.a.h.m.b> {
  override fun b(): String = OPERATION_ID

  override fun d(): String = QUERY_DOCUMENT

  override fun name(): f3.a.a.h.n = OPERATION_NAME

  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b {
    override fun b(): f3.a.a.h.u.f {
      // Both variable views must agree: the writer and the map each send markAsRead only when
      // defined, so an undefined value is omitted rather than sent as null.
      return object : f3.a.a.h.u.f {
        override fun a(writer: f3.a.a.h.u.g) {
          writer.b("ids") { listItemWriter ->
            for (it in this@MarkPushMessageRecordsAsReadMutation.ids) {
              listItemWriter.a(CustomType.ID, it)
            }
          }

          // markAsRead is only sent when the caller defined it
          if (this@MarkPushMessageRecordsAsReadMutation.markAsRead.b) {
            writer.h("markAsRead", this@MarkPushMessageRecordsAsReadMutation.markAsRead.a as Boolean?)
          }
        }
      }
    }

    override fun c(): Map<String, Any?> {
      return mutableMapOf<String, Any?>().also {
        it["ids"] = ids
        // Mirrors the writer above; an undefined markAsRead is left out of the map entirely, while
        // a defined null is kept as a null entry.
        if (markAsRead.b) {
          it["markAsRead"] = markAsRead.a
        }
      }
    }
  }

  override fun f(): f3.a.a.h.m.b = variables

  /**
   * Returns data unchanged; e() passes responses through this hook.
   */
  fun adaptData(data: Data): Data = data

  override fun e(data: Data): Data {
    return adaptData(data)
  }

  override fun c(): f3.a.a.h.u.m<Data> = DataAdapter()

  override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i = f3.a.a.h.u.h.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val markPushMessageRecordsAsRead: MarkPushMessageRecordsAsRead?
      ) : f3.a.a.h.m.a {
    override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.c(RESPONSE_FIELDS[0], this@Data.markPushMessageRecordsAsRead?.marshaller())
      }
    }

    override fun toString(): String =
        "Data(mark_push_message_records_as_read=$markPushMessageRecordsAsRead)"

    companion object {
      /**
       * The arguments map binds push_message_record_ids and mark_as_read to the operation
       * variables ids and markAsRead; the names must match QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<f3.a.a.h.q> =
                    arrayOf(f3.a.a.h.q.g.h("mark_push_message_records_as_read",
          "mark_push_message_records_as_read", mapOf<String, Any>(
          "push_message_record_ids" to
                                        mapOf<String, Any>(
                                            "kind" to "Variable", "variableName" to "ids"),
          "mark_as_read" to
                                        mapOf<String, Any>(
                                            "kind" to "Variable", "variableName" to "markAsRead")),
          true, null))

      fun fromResponse(reader: f3.a.a.h.u.o): Data {
        // The root field is nullable, so a null mark_push_message_records_as_read yields Data with
        // a null field rather than an error.
        val markPushMessageRecordsAsRead = reader.d(RESPONSE_FIELDS[0]) { MarkPushMessageRecordsAsRead.fromResponse(it) }
        return Data(markPushMessageRecordsAsRead =  markPushMessageRecordsAsRead)
      }
    }
  }

  data class MarkPushMessageRecordsAsRead(
    val typename: String,
    val updatedPushMessageRecordIds: List<String>,
    val pushMessageRecordService: PushMessageRecordService
      ) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(RESPONSE_FIELDS[0], this@MarkPushMessageRecordsAsRead.typename)
        // A null list writes no items; each id goes through the CustomType.ID adapter as on input.
        writer.d(RESPONSE_FIELDS[1], this@MarkPushMessageRecordsAsRead.updatedPushMessageRecordIds) { value, listItemWriter ->
          value?.forEach {
            listItemWriter.a(CustomType.ID, it)
          }
        }
        writer.c(RESPONSE_FIELDS[2], this@MarkPushMessageRecordsAsRead.pushMessageRecordService.marshaller())
      }
    }

    override fun toString(): String =
        "Mark_push_message_records_as_read(__typename=$typename, updated_push_message_record_ids=$updatedPushMessageRecordIds, push_message_record_service=$pushMessageRecordService)"

    companion object {
      private val RESPONSE_FIELDS: Array<f3.a.a.h.q> =
                      arrayOf(f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
              f3.a.a.h.q.g.g("updated_push_message_record_ids", "updated_push_message_record_ids", null, false, null),
              f3.a.a.h.q.g.h("push_message_record_service", "push_message_record_service", null, false, null))

      fun fromResponse(reader: f3.a.a.h.u.o): MarkPushMessageRecordsAsRead {
        // __typename, the id list and the service are declared non-null, so a missing value throws
        // here instead of yielding a partial object.
        val typename = reader.j(RESPONSE_FIELDS[0])!!
        // Each list item is cast to String and then asserted non-null, so one null id fails the
        // whole parse, matching updated_push_message_record_ids being required.
        val updatedPushMessageRecordIds = reader.k(RESPONSE_FIELDS[1]) { listItemReader ->
          listItemReader.a(CustomType.ID) as String
        }!!.map { it!! }
        val pushMessageRecordService = reader.d(RESPONSE_FIELDS[2]) { PushMessageRecordService.fromResponse(it) }!!
        return MarkPushMessageRecordsAsRead(typename =  typename,updatedPushMessageRecordIds =  updatedPushMessageRecordIds,pushMessageRecordService =  pushMessageRecordService)
      }
    }
  }

  data class PushMessageRecordService(
    val typename: String,
    val fragments: Fragments
      ) {
    fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
      override fun a(writer: f3.a.a.h.u.p) {
        writer.f(RESPONSE_FIELDS[0], this@PushMessageRecordService.typename)
        // fragment fields go into this same object
        this@PushMessageRecordService.fragments.marshaller().a(writer)
      }
    }

    override fun toString(): String =
        "Push_message_record_service(__typename=$typename, fragments=$fragments)"

    data class Fragments(
      val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
      fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
        override fun a(writer: f3.a.a.h.u.p) {
          // Fragment fields are written into the enclosing object, not under a nested key,
          // mirroring how they are read.
          writer.g(
                              this@Fragments.pushMessageRecordMetaData.marshaller())
        }
      }

      companion object {
        /**
         * The fragment is keyed on __typename so the reader can route the whole current object to
         * PushMessageRecordMetaData.fromResponse.
         */
        private val RESPONSE_FIELDS: Array<f3.a.a.h.q> =
                      arrayOf(f3.a.a.h.q.g.e("__typename", "__typename", null))

        fun fromResponse(reader: f3.a.a.h.u.o): Fragments {
          val pushMessageRecordMetaData = reader.b(RESPONSE_FIELDS[0]) { PushMessageRecordMetaData.fromResponse(it) }!!
          return Fragments(pushMessageRecordMetaData =  pushMessageRecordMetaData)
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<f3.a.a.h.q> =
                      arrayOf(f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
              f3.a.a.h.q.g.i("__typename", "__typename", null, false, null))

      fun fromResponse(reader: f3.a.a.h.u.o): PushMessageRecordService {
        val typename = reader.j(RESPONSE_FIELDS[0])!!
        // Fragments reads from the same reader, not a nested object, because the fragment's fields
        // sit inline beside __typename in this response object.
        val fragments = Fragments.fromResponse(reader)
        return PushMessageRecordService(typename =  typename,fragments =  fragments)
      }
    }
  }

  class DataAdapter : f3.a.a.h.u.m<Data> {
    override fun a(responseReader: f3.a.a.h.u.o): Data = Data.fromResponse(responseReader)
  }

  companion object {
    /**
     * Paired with QUERY_DOCUMENT; the hash and the document text must change together or persisted
     * lookups will refer to a different query.
     */
    const val OPERATION_ID: String =
        "69081257643dfdf204fab33a053e3c396490a1b7d0e586a3105996ddb7afea4f"

    /**
     * The document text and its fragment have to stay in step with the RESPONSE_FIELDS arrays,
     * since the readers rely on those field names.
     */
    val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a(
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

    val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
      override fun name(): String = "MarkPushMessageRecordsAsRead"
    }
  }
}
