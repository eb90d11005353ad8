package unnamed

import java.io.IOException
import type.CustomType

class VoaBorrowerFixLinkMutation(val order_guid: String, val message: f3.a.a.h.j<String>) :
    f3.a.a.h.l<VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData, VoaBorrowerFixLinkMutation.VoaBorrowerFixLinkData, f3.a.a.h.m.b> {

    override fun b(): String {
        return OPERATION_ID
    }

    override fun d(): String {
        return QUERY_DOCUMENT
    }

    // The response data is handed back unchanged
    override fun e(data: VoaBorrowerFixLinkData?): VoaBorrowerFixLinkData? {
        return data
    }

    override fun toString(): String {
        return "VoaBorrowerFixLinkMutation(order_guid=$order_guid, message=$message)"
    }

    override fun hashCode(): Int {
        var result = order_guid.hashCode()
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

    override fun name(): f3.a.a.h.n {
        return OPERATION_NAME
    }

    override fun a(pretty: Boolean, withOperationName: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i {
        return f3.a.a.h.u.h.a(this, pretty, withOperationName, scalarTypeAdapters)
    }

    override fun f(): f3.a.a.h.m.b {
        return variables
    }

    override fun c(): f3.a.a.h.u.m<VoaBorrowerFixLinkData> {
        return VoaBorrowerFixLinkDataMapper()
    }

    @Transient
    private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b() {
        override fun b(): f3.a.a.h.u.f {
            return object : f3.a.a.h.u.f {
                @Throws(IOException::class)
                override fun a(writer: f3.a.a.h.u.g) {
                    // order_guid is written as the ID custom type, so the registered ID adapter is
                    // used and never a plain string write.
                    writer.c("order_guid", CustomType.ID, order_guid)
                    // The message is only sent when it was given
                    if (message.b) {
                        writer.g("message", message.a)
                    }
                }
            }
        }

        override fun c(): Map<String, Any?> {
            val valueMap = LinkedHashMap<String, Any?>()
            valueMap["order_guid"] = order_guid
            // This check must mirror the one in the writer above so the variable map and the sent
            // JSON list the same keys.
            if (message.b) {
                valueMap["message"] = message.a
            }
            return valueMap
        }
    }

    class VoaBorrowerFixLinkData(
        val voa_send_borrower_fix_accounts_link: SendBorrowerFixAccountsLink?
    ) : f3.a.a.h.m.a {

        override fun toString(): String {
            return "Data(voa_send_borrower_fix_accounts_link=$voa_send_borrower_fix_accounts_link)"
        }

        override fun hashCode(): Int {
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
             * The field takes both variables by name; when message was not given, the variable is
             * absent and the argument falls back to the server's handling of a missing optional.
             */
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.h("voa_send_borrower_fix_accounts_link", "voa_send_borrower_fix_accounts_link", mapOf(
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

            fun map(reader: f3.a.a.h.u.o): VoaBorrowerFixLinkData {
                return VoaBorrowerFixLinkData(
                    voa_send_borrower_fix_accounts_link = reader.d(RESPONSE_FIELDS[0]) { SendBorrowerFixAccountsLink.map(it) }
                )
            }
        }

        override fun a(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.c(RESPONSE_FIELDS[0], voa_send_borrower_fix_accounts_link?.marshaller())
                }
            }
        }
    }

    class SendBorrowerFixAccountsLink(val __typename: String, val success: Boolean) {

        override fun toString(): String = "Voa_send_borrower_fix_accounts_link(__typename=$__typename, success=$success)"

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // The Boolean folds into the hash as 1 or 0, matching the equality check on success
            // below.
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
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.a("success", "success", null, false, null)
            )

            fun map(reader: f3.a.a.h.u.o): SendBorrowerFixAccountsLink {
                return SendBorrowerFixAccountsLink(
                    reader.j(RESPONSE_FIELDS[0])!!,
                    reader.h(RESPONSE_FIELDS[1])!!
                )
            }
        }

        fun marshaller(): f3.a.a.h.u.n {
            return object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.f(RESPONSE_FIELDS[0], __typename)
                    writer.e(RESPONSE_FIELDS[1], success)
                }
            }
        }
    }

    class VoaBorrowerFixLinkDataMapper : f3.a.a.h.u.m<VoaBorrowerFixLinkData> {
        override fun a(responseReader: f3.a.a.h.u.o): VoaBorrowerFixLinkData {
            return VoaBorrowerFixLinkData.map(responseReader)
        }
    }

    companion object {
        /**
         * This hash must stay in step with the mutation text below; changing one without the other
         * breaks the match between them.
         */
        const val OPERATION_ID = "f251d9a35c5485022086e1ca4cfbe614e46bbc619924b3981e5cab4b516953de"
        /**
         * order_guid is declared required and message optional, which is why only message is
         * guarded when variables are written.
         */
        private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("mutation voaBorrowerFixLink(\$order_guid: ID!, \$message: String) {\n  voa_send_borrower_fix_accounts_link(order_guid: \$order_guid, message: \$message) {\n    __typename\n    success\n  }\n}")

        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name(): String {
                return "voaBorrowerFixLink"
            }
        }
    }
}
