package unnamed

import type.CustomType

class RefreshVoaMutation(
    val orderGuid: String,
    val selectedAccounts: f3.a.a.h.j<List<String>>
    ) : f3.a.a.h.l<RefreshVoaMutation.RefreshVoaData, RefreshVoaMutation.RefreshVoaData, f3.a.a.h.m.b> {

    /**
     * The mutation text sent to the server, declaring order_guid as a required ID and
     * selected_accounts as an optional list of IDs.
     */
    override fun d(): String = QUERY_DOCUMENT

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    /**
     * This fixed string must change whenever QUERY_DOCUMENT changes, or the two no longer
     * correspond.
     */
    override fun b(): String = "038ab1921568b6f392f2ace04a5aa52b7a8746fb35cdf8f3e34456e830a31c35"

    override fun f(): f3.a.a.h.m.b = marshaller

    @Transient
    private val marshaller: f3.a.a.h.m.b = object : f3.a.a.h.m.b() {
        override fun b(): f3.a.a.h.u.f = object : f3.a.a.h.u.f {
            override fun a(writer: f3.a.a.h.u.g) {
                writer.c("order_guid", CustomType.ID, this@RefreshVoaMutation.orderGuid)
                // selectedAccounts.b tells an explicitly set value from an absent one, so an unset
                // value leaves the key out and a set null sends null.
                if (this@RefreshVoaMutation.selectedAccounts.b) {
                    writer.e("selected_accounts",
                        this@RefreshVoaMutation.selectedAccounts.a?.let {
                            SelectedAccountsWriter(it)
                        })
                }
            }
        }

        override fun c(): Map<String,
                Any?> = mutableMapOf<String, Any?>().apply {
            put("order_guid", this@RefreshVoaMutation.orderGuid)
            // The map follows the same rule as the writer above, so both carry the same keys for
            // one instance.
            if (this@RefreshVoaMutation.selectedAccounts.b) {
                put("selected_accounts", this@RefreshVoaMutation.selectedAccounts.a)
            }
        }
    }

    override fun c(): f3.a.a.h.u.m<RefreshVoaData> {
        return RefreshVoaDataFieldMapper()
    }

    // Passes the parsed data through unchanged
    fun normalize(data: RefreshVoaData?): RefreshVoaData? = data

    /**
     * No transformation happens here; the parsed data comes back as it is.
     */
    override fun e(data: RefreshVoaData?): RefreshVoaData? = normalize(data)

    override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i = f3.a.a.h.u.h.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

    override fun toString(): String = "RefreshVoaMutation(order_guid=$orderGuid, selected_accounts=$selectedAccounts)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RefreshVoaMutation) return false
        if (orderGuid != other.orderGuid) return false
        // Equality counts both whether selectedAccounts was set and its list, so an unset value
        // and an explicit null differ.
        if (selectedAccounts != other.selectedAccounts) return false
        return true
    }

    override fun hashCode(): Int {
        var result = orderGuid.hashCode()
        result = 31 * result + selectedAccounts.hashCode()
        return result
    }

    class RefreshVoaData(
        val voaRefreshReport: VoaRefreshReport?
    ) : f3.a.a.h.m.a {
        override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                val field = RESPONSE_FIELDS[0]
                writer.c(field, voaRefreshReport?.marshaller())
            }
        }

        override fun toString(): String = "Data(voa_refresh_report=$voaRefreshReport)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RefreshVoaData) return false
            if (voaRefreshReport != other.voaRefreshReport) return false
            return true
        }

        override fun hashCode(): Int = voaRefreshReport?.hashCode() ?: 0

        companion object {
            /**
             * The field arguments refer to the operation's variables by name, so they must match
             * the variable names in QUERY_DOCUMENT.
             */
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.h("voa_refresh_report",
                "voa_refresh_report",
                mapOf<String, Any>("order_guid" to mapOf<String, String>("kind" to "Variable",
                    "variableName" to "order_guid"), "selected_accounts" to mapOf<String,
                        String>("kind" to "Variable",
                    "variableName" to "selected_accounts")),
                true,
                null))

            /**
             * voa_refresh_report is marked nullable, so a null from the server gives a null
             * voaRefreshReport and no error.
             */
            operator fun invoke(reader: f3.a.a.h.u.o): RefreshVoaData = RefreshVoaData(
                voaRefreshReport =
                reader.d(RESPONSE_FIELDS[0], VoaRefreshReportReader)
        )
        }
    }

    class VoaRefreshReport(
        val typename: String,
        val success: Boolean?
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(RESPONSE_FIELDS[0], typename)
                writer.e(RESPONSE_FIELDS[1], success)
            }
        }

        override fun toString(): String = "Voa_refresh_report(__typename=$typename, success=$success)"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VoaRefreshReport) return false
            if (typename != other.typename) return false
            if (success != other.success) return false
            return true
        }

        override fun hashCode(): Int {
            var result = typename.hashCode()
            // success is nullable, and a null contributes 0 to the hash.
            result = 31 * result + success.hashCode()
            return result
        }

        companion object {
            private val RESPONSE_FIELDS: Array<f3.a.a.h.q> = arrayOf(f3.a.a.h.q.i("__typename",
                "__typename",
                null,
                false,
                null), f3.a.a.h.q.a("success",
                "success",
                null,
                true,
                null))

            operator fun invoke(reader: f3.a.a.h.u.o): VoaRefreshReport = VoaRefreshReport(
                typename = reader.j(RESPONSE_FIELDS[0])!!,
                success =
                reader.h(RESPONSE_FIELDS[1]))
        }
    }

    companion object {
        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name(): String = "refreshVoa"
        }

        /**
         * The query text goes through f3.a.a.h.u.k.a once, when the companion initialises.
         */
        private
         val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("mutation refreshVoa(\$order_guid: ID!, \$selected_accounts: [ID!]) {\n  voa_refresh_report(order_guid: \$order_guid, selected_accounts: \$selected_accounts) {\n    __typename\n    success\n  }\n}")
    }
}
