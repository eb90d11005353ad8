/*
 * Defines a GraphQL mutation for the Apollo client that marks every push message record as read,
 * sends no variables, and turns the response into nested immutable data classes. The library
 * composes the request body from the operation id, the minified document and the name held in the
 * outer companion. The response is then parsed top-down: Data.map calls
 * MarkAllPushMessageRecordsAsRead.map, which calls PushMessageRecordService.map, which calls
 * Fragments.map. Each marshaller writes the same fields back in the same order. Within each class,
 * the reader and the writer index into that class's private fields array, so the array order must
 * stay in step with both.
 */
package unnamed

import app.contact.PushMessageRecordMetaData
import type.CustomType

/**
 * Data serves as both the parsed type and the wrapped type, because wrapData hands back what it
 * receives.
 */
class MarkAllPushMessageRecordsAsReadMutation : ApolloMutation<MarkAllPushMessageRecordsAsReadMutation.Data, MarkAllPushMessageRecordsAsReadMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
    override fun operationId(): String = OPERATION_ID

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The document declares no arguments, so the shared empty variables object is enough.
     */
    override fun variables(): com.apollographql.apollo.api.Operation.Variables = com.apollographql.apollo.api.Operation.EMPTY_VARIABLES

    /**
     * Goes through transform, which returns its argument, so a null response stays null and a
     * non-null one is passed on as the same instance.
     */
    override fun wrapData(data: Data?): Data? = transform(data)

    /**
     * The two flags are handed unchanged to the library composer, which decides from them what
     * goes into the body.
     */
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * The whole reader is passed to Data.map, which starts the nested parse described in the
     * overview.
     */
    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = object : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data.map(responseReader)
    }

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    /**
     * An identity step; wrapData relies on it, so any change here changes what callers receive.
     */
    fun transform(data: Data?): Data? = data

    data class Data(
        val mark_all_push_message_records_as_read: MarkAllPushMessageRecordsAsRead?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                // The safe call passes null to writeObject when the mutation result is absent,
                // instead of throwing.
                writer.writeObject(Data.fields[0], mark_all_push_message_records_as_read?.marshaller())
            }
        }

        companion object {
            /**
             * The nullable flag is true, matching the nullable property, so a null result parses
             * to Data(null) rather than failing.
             */
            private val fields: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forObject("mark_all_push_message_records_as_read", "mark_all_push_message_records_as_read", null, true, null))

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data = Data(
                mark_all_push_message_records_as_read = reader.readObject<MarkAllPushMessageRecordsAsRead>(fields[0], { MarkAllPushMessageRecordsAsRead.map(it) })
            )
        }
    }

    data class MarkAllPushMessageRecordsAsRead(
        val __typename: String,
        val updated_push_message_record_ids: List<String>,
        val push_message_record_service: PushMessageRecordService
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(MarkAllPushMessageRecordsAsRead.fields[0], __typename)
                // The lambda may be handed null, so the safe call writes no items in that case;
                // each id goes out as the custom ID scalar.
                writer.writeList(MarkAllPushMessageRecordsAsRead.fields[1], updated_push_message_record_ids) { value, listItemWriter ->
                    value?.forEach { value -> listItemWriter.writeCustom(CustomType.ID, value) }
                }
                writer.writeObject(MarkAllPushMessageRecordsAsRead.fields[2], push_message_record_service.marshaller())
            }
        }

        override fun toString(): String =
            "Mark_all_push_message_records_as_read(__typename=$__typename, updated_push_message_record_ids=$updated_push_message_record_ids, push_message_record_service=$push_message_record_service)"

        companion object {
            /**
             * All three fields are flagged non-null, and map enforces this with !!, so a missing
             * value throws during parsing.
             */
            private val fields: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forList("updated_push_message_record_ids", "updated_push_message_record_ids", null, false, null), com.apollographql.apollo.api.ResponseField.forObject("push_message_record_service", "push_message_record_service", null, false, null))

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): MarkAllPushMessageRecordsAsRead = MarkAllPushMessageRecordsAsRead(
                __typename = reader.readString(fields[0])!!,
                updated_push_message_record_ids = reader.readList(fields[1], { it.readCustomType<String>(CustomType.ID) })!!.map { it!! },
                push_message_record_service = reader.readObject(fields[2], { PushMessageRecordService.map(it) })!!
            )
        }
    }

    data class PushMessageRecordService(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(PushMessageRecordService.fields[0], __typename)
                // Fragment fields sit at the same level as __typename, so they are written into
                // this same writer and not as a nested object.
                fragments.marshaller().marshal(writer)
            }
        }

        override fun toString(): String =
            "Push_message_record_service(__typename=$__typename, fragments=$fragments)"

        companion object {
            private val fields: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null), com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null))

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): PushMessageRecordService = PushMessageRecordService(
                __typename = reader.readString(fields[0])!!,
                fragments = Fragments.map(reader)
            )
        }

        data class Fragments(
            val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
            fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    // writeFragment lets the fragment class write its own fields, so this class
                    // does not list them.
                    writer.writeFragment(pushMessageRecordMetaData.marshaller())
                }
            }

            companion object {
                /**
                 * The fragment entry is keyed on __typename, the type condition named in the
                 * document's fragment.
                 */
                private val fields: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null))

                fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments = Fragments(
                    pushMessageRecordMetaData = reader.readFragment(fields[0], { PushMessageRecordMetaData.map(it) })!!
                )
            }
        }
    }

    companion object {
        /**
         * Returned by operationId, so the library can refer to this operation by id.
         */
        private val OPERATION_ID: String = "2520c5266c61dfc7ceb37b9776c713e0033a25e66245e4c9df631489780a35f7"

        // GraphQL document, minified before it is sent
        private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation MarkAllPushMessageRecordsAsRead {\n  mark_all_push_message_records_as_read {\n    __typename\n    updated_push_message_record_ids\n    push_message_record_service {\n      __typename\n      ...PushMessageRecordMetaData\n    }\n  }\n}\nfragment PushMessageRecordMetaData on PushMessageRecordService {\n  __typename\n  unread_count\n  total_count\n  subtitle\n}")

        /**
         * The name must match the operation name written in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String = "MarkAllPushMessageRecordsAsRead"
        }
    }
}
