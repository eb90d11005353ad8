/*
 * Defines a GraphQL mutation that sends one order_guid and reads back an object holding a success
 * flag. The outer class gives the library its variables, minified document, name, id and mapper.
 * Parsing runs Data.map → Voa_resend_email.map, and each marshaller writes the same fields in
 * RESPONSE_FIELDS order. The mutation and its response types compare by field value.
 */
package unnamed

import type.CustomType

/**
 * Equal order_guid values make two mutations equal and hash alike, since order_guid is the only
 * input.
 */
class VoaResendEmailMutation(
    val order_guid: String
) : ApolloMutation<VoaResendEmailMutation.Data, VoaResendEmailMutation.Data, com.apollographql.apollo.api.Operation.Variables> {
    @Transient
    private val variables: com.apollographql.apollo.api.Operation.Variables = object :
        com.apollographql.apollo.api.Operation.Variables() {
        // Sends order_guid through the ID custom scalar adapter, under the same name as the
        // $order_guid variable in QUERY_DOCUMENT.
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                    writer.writeCustom("order_guid", CustomType.ID, order_guid)
                }
            }
        }

        // Returns the raw string under the order_guid key, in a new map on each call.
        override fun valueMap(): Map<String, Any?> {
            val valueMap: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
            valueMap["order_guid"] = order_guid
            return valueMap
        }
    }

    override fun operationId(): String = OPERATION_ID

    /**
     * Delegates to the library composer, passing this operation and both flags unchanged.
     */
    override fun composeRequestBody(
        autoPersist: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
    ): okio.ByteString = com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersist, withQueryDocument, scalarTypeAdapters)

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        return VoaResendEmailDataMapper()
    }

    override fun queryDocument(): String = QUERY_DOCUMENT

    /**
     * transform returns the parsed data unchanged, including null.
     */
    override fun wrapData(data: Data?): Data? {
        return transform(data)
    }

    fun transform(data: Data?): Data? {
        return data
    }

    override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

    override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VoaResendEmailMutation) {
            return false
        }
        val mutation = other as VoaResendEmailMutation?
        return order_guid == mutation!!.order_guid
    }

    /**
     * Equal to order_guid's own hash, consistent with equals comparing only that field.
     */
    override fun hashCode(): Int {
        return order_guid.hashCode()
    }

    override fun toString(): String {
        return "VoaResendEmailMutation(order_guid=$order_guid)"
    }

    class VoaResendEmailDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
            return Data.map(responseReader)
        }
    }

    /**
     * voaResendEmail may be null, matching the optional flag (true) on its RESPONSE_FIELDS entry.
     */
    class Data(
        val voaResendEmail: Voa_resend_email?
    ) : com.apollographql.apollo.api.Operation.Data {
        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeObject(
                        RESPONSE_FIELDS[0],
                        if (voaResendEmail != null) voaResendEmail.marshaller() else null as com.apollographql.apollo.api.internal.ResponseFieldMarshaller?
                    )
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Data) {
                return false
            }
            val data = other as Data?
            return if (voaResendEmail != null) voaResendEmail == data!!.voaResendEmail else data!!.voaResendEmail == null
        }

        override fun hashCode(): Int {
            return if (voaResendEmail != null) voaResendEmail.hashCode() else 0
        }

        /**
         * Prints the field under its response name, voa_resend_email, not under the property name.
         */
        override fun toString(): String {
            return "Data(voa_resend_email=$voaResendEmail)"
        }

        companion object {
            /**
             * The response key voa_resend_email differs from the property name. Its argument map
             * binds order_guid to the variable of that name.
             */
            val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject(
                    "voa_resend_email", "voa_resend_email", mapOf<String, Any>(
                        "order_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "order_guid"
                        )
                    ), true, null
                )
            )

            /**
             * Parses the object with Voa_resend_email.map on the child reader. The result may be
             * null since the field is optional.
             */
            fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Data {
                return Data(
                    responseReader.readObject(
                        RESPONSE_FIELDS[0],
                        object : Function1<com.apollographql.apollo.api.internal.ResponseReader, Voa_resend_email> {
                            override fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Voa_resend_email {
                                return Voa_resend_email.map(
                                    reader
                                )
                            }
                        })
                )
            }
        }
    }

    /**
     * Both fields are required: map throws if either __typename or success is missing or null.
     */
    class Voa_resend_email(
        val __typename: String,
        val success: Boolean
    ) {
        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    writer.writeBoolean(RESPONSE_FIELDS[1], success)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Voa_resend_email) {
                return false
            }
            val voa_resend_email = other as Voa_resend_email?
            return __typename == voa_resend_email!!.__typename && success == voa_resend_email.success
        }

        /**
         * Counts success as 1 or 0. For a __typename of "X" (hash 88) with success true, the
         * result is 88 * 31 + 1 = 2729.
         */
        override fun hashCode(): Int {
            return ((__typename.hashCode() * 31) + (if (success) 1 else 0))
        }

        override fun toString(): String {
            return "Voa_resend_email(__typename=$__typename, success=$success)"
        }

        companion object {
            /**
             * Index 0 is __typename and index 1 is success. marshaller and map both use these
             * indices, so the order matters.
             */
            val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ), com.apollographql.apollo.api.ResponseField.forBoolean(
                    "success",
                    "success",
                    null,
                    false,
                    null
                )
            )

            /**
             * Reads __typename before success, in RESPONSE_FIELDS order, and unwraps each with !!.
             */
            fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): Voa_resend_email {
                val typename = responseReader.readString(RESPONSE_FIELDS[0])!!
                val success = responseReader.readBoolean(RESPONSE_FIELDS[1])!!
                return Voa_resend_email(
                    typename,
                    success
                )
            }
        }
    }

    companion object {
        /**
         * Fixed id that operationId() returns.
         */
        const val OPERATION_ID: String =
            "76d578cc8a63b4b3d5be7f5a76c4c39187c965a5ef43b031562eff6271d1b4d3"
        val QUERY_DOCUMENT: String
        /**
         * Matches the name after the mutation keyword in QUERY_DOCUMENT.
         */
        val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object :
            com.apollographql.apollo.api.OperationName {
            override fun name(): String {
                return "voaResendEmail"
            }
        }

        /**
         * Builds QUERY_DOCUMENT once, when the companion is initialized, by compacting the
         * whitespace of the text.
         */
        init {
            QUERY_DOCUMENT =
                com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation voaResendEmail(\$order_guid: ID!) {\n  voa_resend_email(order_guid: \$order_guid) {\n    __typename\n    success\n  }\n}")
        }
    }
}
