/*
 * Defines the sendLetterEmail GraphQL mutation for Apollo, which sends an email about a loan
 * document. The constructor values become request variables: the two required ones are always
 * written, and each Input one only when defined. composeRequestBody hands the operation, with its
 * variables, name, id and minified document, to OperationRequestBodyComposer. On the way back,
 * responseFieldMapper builds Data, which reads the optional send_email object into SendEmail
 * through companion invoke operators. These operators read fields by position in RESPONSE_FIELDS.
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
import okio.ByteString
import type.CustomType
import type.EmailType

data class SendLetterEmailMutation(
    val loanDocGuid: String,
    val emailType: EmailType,
    val loanGuid: Input<String>,
    val loanAppGuid: Input<String>,
    val email: Input<String>
) : ApolloMutation<SendLetterEmailMutation.Data, SendLetterEmailMutation.Data, Operation.Variables> {
    @Transient
    private val variables: Operation.Variables = object : Operation.Variables() {
        // Keys match the $-variable names in OPERATION_DOCUMENT. If email is undefined, for
        // example, the map holds four entries and the argument is left out rather than sent as
        // null.
        override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().let { result ->
            result["loanDocGuid"] = loanDocGuid
            result["emailType"] = emailType
            // A defined Input whose value is null is still written, which sends an explicit null
            // for that variable.
            if (loanGuid.defined) result["loanGuid"] = loanGuid.value
            if (loanAppGuid.defined) result["loanAppGuid"] = loanAppGuid.value
            if (email.defined) result["email"] = email.value
            result
        }

        // Writes the same variables in wire form. GUIDs go through CustomType.ID so any registered
        // ID adapter applies, and the enum is sent as its rawValue string.
        override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller {
            it.writeCustom("loanDocGuid", CustomType.ID, loanDocGuid)
            it.writeString("emailType", emailType.rawValue)
            if (loanGuid.defined) it.writeCustom("loanGuid", CustomType.ID, loanGuid.value)
            if (loanAppGuid.defined) it.writeCustom("loanAppGuid", CustomType.ID, loanAppGuid.value)
            if (email.defined) it.writeString("email", email.value)
        }
    }

    data class SendEmail(
        val __typename: String,
        val success: Boolean,
        val error: String?
    ) {
        /**
         * Writes the object back in response form, using the same RESPONSE_FIELDS positions that
         * invoke reads.
         */
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(RESPONSE_FIELDS[0], __typename)
            writer.writeBoolean(RESPONSE_FIELDS[1], success)
            writer.writeString(RESPONSE_FIELDS[2], error)
        }

        override fun equals(other: Any?) = this === other || (other is SendEmail
                && this.__typename == other.__typename
                && this.success == other.success
                && this.error == other.error)

        /**
         * Worked example: with __typename hash h, success true and error null, the result is (h*31
         * + 1)*31 + 0.
         */
        override fun hashCode() = (((__typename.hashCode() * 31
                + (if (success) 1 else 0)) * 31) + (error?.hashCode() ?: 0))

        override fun toString() = "Send_email(__typename=$__typename, success=$success, error=$error)"

        companion object {
            /**
             * The order matters, because marshaller and invoke address fields by index. Only error
             * is declared optional.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("success", "success", null, false, null),
                ResponseField.forString("error", "error", null, true, null)
            )

            /**
             * The !! throws a NullPointerException if the response lacks __typename or success.
             */
            operator fun invoke(reader: ResponseReader) = SendEmail(
                __typename = reader.readString(RESPONSE_FIELDS[0])!!,
                success = reader.readBoolean(RESPONSE_FIELDS[1])!!,
                error = reader.readString(RESPONSE_FIELDS[2])
            )
        }
    }

    /**
     * sendEmail is nullable because the send_email field is declared optional below.
     */
    class Data(val sendEmail: SendEmail?) : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeObject(RESPONSE_FIELDS[0], sendEmail?.marshaller())
        }

        override fun equals(other: Any?) = this === other ||
                (other is Data && this.sendEmail == other.sendEmail)

        override fun hashCode() = sendEmail?.hashCode() ?: 0

        override fun toString() = "Data(send_email=$sendEmail)"

        companion object {
            /**
             * Each argument maps to a Variable reference rather than a literal. This lets the
             * field's arguments be resolved from the operation's variables when the response is
             * read.
             */
            private val RESPONSE_FIELDS = arrayOf(
                ResponseField.forObject(
                    "send_email", "send_email", mapOf(
                        "loan_doc_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "loanDocGuid"
                        ),
                        "email_type" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "emailType"
                        ),
                        "loan_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "loanGuid"
                        ),
                        "loan_app_guid" to mapOf(
                            "kind" to "Variable",
                            "variableName" to "loanAppGuid"
                        ),
                        "email" to mapOf("kind" to "Variable", "variableName" to "email")
                    ), true, null
                )
            )

            /**
             * readObject runs the SendEmail builder only when the object is present, and returns
             * null otherwise.
             */
            operator fun invoke(reader: ResponseReader) = Data(
                sendEmail = reader.readObject(RESPONSE_FIELDS[0]) { SendEmail(it) }
            )
        }
    }

    override fun variables(): Operation.Variables = variables

    override fun name(): OperationName = OPERATION_NAME

    override fun operationId() =
        "bd2a2f76311cf520b68b01f3a6f04a4f6746c16cc53f02de68d09b3eda26eb60"

    override fun queryDocument() = OPERATION_DOCUMENT

    /**
     * Returns the data unchanged, so callers receive the same Data type the mapper produced.
     */
    override fun wrapData(data: Data?): Data? = data

    override fun composeRequestBody(
        autoPersistQueries: Boolean,
        withQueryDocument: Boolean,
        scalarTypeAdapters: ScalarTypeAdapters
    ): ByteString =
        OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    /**
     * Each response is parsed through Data's companion invoke.
     */
    override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper { Data(it) }

    companion object {
        /**
         * Minified once, when the companion initializes. Its variable names must stay in step with
         * the keys used in valueMap, marshaller and the argument maps.
         */
        private val OPERATION_DOCUMENT = QueryDocumentMinifier.minify("mutation sendLetterEmail(\$loanDocGuid: ID!, \$emailType: EmailType!, \$loanGuid: ID, \$loanAppGuid: ID, \$email: String) {\n  send_email(loan_doc_guid: \$loanDocGuid, email_type: \$emailType, loan_guid: \$loanGuid, loan_app_guid: \$loanAppGuid, email: \$email) {\n    __typename\n    success\n    error\n  }\n}")

        private val OPERATION_NAME = object : OperationName {
            override fun name() = "sendLetterEmail"
        }
    }
}
