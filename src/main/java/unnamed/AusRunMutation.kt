/*
 * Wraps a single GraphQL mutation for the Apollo Android runtime: the loanGuid passed in is the
 * only variable, and it is serialized as an ID scalar when the request body is composed. Responses
 * flow from DataReader into Data.read, which reads ausRun through AusRun.read and then its request
 * through Request.read. Each of those types also has a marshaller that writes the same fields back
 * in the same order. Two instances are equal exactly when their loanGuid values match, so they
 * also share a hash code.
 */
package unnamed

class AusRunMutation(
    val loanGuid: String
) : ApolloMutation<AusRunMutation.Data, AusRunMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
    @Transient
    private val variables3: com.apollographql.apollo.api.Operation.Variables =
        (object :  com.apollographql.apollo.api.Operation.Variables() {
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            val factory1 : com.apollographql.apollo.api.internal.InputFieldMarshaller.Companion = com.apollographql.apollo.api.internal.InputFieldMarshaller.Companion
            return  (object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                    override fun marshal(writer : com.apollographql.apollo.api.internal.InputFieldWriter) {
                        // Written as a custom ID scalar, so the ScalarTypeAdapters given to
                        // composeRequestBody decide how the string is encoded.
                        writer.writeCustom("loanGuid", type.CustomType.ID, this@AusRunMutation.loanGuid)
                    }
                })
        }

        override fun valueMap(): Map<String, Any?> {
            val linkedHashMap = linkedMapOf<String, Any?>()
            // The key must match the $loanGuid variable in QUERY_DOCUMENT. A linked map keeps
            // insertion order, though there is only one entry here.
            linkedHashMap["loanGuid"] = this@AusRunMutation.loanGuid
            return  linkedHashMap
        }
    })

    override fun composeRequestBody(withNulls: Boolean, withFields: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString {
        // The composer pulls the document, name and variables from this operation through the
        // overrides below. withNulls and withFields are passed through unchanged.
        return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, withNulls, withFields, scalarTypeAdapters)
    }

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<AusRunMutation.Data> {
        val factory1 = com.apollographql.apollo.api.internal.ResponseFieldMapper.Companion
        // A new DataReader is returned on every call; it holds no state and only delegates to
        // Data.read.
        return DataReader()
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    override fun wrapData(data: Data?): Data? {
        // A null response skips processData. processData's return value is dropped, and the same
        // data object passed in is what comes back.
        data?.let { this.processData(it) }
        return data
    }

    override fun variables(): com.apollographql.apollo.api.Operation.Variables {
        return variables3
    }

    override fun name(): com.apollographql.apollo.api.OperationName {
        return OPERATION_NAME
    }

    /**
     * A fixed string that does not change with loanGuid, so every instance reports the same
     * identifier.
     */
    override fun operationId(): String {
        return "e10e9d6a06ec21d8836fc7c417fde30c72a5023a1a226b3ced7169e8cb770698"
    }

    /**
     * Identity is checked first as a shortcut; otherwise only another AusRunMutation with an equal
     * loanGuid counts as equal, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is AusRunMutation) {
                if (loanGuid == other.loanGuid) {
                    return true
                }
            }
            return false
        }
        return true
    }

    /**
     * The default hook returns its input untouched.
     */
    open fun processData(data: Data): Data {
        return data
    }

    override fun hashCode(): Int {
        return loanGuid.hashCode()
    }

    override fun toString(): String {
        return "AusRunMutation(loanGuid=" + loanGuid + ")"
    }

    data class Data(
        val ausRun: AusRun?
    ) : com.apollographql.apollo.api.Operation.Data {
        companion object DataMapper{
            /**
             * ausRun takes its loanGuid argument from the operation variable of the same name, and
             * the true flag marks the field nullable.
             */
            private val RESPONSE_FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject("ausRun", "ausRun",
                    mapOf("loanGuid" to mapOf("kind" to "Variable", "variableName" to "loanGuid")),
                    true, null)
            )
            fun read(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
                // readObject yields null when the response has null for ausRun, so the lambda runs
                // only for a present object.
                val ausRun = reader.readObject(RESPONSE_FIELDS[0]) { AusRun.AusRunMapper.read(it) }
                return Data(ausRun)
            }
        }
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            val factory = com.apollographql.apollo.api.internal.ResponseFieldMarshaller.Companion
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    val field = RESPONSE_FIELDS[0]
                    val ausRun = this@Data.ausRun
                    // A null ausRun passes a null marshaller, so the field is written as null
                    // rather than skipped.
                    writer.writeObject(field, ausRun?.marshaller())
                }
            }
        }
    }
    data class Request(
        val __typename: String,
        val guid: String?
    ) {
        companion object RequestMapper {
            private val RESPONSE_FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null, true, type.CustomType.ID, null)
            )
            fun read(reader: com.apollographql.apollo.api.internal.ResponseReader): Request {
                // The !! throws a NullPointerException if __typename is absent, which the non-null
                // field declaration rules out for well-formed responses.
                val typename = reader.readString(RESPONSE_FIELDS[0])!!
                val field = RESPONSE_FIELDS[1]
                // The cast assumes the ID adapter produces a String. Any other non-null type would
                // throw a ClassCastException here.
                val guid = reader.readCustomType(field as com.apollographql.apollo.api.ResponseField.CustomTypeField) as String?
                return Request(typename, guid)
            }
        }
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            val factory = com.apollographql.apollo.api.internal.ResponseFieldMarshaller.Companion
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller  {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], this@Request.__typename)
                    val field = RESPONSE_FIELDS[1]
                    // guid may be null; writeCustom receives it as is, mirroring the nullable read
                    // above.
                    writer.writeCustom(field as com.apollographql.apollo.api.ResponseField.CustomTypeField, this@Request.guid)
                }
            }
        }
    }
    data class AusRun(
        val __typename: String,
        val request: Request?
    ) {
        companion object AusRunMapper {
            private val RESPONSE_FIELDS = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forObject("request", "request", null, true, null)
            )
            fun read(reader: com.apollographql.apollo.api.internal.ResponseReader): AusRun {
                val typename = reader.readString(RESPONSE_FIELDS[0])!!
                // The nested reader is scoped to the request object, so its field indices restart
                // at RequestMapper's own array.
                val request =
                    reader.readObject(RESPONSE_FIELDS[1]) { requestReader -> Request.RequestMapper.read(requestReader) }
                return AusRun(typename, request)
            }
        }
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            val factory = com.apollographql.apollo.api.internal.ResponseFieldMarshaller.Companion
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], this@AusRun.__typename)
                    val field = RESPONSE_FIELDS[1]
                    val request = this@AusRun.request
                    // Just as with ausRun, a missing request writes a null object.
                    writer.writeObject(field, request?.marshaller())
                }
            }
        }
    }

    /**
     * This adapts the ResponseFieldMapper interface that the runtime calls to the Data companion's
     * read function.
     */
    class DataReader : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
            return Data.DataMapper.read(responseReader)
        }
    }
    /**
     * The escaped dollar signs keep $loanGuid literal instead of triggering Kotlin string
     * templates. The selection set lists fields in the same order as the RESPONSE_FIELDS arrays.
     */
    companion object {
        // Minified GraphQL document sent with the request
        private val QUERY_DOCUMENT = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation ausRun(\$loanGuid: ID!) {\n" +
                "  ausRun(loanGuid: \$loanGuid) {\n" +
                "    __typename\n" +
                "    request {\n" +
                "      __typename\n" +
                "      guid\n" +
                "    }\n" +
                "  }\n" +
                "}")

        /**
         * "ausRun" is the same name declared on the mutation in QUERY_DOCUMENT.
         */
        private val OPERATION_NAME = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String {
                return "ausRun"
            }
        }
    }

}
