/*
 * Describes a GraphQL query with no variables that asks for the most recent sync request, and
 * turns its JSON response into typed Kotlin objects and back. Reading starts at the field mapper,
 * which calls Data.map. That method reads the nullable top-level object and hands it to
 * HermesSyncRequestQuery.map, which reads __typename and then lets Fragments.map read the
 * fragment's fields from the same reader. Writing runs the other way through the chain of
 * marshallers, each level writing its own fields and then delegating to the next. The query text,
 * operation name and id are fixed in the companion, so every instance sends the same request.
 */
package unnamed

import fragment.HermesSyncFragment

/**
 * Each member returns a constant or builds a new mapper, so an instance holds no state of its own.
 */
class HermesSyncStatusQuery : ApolloQuery<HermesSyncStatusQuery.Data, HermesSyncStatusQuery.Data, com.apollographql.apollo.api.Operation.Variables> {

    override fun composeRequestBody(autoPersist: Boolean, withoutAuthorization: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString =
            com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withoutAuthorization, scalarTypeAdapters)

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = HermesSyncDataFieldMapper()

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * The parsed data comes back unchanged, because normalize returns its argument as it is.
     */
    override fun wrapData(data: Data?) = normalize(data)

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = com.apollographql.apollo.api.Operation.EMPTY_VARIABLES

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    override fun operationId() = "9988684ada0a985b863f424011eaf15612b2cd32f9abffe5e1ce817c5e50ad1c"

    fun normalize(data: Data?) = data

    data class Data(
            val hermesSyncRequestQuery: HermesSyncRequestQuery?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeObject(FIELDS[0], hermesSyncRequestQuery?.marshaller())
            }
        }

        companion object {
            /**
             * The argument mostRecentRequest matches the one written in QUERY_DOCUMENT, and the
             * flag true marks the field as optional.
             */
            private val FIELDS = arrayOf(
                    com.apollographql.apollo.api.ResponseField.forObject("hermesSyncRequestQuery", "hermesSyncRequestQuery", mapOf<String, Any>("mostRecentRequest" to "true"), true, null)
            )

            /**
             * The result of readObject is stored without a null check, so a null
             * hermesSyncRequestQuery gives Data(null) and nothing below it is read.
             */
            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
                return Data(
                        hermesSyncRequestQuery = reader.readObject(FIELDS[0]) { r -> HermesSyncRequestQuery.map(r) }
                )
            }
        }
    }

    data class HermesSyncRequestQuery(
            val __typename: String,
            val fragments: Fragments
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                writer.writeString(FIELDS[0], __typename)
                // The fragment's fields go into the same writer right after __typename, so they
                // sit beside it in this object and not in a nested one.
                fragments.marshaller().marshal(writer)
            }
        }

        data class Fragments(
                val hermesSyncFragment: HermesSyncFragment
        ) {
            fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller = object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeFragment(hermesSyncFragment.marshaller())
                }
            }

            companion object {
                private val FIELDS = arrayOf(
                        com.apollographql.apollo.api.ResponseField.forFragment("__typename", "__typename", null)
                )

                /**
                 * If readFragment gives null, the !! throws a NullPointerException and the whole
                 * response fails to map.
                 */
                fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): Fragments {
                    return Fragments(
                            hermesSyncFragment = reader.readFragment(FIELDS[0]) { r -> HermesSyncFragment.map(r) }!!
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
             * __typename is required, and a null value from readString makes the !! throw.
             * Fragments.map shares this reader, so state, createdAt and updatedAt come from this
             * same JSON object.
             */
            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): HermesSyncRequestQuery {
                return HermesSyncRequestQuery(
                        __typename = reader.readString(FIELDS[0])!!,
                        fragments = Fragments.map(reader)
                )
            }
        }
    }

    companion object {
        // Query text, minified before it is sent
        private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query hermesSyncStatus {\n  hermesSyncRequestQuery(mostRecentRequest: true) {\n    __typename\n    ... HermesSyncFragment\n  }\n}\nfragment HermesSyncFragment on HermesSyncRequest {\n  __typename\n  state\n  createdAt\n  updatedAt\n}")

        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            // This returns the same name that QUERY_DOCUMENT gives the operation.
            override fun name() = "hermesSyncStatus"
        }

    }
}
