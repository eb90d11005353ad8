/*
 * Defines the updateUserRecentActivity GraphQL mutation. The constructor's guid, contact_type and
 * optional timestamp become request variables, and the reply is parsed into a Data that holds an
 * optional result object. A request is built by handing this operation to
 * OperationRequestBodyComposer, which draws on the query document, variables and operation name
 * defined below. A reply goes from the response mapper to Data.map, which reads the nested object
 * through RecentActivityReader into Update_recent_activity.map. Each nested class keeps one FIELDS
 * array that both its map and its marshaller index, so reading and writing follow the same field
 * order.
 */
package unnamed

import com.apollographql.apollo.api.Input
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
import java.util.Date
import okio.ByteString
import type.CustomType

data class UpdateUserRecentActivityMutation(
    val guid: String,
    val contact_type: String,
    val timestamp: Input<Date> = Input.absent()
) : ApolloMutation<UpdateUserRecentActivityMutation.Data, UpdateUserRecentActivityMutation.Data, Operation.Variables> {

    data class Update_recent_activity(
        val __typename: String,
        val success: Boolean,
        val msg: String?
    ) {


        /**
         * Writes the three fields in the order of FIELDS, so the written shape matches what map
         * reads.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller { writer ->
                writer.writeString(FIELDS[0], this@Update_recent_activity.__typename)
                writer.writeBoolean(FIELDS[1], this@Update_recent_activity.success)
                writer.writeString(FIELDS[2], this@Update_recent_activity.msg)
            }
        }

        companion object {
            /**
             * Only msg is declared optional (fourth argument true), which matches the nullable msg
             * property.
             */
            private val FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, false, null),
                ResponseField.forString("msg", "msg", null, true, null)
            )

            fun map(reader: ResponseReader): Update_recent_activity {
                // The !! makes a reply that lacks __typename or success fail with a
                // NullPointerException instead of producing a partial object.
                val s = reader.readString(FIELDS[0])!!
                val b = reader.readBoolean(FIELDS[1])!!
                val string = reader.readString(FIELDS[2])
                return Update_recent_activity(
                    __typename = s,
                    success = b,
                    msg = string
                )
            }
        }
    }

    /**
     * The result object is nullable because its field is declared optional, so a reply without it
     * yields Data(null).
     */
    data class Data(val update_recent_activity: Update_recent_activity?) : Operation.Data {

        override fun marshaller(): ResponseFieldMarshaller {
            // When there is no result object, null is passed in place of a nested marshaller.
            return ResponseFieldMarshaller { writer -> writer.writeObject(FIELDS[0], this@Data.update_recent_activity?.marshaller()) }
        }

        companion object {
            /**
             * The server argument is named time but is filled from the timestamp variable, while
             * the other two arguments share their variable names.
             */
            private val FIELDS = arrayOf(
                ResponseField.forObject(
                    responseName = "update_recent_activity",
                    fieldName = "update_recent_activity",
                    arguments = mapOf(
                        "guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "guid"
                        ),
                        "contact_type" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "contact_type"
                        ),
                        "time" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "timestamp"
                        )
                    ),
                    optional = true,
                    conditions = null
                )
            )

            fun map(reader: ResponseReader): Data {
                return Data(reader.readObject(FIELDS[0], RecentActivityReader))
            }
        }
    }

    override fun composeRequestBody(shouldAutoPersist: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: ScalarTypeAdapters): ByteString {
        return OperationRequestBodyComposer.compose(this, shouldAutoPersist, withQueryDocument, scalarTypeAdapters)
    }

    override fun responseFieldMapper(): ResponseFieldMapper<Data> = UpdateUserRecentActivityMutationDataResponseMapper()

    override fun queryDocument(): String {
        return QUERY_DOCUMENT
    }

    /**
     * Data is returned unchanged, since the wrapped and raw data types are the same here.
     */
    override fun wrapData(data: Data?): Data? {
        return data
    }

    /**
     * Transient keeps this anonymous object out of Java serialization of the mutation. It reads
     * the constructor values each time it is asked.
     */
    @Transient
    private val variables = object : Operation.Variables() {
        override fun marshaller(): InputFieldMarshaller {
            // guid goes through the ID custom type adapter and timestamp through the date-time
            // adapter, while contact_type is written as a plain string.
            return InputFieldMarshaller { it.writeCustom("guid", CustomType.ID, this@UpdateUserRecentActivityMutation.guid)
                it.writeString("contact_type", this@UpdateUserRecentActivityMutation.contact_type)
                // the timestamp is only sent when the caller gave one
                if (this@UpdateUserRecentActivityMutation.timestamp.defined) {
                    it.writeCustom("timestamp", CustomType.ISO8601DATETIME, this@UpdateUserRecentActivityMutation.timestamp.value)
                }
            }
        }

        // Example: with timestamp left as Input.absent(), the map holds only guid and
        // contact_type, in that insertion order. A defined Input holding null still adds a
        // timestamp key whose value is null.
        override fun valueMap(): Map<String, Any?> {
            val mapBuilder = linkedMapOf<String, Any?>()
            mapBuilder["guid"] = this@UpdateUserRecentActivityMutation.guid
            mapBuilder["contact_type"] = this@UpdateUserRecentActivityMutation.contact_type
            if (this@UpdateUserRecentActivityMutation.timestamp.defined) {
                mapBuilder["timestamp"] = this@UpdateUserRecentActivityMutation.timestamp.value
            }
            return mapBuilder
        }


    }

    override fun variables(): Operation.Variables {
        return variables
    }

    override fun name(): OperationName {
        return OPERATION_NAME
    }

    override fun operationId(): String {
        return "aead931ee1462377387eb0c6a116390e59d6da113750b507294383c7347051d6"
    }

    companion object {
        /**
         * trimMargin strips the bars first, and the ${'$'} escapes yield literal dollar signs for
         * the variable names before the minifier compacts the text.
         */
        val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
                """
    |mutation updateUserRecentActivity(${'$'}guid: ID!, ${'$'}contact_type: String!, ${'$'}timestamp: ISO8601DateTime) {
    |  update_recent_activity(guid: ${'$'}guid, contact_type: ${'$'}contact_type, time: ${'$'}timestamp) {
    |    __typename
    |    success
    |    msg
    |  }
    |}
    """.trimMargin()
        )
        private val OPERATION_NAME = object : OperationName {
            override fun name(): String {
                return "updateUserRecentActivity"
            }
        }

    }
}
