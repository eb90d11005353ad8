/*
 * Describes a GraphQL mutation that sends an owner type, a record id and a form object, and reads
 * back whether voa_order_with_form reported success. The three constructor values are the only
 * state. The variables object turns them into request input, and equals, hashCode and toString are
 * built from them, so two instances with equal inputs compare equal. A response is parsed through
 * responseFieldMapper into OrderVOAData, whose map hands the nested reader to VoaOrderWithForm.map
 * for __typename and success. Variable names must agree across the query document, the variables
 * marshaller and the argument map in OrderVOAData.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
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
import type.VerificationOrderFormType
import type.VerificationOrderOwnerType

class OrderVOAMutation(val owner_type: VerificationOrderOwnerType, val record_guid: String, val voa_form: VerificationOrderFormType) : ApolloMutation<OrderVOAMutation.OrderVOAData, OrderVOAMutation.OrderVOAData, Operation.Variables> {
    override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString = OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun responseFieldMapper(): ResponseFieldMapper<OrderVOAData> = ResponseFieldMapper.invoke { responseReader -> OrderVOAData.map(responseReader) }
    override fun queryDocument(): String = QUERY_DOCUMENT

    override fun operationId(): String = "737ac2b1ea16bef2ff3c7aadff7539d38981b7db721cb63fa46fa7678cecd1ab"
    override fun name(): OperationName = OPERATION_NAME

    /**
     * Identity step, so wrapData returns the parsed data unchanged, null included.
     */
    fun adaptData(data: OrderVOAData?): OrderVOAData? {
        return data
    }

    override fun wrapData(data: OrderVOAData?): OrderVOAData? = adaptData(data)

    /**
     * Returns the same variables object on every call, built once per instance.
     */
    override fun variables(): Operation.Variables = variables

    /**
     * Marked transient so it is left out of Java serialization. It reads the constructor
     * properties, which are already set when this initializer runs.
     */
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
            writer.writeString("owner_type", owner_type.rawValue)
            // Written as the ID custom scalar, so the scalar type adapters decide how it is
            // encoded.
            writer.writeCustom("record_guid", CustomType.ID, record_guid)
            // voa_form supplies its own marshaller and is written as a nested input object.
            writer.writeObject("voa_form", voa_form.marshaller())
        }

        // Unlike marshaller, this map holds the typed values themselves (enum, string, form
        // object), and a new map is built on each call.
        override fun valueMap(): Map<String, Any> {
            val valueMap = mutableMapOf<String, Any>()
            valueMap["owner_type"] = owner_type
            valueMap["record_guid"] = record_guid
            valueMap["voa_form"] = voa_form
            return valueMap
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is OrderVOAMutation) {
            if (owner_type == other.owner_type && record_guid == other.record_guid && voa_form == other.voa_form) {
                return true
            }
        }
        return false
    }

    /**
     * Combines the fields in the order equals compares them, so h = 31 * (31 * hash(owner_type) +
     * hash(record_guid)) + hash(voa_form).
     */
    override fun hashCode(): Int {
        var h = owner_type.hashCode()
        h = 31 * h + record_guid.hashCode()
        h = 31 * h + voa_form.hashCode()
        return h
    }

    override fun toString(): String {
        return "OrderVOAMutation(owner_type=$owner_type, record_guid=$record_guid, voa_form=$voa_form)"
    }

    class OrderVOAData(val voaOrderWithForm: VoaOrderWithForm?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeObject(OrderVOAData.RESPONSE_FIELDS[0], voaOrderWithForm?.marshaller())
        }

        override fun toString(): String {
            return "Data(voa_order_with_form=$voaOrderWithForm)"
        }

        /**
         * The hash depends only on voaOrderWithForm, matching equals, and null hashes to 0.
         */
        override fun hashCode(): Int {
            voaOrderWithForm?.let {
                return it.hashCode()
            }
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is OrderVOAData) {
                if (voaOrderWithForm == other.voaOrderWithForm) {
                    return true
                }
            }
            return false
        }

        companion object {
            /**
             * Each argument points to a variable by name, so these names must match the $
             * variables in QUERY_DOCUMENT and the keys written by the variables marshaller. The
             * field itself is optional.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forObject("voa_order_with_form", "voa_order_with_form", mapOf<String, Any>("owner_type" to mapOf(
                "kind" to "Variable",
                "variableName" to "owner_type"
            ), "record_guid" to mapOf(
                "kind" to "Variable",
                "variableName" to "record_guid"
            ), "voa_form" to mapOf(
                "kind" to "Variable",
                "variableName" to "voa_form"
            )), true, null))

            fun map(reader: ResponseReader): OrderVOAData {
                // The lambda runs only when the field is present; otherwise voaOrderWithForm stays
                // null.
                val voaOrderWithForm = reader.readObject(RESPONSE_FIELDS[0]) { reader ->
                    VoaOrderWithForm.map(reader)
                }
                return OrderVOAData(voaOrderWithForm)
            }
        }
    }

    class VoaOrderWithForm(val __typename: String, val success: Boolean?) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            // success is nullable and is written as null when absent.
            writer.writeBoolean(RESPONSE_FIELDS[1], success)
        }

        override fun toString(): String {
            return "Voa_order_with_form(__typename=$__typename, success=$success)"
        }

        override fun hashCode(): Int {
            var h = __typename.hashCode()
            h = 31 * h + (success?.hashCode() ?: 0)
            return h
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is VoaOrderWithForm) {
                if (__typename == other.__typename && success == other.success) {
                    return true
                }
            }
            return false
        }

        companion object {
            /**
             * __typename is required, while success is an optional boolean.
             */
            private val RESPONSE_FIELDS = arrayOf(ResponseField.forString("__typename", "__typename", null, false, null), ResponseField.forBoolean("success", "success", null, true, null))

            fun map(reader: ResponseReader): VoaOrderWithForm {
                // The non-null assertion throws when the response lacks __typename.
                val __typename = reader.readString(RESPONSE_FIELDS[0])!!
                val success = reader.readBoolean(RESPONSE_FIELDS[1])
                return VoaOrderWithForm(__typename, success)
            }
        }
    }

    companion object {
        /**
         * The document declares all three variables non-null, which fits the non-null constructor
         * parameters. It is minified once when the companion is initialised.
         */
        private val QUERY_DOCUMENT: String =
            QueryDocumentMinifier.minify("mutation orderVOA(\$owner_type: VerificationOrderOwnerType!, \$record_guid: ID!, \$voa_form: VerificationOrderFormType!) {\n  voa_order_with_form(owner_type: \$owner_type, record_guid: \$record_guid, voa_form: \$voa_form) {\n    __typename\n    success\n  }\n}")

        private val OPERATION_NAME: OperationName = object : OperationName {
            override fun name(): String {
                return "orderVOA"
            }
        }
    }
}
