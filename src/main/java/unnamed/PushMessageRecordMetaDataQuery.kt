package unnamed

import app.contact.PushMessageRecordMetaData

/**
 * GraphQL query for the current user's push message record counts and subtitle, with Data used as
 * both response and variables type.
 */
class PushMessageRecordMetaDataQuery : f3.a.a.h.o<PushMessageRecordMetaDataQuery.Data, PushMessageRecordMetaDataQuery.Data, f3.a.a.h.m.b> {

    override fun a(autoPersist: Boolean, withoutAuthorization: Boolean, scalarTypeAdapters: f3.a.a.h.s): m3.i =
        f3.a.a.h.u.h.a(this, autoPersist, withoutAuthorization, scalarTypeAdapters)

    override fun c(): f3.a.a.h.u.m<Data> = PushMessageRecordDataFieldMapper()

    override fun d(): String = QUERY_DOCUMENT

    override fun e(data: Data?) = normalize(data)

    override fun f(): f3.a.a.h.m.b = f3.a.a.h.m.a_4

    override fun name(): f3.a.a.h.n = OPERATION_NAME

    /**
     * Fixed hash of QUERY_DOCUMENT for persisted queries, so it has to be regenerated whenever the
     * query text changes.
     */
    override fun b() = "a5ecda898a907bc664bd771a0088c76dcd51d8a62d8e9cf3106dff1a7eced3e9"

    fun normalize(data: Data?) = data

    data class Data(
        val user: User?
    ) : f3.a.a.h.m.a {
        /**
         * The user may be null, for example when nobody is signed in, and then null is written.
         */
        override fun a(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.c(FIELDS[0], user?.marshaller())
            }
        }

        companion object {
            private val FIELDS = arrayOf(
                f3.a.a.h.q.g.h("user", "user", null, true, null)
            )

            fun map(reader: f3.a.a.h.u.o): Data {
                return Data(
                    user = reader.d(FIELDS[0]) { r -> User.map(r) }
                )
            }
        }
    }

    data class User(
        val __typename: String,
        val push_message_record_service: Push_message_record_service
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(FIELDS[0], __typename)
                // The service is written as a nested object, while its fragment fields are written
                // flat inside it.
                writer.c(FIELDS[1], push_message_record_service.marshaller())
            }
        }

        companion object {
            /**
             * The service field is not nullable, so a user that lacks it fails in map() with a
             * null pointer error.
             */
            private val FIELDS = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.h("push_message_record_service", "push_message_record_service", null, false, null)
            )

            fun map(reader: f3.a.a.h.u.o): User {
                return User(
                    __typename = reader.j(FIELDS[0])!!,
                    push_message_record_service = reader.d(FIELDS[1]) { r -> Push_message_record_service.map(r) }!!
                )
            }
        }
    }

    data class Push_message_record_service(
        val __typename: String,
        val fragments: Fragments
    ) {
        fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
            override fun a(writer: f3.a.a.h.u.p) {
                writer.f(FIELDS[0], __typename)
                fragments.marshaller().a(writer)
            }
        }

        data class Fragments(
            val pushMessageRecordMetaData: PushMessageRecordMetaData
        ) {
            fun marshaller(): f3.a.a.h.u.n = object : f3.a.a.h.u.n {
                override fun a(writer: f3.a.a.h.u.p) {
                    writer.g(pushMessageRecordMetaData.marshaller())
                }
            }

            companion object {
                private val FIELDS = arrayOf(
                    f3.a.a.h.q.g.e("__typename", "__typename", null)
                )

                fun map(reader: f3.a.a.h.u.o): Fragments {
                    return Fragments(
                        pushMessageRecordMetaData = reader.b(FIELDS[0]) { r -> PushMessageRecordMetaData.map(r) }!!
                    )
                }
            }
        }

        companion object {
            /**
             * Both entries are __typename; the second one marks the fragment spread read from the
             * same object.
             */
            private val FIELDS = arrayOf(
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null),
                f3.a.a.h.q.g.i("__typename", "__typename", null, false, null)
            )

            /**
             * Fragments.map reuses the same reader, because the fragment fields live beside
             * __typename.
             */
            fun map(reader: f3.a.a.h.u.o): Push_message_record_service {
                return Push_message_record_service(
                    __typename = reader.j(FIELDS[0])!!,
                    fragments = Fragments.map(reader)
                )
            }
        }
    }

    companion object {
        // Query text, minified before it is sent
        private val QUERY_DOCUMENT: String = f3.a.a.h.u.k.a("query PushMessageRecordMetaData {\n  user {\n    __typename\n    push_message_record_service {\n      __typename\n      ...PushMessageRecordMetaData\n    }\n  }\n}\nfragment PushMessageRecordMetaData on PushMessageRecordService {\n  __typename\n  unread_count\n  total_count\n  subtitle\n}")

        private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
            override fun name() = "PushMessageRecordMetaData"
        }

    }
}
