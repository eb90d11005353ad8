/*
 * Describes one GraphQL mutation that sends an order_guid and an optional message and reads back
 * whether voa_send_borrower_fix_accounts_link reported success. The constructor values feed the
 * variables object, which writes them into the request, as well as equality and hashing. The
 * Apollo runtime uses queryDocument, operationId, name and variables to build the request, and
 * responseFieldMapper to parse the reply through VoaBorrowerFixLinkData.map and then
 * SendBorrowerFixAccountsLink.map. Each of those classes keeps a RESPONSE_FIELDS table that both
 * its map and its marshaller index, so reading and writing use the same field order.
 */
package unnamed

import java.io.IOException
import type.CustomType

/**
 * message is an Apollo Input, so a caller can leave it undefined; equality and hashing compare the
 * Input wrappers themselves, not only the values inside them.
 */
class VoaBorrowerFixLinkMutation(val order_guid: String, val message: com.apollographql.apollo.api.Input<String>) :
    ApolloMutation<VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData, VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData, com.apollographql.apollo.api.Operation.Variables> {

    override fun operationId(): String {
        return OPERATION_ID
    }

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    // The response data is handed back unchanged
    override fun wrapData(data: VoaBorrowerFixLinkData?): VoaBorrowerFixLinkData? {
        return data
    }

    override fun toString(): String {
        return "VoaBorrowerFixLinkMutation(order_guid=$order_guid, message=$message)"
    }

    override fun hashCode(): Int {
        var result = order_guid.hashCode()
        // With order_guid hash h the result is 31 * h + message.hashCode(), so changing either
        // value changes the hash.
        result = 31 * result + message.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is VoaBorrowerFixLinkMutation) {
            return false
        }
        return (order_guid == other.order_guid) && (message == other.message)
    }

    override fun name(): com.apollographql.apollo.api.OperationName {
        return OPERATION_NAME
    }

    override fun composeRequestBody(pretty: Boolean, withOperationName: Boolean, scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters): okio.ByteString {
        // Hands this operation and the flags to Apollo's composer rather than building the body
        // here.
        return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, pretty, withOperationName, scalarTypeAdapters)
    }

    override fun variables(): com.apollographql.apollo.api.Operation.Variables {
        // Returns the same object on every call; it reads order_guid and message from the
        // enclosing mutation each time.
        return variables
    }

    override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<VoaBorrowerFixLinkData> {
        // A new mapper is made per call; it holds no state of its own.
        return VoaBorrowerFixLinkDataMapper()
    }

    @Transient
    private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
        override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.InputFieldMarshaller {
                @Throws(IOException::class)
                override fun marshal(writer: com.apollographql.apollo.api.internal.InputFieldWriter) {
                    // order_guid is always written, through the ID custom type rather than as a
                    // plain string, matching the ID! declaration in QUERY_DOCUMENT.
                    writer.writeCustom("order_guid", CustomType.ID, order_guid)
                    // The message is only sent when it was given
                    if (message.defined) {
                        // If message was defined with a null value, writeString is still called,
                        // with null, which differs from leaving the key out.
                        writer.writeString("message", message.value)
                    }
                }
            }
        }

        override fun valueMap(): Map<String, Any?> {
            val valueMap = LinkedHashMap<String, Any?>()
            valueMap["order_guid"] = order_guid
            // Mirrors the marshaller: an undefined message leaves the key out, so the map holds
            // one or two entries, with order_guid always first.
            if (message.defined) {
                valueMap["message"] = message.value
            }
            return valueMap
        }
    }

    /**
     * Root of the reply; the link result is null when the server sends null, as the field is
     * declared optional.
     */
    class VoaBorrowerFixLinkData(
        val voa_send_borrower_fix_accounts_link: SendBorrowerFixAccountsLink?
    ) : com.apollographql.apollo.api.Operation.Data {

        override fun toString(): String {
            return "Data(voa_send_borrower_fix_accounts_link=$voa_send_borrower_fix_accounts_link)"
        }

        override fun hashCode(): Int {
            // A null result hashes to 0, so two empty replies are equal and share a hash.
            return voa_send_borrower_fix_accounts_link?.hashCode() ?: 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is VoaBorrowerFixLinkData) {
                return false
            }
            return (voa_send_borrower_fix_accounts_link == other.voa_send_borrower_fix_accounts_link)
        }

        companion object {
            /**
             * The argument map ties the field's order_guid and message arguments to the variables
             * of the same names, as in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forObject("voa_send_borrower_fix_accounts_link", "voa_send_borrower_fix_accounts_link", mapOf(
                    "order_guid" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "order_guid"
                    ),
                    "message" to mapOf(
                        "kind" to "Variable",
                        "variableName" to "message"
                    )
                ), true, null)
            )

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): VoaBorrowerFixLinkData {
                return VoaBorrowerFixLinkData(
                    voa_send_borrower_fix_accounts_link = reader.readObject(RESPONSE_FIELDS[0]) { SendBorrowerFixAccountsLink.map(it) }
                )
            }
        }

        override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    // A null result passes a null marshaller, so the field is written as null.
                    writer.writeObject(RESPONSE_FIELDS[0], voa_send_borrower_fix_accounts_link?.marshaller())
                }
            }
        }
    }

    /**
     * Both fields are required, so map fails rather than build an object with a missing value.
     */
    class SendBorrowerFixAccountsLink(val __typename: String, val success: Boolean) {

        override fun toString(): String = "Voa_send_borrower_fix_accounts_link(__typename=$__typename, success=$success)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // false adds 0 and true adds 1, so for the same __typename the two outcomes differ in
            // hash by exactly 1.
            result = 31 * result + (if (success) 1 else 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is SendBorrowerFixAccountsLink) {
                return false
            }
            return (__typename == other.__typename) && (success == other.success)
        }

        companion object {
            private val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
                com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
                com.apollographql.apollo.api.ResponseField.forBoolean("success", "success", null, false, null)
            )

            fun map(reader: com.apollographql.apollo.api.internal.ResponseReader): SendBorrowerFixAccountsLink {
                return SendBorrowerFixAccountsLink(
                    reader.readString(RESPONSE_FIELDS[0])!!,
                    reader.readBoolean(RESPONSE_FIELDS[1])!!
                )
            }
        }

        fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
            return object : com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
                override fun marshal(writer: com.apollographql.apollo.api.internal.ResponseWriter) {
                    writer.writeString(RESPONSE_FIELDS[0], __typename)
                    // Writes in the same order as RESPONSE_FIELDS, __typename first and success
                    // second.
                    writer.writeBoolean(RESPONSE_FIELDS[1], success)
                }
            }
        }
    }

    class VoaBorrowerFixLinkDataMapper : com.apollographql.apollo.api.internal.ResponseFieldMapper<VoaBorrowerFixLinkData> {
        override fun map(responseReader: com.apollographql.apollo.api.internal.ResponseReader): VoaBorrowerFixLinkData {
            // Delegates so that parsing starts at the top-level VoaBorrowerFixLinkData field.
            return VoaBorrowerFixLinkData.map(responseReader)
        }
    }

    companion object {
        const val OPERATION_ID = "f251d9a35c5485022086e1ca4cfbe614e46bbc619924b3981e5cab4b516953de"
        /**
         * $message is declared as String without !, so it may be omitted, which is why the
         * marshaller and valueMap check message.defined; the \$ escapes stop Kotlin string
         * templates.
         */
        private val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("mutation voaBorrowerFixLink(\$order_guid: ID!, \$message: String) {\n  voa_send_borrower_fix_accounts_link(order_guid: \$order_guid, message: \$message) {\n    __typename\n    success\n  }\n}")

        private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
            override fun name(): String {
                // Must match the operation name voaBorrowerFixLink inside QUERY_DOCUMENT.
                return "voaBorrowerFixLink"
            }
        }
    }
}
