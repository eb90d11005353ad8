package unnamed

import f3.a.a.h.q
import f3.a.a.h.s
import f3.a.a.h.u.f
import f3.a.a.h.u.k
import f3.a.a.h.u.m
import f3.a.a.h.u.n
import f3.a.a.h.u.o
import app.contact.HermesContactFragment

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName")
class GetHermesContactQuery(val contactGuid: String) :
    f3.a.a.h.o<GetHermesContactQuery.Data, GetHermesContactQuery.Data, f3.a.a.h.m.b> {

  // Hash identifying this query.
  override fun b() : String = OPERATION_ID

  /**
   * The document text sent to the server; it declares the getHermesContact operation and the
   * HermesContactFragment selection read by Fragments.
   */
  override fun d() : String = GetHermesContactQuery.QUERY_DOCUMENT

  override fun name() : f3.a.a.h.n = GetHermesContactQuery.OPERATION_NAME

  override fun f() : f3.a.a.h.m.b = variables

  // The data is returned unchanged.
  override fun e(data: Data) : Data = data


  // Reads the response into Data.
  @Suppress("UNCHECKED_CAST")
  override fun c(): m<Data> = m { reader -> Data.invoke(reader) }

  @Suppress("UNCHECKED_CAST")
  override fun a(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: s): m3.i =
      f3.a.a.h.u.h.a(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Excluded from Java serialization; the map and writer are built from contactGuid, so equals and
   * hashCode need only that field.
   */
  @Transient
  private val variables: f3.a.a.h.m.b = object : f3.a.a.h.m.b {
    // A fresh mutable map is built on every call, so callers never share one instance.
    override fun c(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["contactGuid"] = this@GetHermesContactQuery.contactGuid
    }

    // The key written here must match the variable name declared in the query document and in the
    // field arguments of Data.FIELDS.
    override fun b(): f = f { writer ->
      writer.g("contactGuid", contactGuid)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetHermesContactQuery) return false

    if (contactGuid != other.contactGuid) return false
    return true
  }

  override fun hashCode(): Int = contactGuid.hashCode()

  override fun toString(): String = "GetHermesContactQuery(contactGuid=$contactGuid)"

  /**
   * Holds the root of the response; hermesContactQuery is nullable because its field is declared
   * optional in FIELDS.
   */
  class Data(
    val hermesContactQuery: HermesContactQuery?
  ) : f3.a.a.h.m.a {
    override fun a(): n = n { writer ->
      writer.c(FIELDS[0], hermesContactQuery?.marshaller())
    }

    override fun toString(): String = "Data(hermesContactQuery=$hermesContactQuery)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (hermesContactQuery != other.hermesContactQuery) return false
      return true
    }

    override fun hashCode(): Int = hermesContactQuery?.hashCode() ?: 0

    companion object {
      /**
       * The argument map refers to the operation variable contactGuid by name rather than by
       * value, so the same field definition serves every instance.
       */
      private val FIELDS: Array<q> = arrayOf(
        q.g.h("hermesContactQuery", "hermesContactQuery", mapOf<String, Any>("contactGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "contactGuid")), true, null)
      )

      /**
       * A null hermesContactQuery in the response yields Data(null) rather than failing.
       */
      operator fun invoke(reader: o): Data {
        val hermesContactQuery = reader.d(FIELDS[0]) { reader ->
          HermesContactQuery.invoke(reader)
        }
        return Data(hermesContactQuery)
      }
    }
  }

  class HermesContactQuery(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then lets the fragment write its own fields into the same object.
     */
    fun marshaller(): n = n { writer ->
      writer.f(FIELDS[0], __typename)
      fragments.marshaller().a(writer)
    }

    override fun toString(): String =
        "HermesContactQuery(__typename=$__typename, fragments=$fragments)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is HermesContactQuery) return false

      if (__typename != other.__typename) return false
      if (fragments != other.fragments) return false
      return true
    }

    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    companion object {
      /**
       * Both entries describe __typename; invoke and marshaller only read index 0.
       */
      private val FIELDS: Array<q> = arrayOf(
        q.g.i("__typename", "__typename", null, false, null),
        q.g.i("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: o): HermesContactQuery {
        // Throws if __typename is absent, since the field is declared non-optional.
        val __typename = reader.j(FIELDS[0])!!
        // Fragments reads from the same reader and object, not from a nested field.
        val fragments = Fragments.invoke(reader)
        return HermesContactQuery(__typename, fragments)
      }
    }

    class Fragments(
      val hermesContactFragment: HermesContactFragment
    ) {
      fun marshaller(): n = n { writer ->
        writer.g(hermesContactFragment.marshaller())
      }

      override fun toString(): String =
          "Fragments(hermesContactFragment=$hermesContactFragment)"

      override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Fragments) return false

        if (hermesContactFragment != other.hermesContactFragment) return false
        return true
      }

      override fun hashCode(): Int = hermesContactFragment.hashCode()

      companion object {
        // The fragment field is keyed on __typename, so the reader selects the fragment by the
        // object's type.
        private val FIELDS: Array<q> = arrayOf(
          q.g.e("__typename", "__typename", null)
        )

        operator fun invoke(reader: o): Fragments {
          // Throws if the fragment could not be read, since hermesContactFragment is non-null.
          val hermesContactFragment = reader.b(FIELDS[0]) { reader ->
            HermesContactFragment.invoke(reader)
          }!!
          return Fragments(hermesContactFragment)
        }
      }
    }
  }

  companion object {
    /**
     * A fixed hash sent in place of the document when queries are persisted; it must change
     * whenever QUERY_DOCUMENT changes.
     */
    const val OPERATION_ID: String = "82f698cdd442d2f1ab6b694e3e655cdfdddc461cf0e12f40d8b7844df0befa62"

    private val QUERY_DOCUMENT: String = k.a("""|query getHermesContact(${'$'}contactGuid: String!) {
                                  |  hermesContactQuery(contactGuid: ${'$'}contactGuid) {
                                  |    __typename
                                  |    ... HermesContactFragment
                                  |  }
                                  |}
                                  |fragment HermesContactFragment on HermesContact {
                                  |  __typename
                                  |  guid
                                  |  cellPhone
                                  |  createdAt
                                  |  updatedAt
                                  |  lastName
                                  |  homePhone
                                  |  workPhone
                                  |  email
                                  |  firstName
                                  |  connection {
                                  |    __typename
                                  |    createdAt
                                  |    crmContactId
                                  |    snContactGuid
                                  |    crmContactVendor
                                  |    guid
                                  |    snContactType
                                  |    snOwnerGuid
                                  |    snOwnerType
                                  |    updatedAt
                                  |  }
                                  |}""".trimMargin())

    private val OPERATION_NAME: f3.a.a.h.n = object : f3.a.a.h.n {
      override fun name(): String = "getHermesContact"
    }
  }
}
