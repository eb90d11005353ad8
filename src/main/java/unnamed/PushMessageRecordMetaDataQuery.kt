/*
 * Describes a GraphQL query with no variables for the user's push message record service, and maps
 * its JSON response to typed objects and back. Parsing enters through the field mapper into
 * Data.map, which reads the nullable user. User.map then reads __typename and the required
 * push_message_record_service object. That object's map reads its own __typename and then lets
 * Fragments.map pull the PushMessageRecordMetaData fragment from the same reader. Marshalling
 * follows the same path, with each level writing its fields and delegating downward. Query text,
 * name and id are constants in the companion, so instances carry no state.
 */
package unnamed

import app.contact.PushMessageRecordMetaData

class PushMessageRecordMetaDataQuery : ApolloQuery<PushMessageRecordMetaDataQuery.Data, PushMessageRecordMetaDataQuery.Data, com.apollographql.apollo.api.Operation.Variables> {

    override fun composeRequestBody(autoPersist: Boolean, withoutAuthorization: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString =
        com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withoutAuthorization, scalarTypeAdapters)

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = PushMessageRecordDataFieldMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The parsed data is returned unchanged, because normalize is an identity function.
     */
    override fun wrapData(data: Data?) = normalize(data)

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = com.apollographql.apollo.api.Operation.EMPTY_VARIABLES

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    override fun operationId() = "a5ecda898a907bc664bd771a0088c76dcd51d8a62d8e9cf3106dff1a7eced3e9"

    fun normalize(data: Data?) = data

    data class Data(
        val user: User?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeObject(FIELDS[0], user?.marshaller())
            }
        }

        companion object {
            private val FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject("user", "user", null, true, null)
            )

            /**
             * Only user is optional at this level, so a null user gives Data(null) and none of the
             * nested mappers run.
             */
            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
                return Data(
                    user = reader.readObject(FIELDS[0]) { r -> User.map(r) }
                )
            }
        }
    }

    data class User(
        val __typename: String,
        val push_message_record_service: Push_message_record_service
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(FIELDS[0], __typename)
                // The service is written as a nested object under its own field name, unlike
                // fragment fields, which are written flat into their parent.
                writer.writeObject(FIELDS[1], push_message_record_service.marshaller())
            }
        }

        companion object {
            /**
             * The false flag marks both fields as non-optional, which matches the !! checks in
             * map.
             */
            private val FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forObject("push_message_record_service", "push_message_record_service", null, false, null)
            )

            /**
             * Both reads are forced with !!. For example, a user object holding only __typename
             * and no push_message_record_service throws a NullPointerException, and the whole
             * parse fails instead of returning a partial User.
             */
            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): User {
                return User(
                    __typename = reader.readString(FIELDS[0])!!,
                    push_message_record_service = reader.readObject(FIELDS[1]) { r -> Push_message_record_service.map(r) }!!
                )
            }
        }
    }

    data class Push_message_record_service(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(FIELDS[0], __typename)
                // The fragment's fields are written into this object's writer after __typename, so
                // unread_count, total_count and subtitle sit beside it in the same JSON object.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
            val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
            fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeFragment(pushMessageRecordMetaData.marshaller())
                }
            }

            companion object {
                private val FIELDS = arrayOf(
                    com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * The !! turns a null result from readFragment into a NullPointerException, so
                 * parsing succeeds only if a PushMessageRecordMetaData can be built from the
                 * service object.
                 */
                fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
                    return Fragments(
                        pushMessageRecordMetaData = reader.readFragment(FIELDS[0]) { r -> PushMessageRecordMetaData.map(r) }!!
                    )
                }
            }
        }

        companion object {
            private val FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null)
            )

            /**
             * Fragments.map uses this same reader, so the fragment is read from the service object
             * itself and not from a child field.
             */
            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Push_message_record_service {
                return Push_message_record_service(
                    __typename = reader.readString(FIELDS[0])!!,
                    fragments = Fragments.map(reader)
                )
            }
        }
    }

    companion object {
        // Query text, minified before it is sent
        private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query PushMessageRecordMetaData {\n  user {\n    __typename\n    push_message_record_service {\n      __typename\n      ...PushMessageRecordMetaData\n    }\n  }\n}\nfragment PushMessageRecordMetaData on PushMessageRecordService {\n  __typename\n  unread_count\n  total_count\n  subtitle\n}")

        /**
         * This returns the same name that QUERY_DOCUMENT gives the operation.
         */
        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name() = "PushMessageRecordMetaData"
        }

    }
}
