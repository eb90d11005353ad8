package unnamed

import fragment.HermesSyncFragment

/**
 * Apollo-style GraphQL query for the most recent sync request; Data is used both as the response
 * type and the returned variables type.
 */
class HermesSyncStatusQuery : f3.a.a.h.o<HermesSyncStatusQuery.Data, HermesSyncStatusQuery.Data, f3.a.a.h.m.b> {

    override fun a(autoPersist: Boolean, withoutAuthorization: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i =
            f3.a.a.h.u.h.a(this, autoPersist, withoutAuthorization, scalarTypeAdapters)

    override fun c(): f3.a.a.h.u.m<Data> = HermesSyncDataFieldMapper()

    override fun d(): String = QUERY_DOCUMENT

    override fun e(data: Data?) = normalize(data)

    override fun f(): f3.a.a.h.m.b = f3.a.a.h.m.a_4

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    /**
     * Fixed hash of the query text for persisted queries; it must change whenever QUERY_DOCUMENT
     * changes.
     */
    override fun b() = "9988684ada0a985b863f424011eaf15612b2cd32f9abffe5e1ce817c5e50ad1c"

    /**
     * Returns the data unchanged, so a null response stays null.
     */
    fun normalize(data: Data?) = data

    data class Data(
            val hermesSyncRequestQuery: HermesSyncRequestQuery?
    ) : f3.a.a.h.m.a {
        /**
         * Writes the single nullable field; a null request query is written as null instead of
         * being skipped.
         */
        override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.c(FIELDS[0], hermesSyncRequestQuery?.marshaller())
            }
        }

        companion object {
            /**
             * The argument mostRecentRequest must match the one in QUERY_DOCUMENT, or the cache
             * key will not match the field that was sent.
             */
            private val FIELDS = arrayOf(
                    f3.a.a.h.q.g.h("hermesSyncRequestQuery", "hermesSyncRequestQuery", mapOf<String, Any>("mostRecentRequest" to "true"), true, null)
            )

            fun map(reader: f3.a.a.h.u.o): Data {
                return Data(
                        hermesSyncRequestQuery = reader.d(FIELDS[0]) { r -> HermesSyncRequestQuery.map(r) }
                )
            }
        }
    }

    data class HermesSyncRequestQuery(
            val __typename: String,
            val fragments: Fragments
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(FIELDS[0], __typename)
                fragments.marshaller().a(writer)
            }
        }

        /**
         * The fragment fields are read from the same response object as __typename, not from a
         * nested one.
         */
        data class Fragments(
                val hermesSyncFragment: HermesSyncFragment
        ) {
            fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.g(hermesSyncFragment.marshaller())
                }
            }

            companion object {
                private val FIELDS = arrayOf(
                        f3.a.a.h.q.g.e("__typename", "__typename", null)
                )

                fun map(reader: f3.a.a.h.u.o): Fragments {
                    return Fragments(
                            hermesSyncFragment = reader.b(FIELDS[0]) { r -> HermesSyncFragment.map(r) }!!
                    )
                }
            }
        }

        companion object {
            /**
             * Both entries point at __typename; the first is read directly and the second belongs
             * to the fragment reader.
             */
            private val FIELDS = arrayOf(
                    f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                    f3.a.a.h.q.g.i("__typename", "__typename", null, false, null)
            )

            /**
             * __typename is read before the fragment, following the field order of the query.
             */
            fun map(reader: f3.a.a.h.u.o): HermesSyncRequestQuery {
                return HermesSyncRequestQuery(
                        __typename = reader.j(FIELDS[0])!!,
                        fragments = Fragments.map(reader)
                )
            }
        }
    }

    companion object {
        // Query text, minified before it is sent
        private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("query hermesSyncStatus {\n  hermesSyncRequestQuery(mostRecentRequest: true) {\n    __typename\n    ... HermesSyncFragment\n  }\n}\nfragment HermesSyncFragment on HermesSyncRequest {\n  __typename\n  state\n  createdAt\n  updatedAt\n}")

        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name() = "hermesSyncStatus"
        }

    }
}
