package unnamed

import app.contact.PushMessageRecordMetaData
import type.CustomType

class MarkAllPushMessageRecordsAsReadMutation : f3.a.a.h.l<MarkAllPushMessageRecordsAsReadMutation.Data, MarkAllPushMessageRecordsAsReadMutation.Data, f3.a.a.h.m.b> {
    override fun b(): String = OPERATION_ID

    override fun d(): String = QUERY_DOCUMENT

    override fun f(): f3.a.a.h.m.b = f3.a.a.h.m.a_4

    override fun e(data: Data?): Data? = transform(data)

    override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i = f3.a.a.h.u.h.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun c(): f3.a.a.h.u.m<Data> = object : f3.a.a.h.u.m<Data> {
        override fun a(responseReader: f3.a.a.h.u.o): Data = Data.map(responseReader)
    }

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    /**
     * Returns the response unchanged; e delegates here, so this is the only place to adapt the
     * parsed Data.
     */
    fun transform(data: Data?): Data? = data

    data class Data(
        val mark_all_push_message_records_as_read: MarkAllPushMessageRecordsAsRead?
    ) : f3.a.a.h.m.a {
        override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.c(Data.fields[0], mark_all_push_message_records_as_read?.marshaller())
            }
        }

        companion object {
            /**
             * The last flag is true for this field only, so a null mutation result is allowed and
             * map returns Data with a null field instead of throwing.
             */
            private val fields: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.g.h("mark_all_push_message_records_as_read", "mark_all_push_message_records_as_read", null, true, null))

            fun map(reader: f3.a.a.h.u.o): Data = Data(
                mark_all_push_message_records_as_read = reader.d<MarkAllPushMessageRecordsAsRead>(fields[0], { MarkAllPushMessageRecordsAsRead.map(it) })
            )
        }
    }

    data class MarkAllPushMessageRecordsAsRead(
        val __typename: String,
        val updated_push_message_record_ids: List<String>,
        val push_message_record_service: PushMessageRecordService
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(MarkAllPushMessageRecordsAsRead.fields[0], __typename)
                writer.d(MarkAllPushMessageRecordsAsRead.fields[1], updated_push_message_record_ids) { value, listItemWriter ->
                    value?.forEach { value -> listItemWriter.a(CustomType.ID, value) }
                }
                writer.c(MarkAllPushMessageRecordsAsRead.fields[2], push_message_record_service.marshaller())
            }
        }

        override fun toString(): String =
            "Mark_all_push_message_records_as_read(__typename=$__typename, updated_push_message_record_ids=$updated_push_message_record_ids, push_message_record_service=$push_message_record_service)"

        companion object {
            /**
             * The false flags mark all three fields as non-null, which matches the !! on each read
             * in map below.
             */
            private val fields: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.g.i("__typename", "__typename", null, false, null), f3.a.a.h.q.g.g("updated_push_message_record_ids", "updated_push_message_record_ids", null, false, null), f3.a.a.h.q.g.h("push_message_record_service", "push_message_record_service", null, false, null))

            fun map(reader: f3.a.a.h.u.o): MarkAllPushMessageRecordsAsRead = MarkAllPushMessageRecordsAsRead(
                __typename = reader.j(fields[0])!!,
                updated_push_message_record_ids = reader.k(fields[1], { it.a<String>(CustomType.ID) })!!.map { it!! },
                push_message_record_service = reader.d(fields[2], { PushMessageRecordService.map(it) })!!
            )
        }
    }

    data class PushMessageRecordService(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(PushMessageRecordService.fields[0], __typename)
                // The fragment writes its own fields onto this same writer, so the output stays
                // one flat object, as map expects when it reads it back.
                fragments.marshaller().a(writer)
            }
        }

        override fun toString(): String =
            "Push_message_record_service(__typename=$__typename, fragments=$fragments)"

        companion object {
            private val fields: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.g.i("__typename", "__typename", null, false, null), f3.a.a.h.q.g.i("__typename", "__typename", null, false, null))

            /**
             * Both entries in fields are the same "__typename" field; map reads only fields[0],
             * and the fragment data is read from this same reader rather than from a nested
             * object.
             */
            fun map(reader: f3.a.a.h.u.o): PushMessageRecordService = PushMessageRecordService(
                __typename = reader.j(fields[0])!!,
                fragments = Fragments.map(reader)
            )
        }

        data class Fragments(
            val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
            fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.g(pushMessageRecordMetaData.marshaller())
                }
            }

            companion object {
                /**
                 * The fragment is keyed on "__typename" and read through reader.b, so it is
                 * resolved against the push_message_record_service object itself; the !! means a
                 * missing fragment throws instead of yielding null.
                 */
                private val fields: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.g.e("__typename", "__typename", null))

                fun map(reader: f3.a.a.h.u.o): Fragments = Fragments(
                    pushMessageRecordMetaData = reader.b(fields[0], { PushMessageRecordMetaData.map(it) })!!
                )
            }
        }
    }

    companion object {
        /**
         * This id is sent instead of the document when queries are auto-persisted, so it has to
         * change whenever QUERY_DOCUMENT changes.
         */
        private val OPERATION_ID: String = "2520c5266c61dfc7ceb37b9776c713e0033a25e66245e4c9df631489780a35f7"

        // GraphQL document, minified before it is sent
        private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("mutation MarkAllPushMessageRecordsAsRead {\n  mark_all_push_message_records_as_read {\n    __typename\n    updated_push_message_record_ids\n    push_message_record_service {\n      __typename\n      ...PushMessageRecordMetaData\n    }\n  }\n}\nfragment PushMessageRecordMetaData on PushMessageRecordService {\n  __typename\n  unread_count\n  total_count\n  subtitle\n}")

        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name(): String = "MarkAllPushMessageRecordsAsRead"
        }
    }
}
