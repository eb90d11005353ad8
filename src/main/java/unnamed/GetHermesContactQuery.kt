/*
 * Defines a GraphQL query that fetches one contact record by its guid, using the Apollo runtime.
 * The constructor's contactGuid is sent both as the variables map and as a marshalled input field.
 * The minified query document, the operation id and the operation name identify the request. A
 * response is read through Data, then HermesContactQuery, then Fragments, which passes the same
 * reader to HermesContactFragment.parse; each level's marshaller writes the same chain back out.
 * Equality and hashing at every level depend only on the values held, so two queries with the same
 * guid compare equal.
 */
package unnamed

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import app.contact.HermesContactFragment

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName")
class GetHermesContactQuery(val contactGuid: String) :
    ApolloQuery<GetHermesContactQuery.Data, GetHermesContactQuery.Data, com.apollographql.apollo.api.Operation.Variables> {

  // Hash identifying this query.
  override fun operationId() : String = OPERATION_ID

  /**
   * Returns the compact text that QueryDocumentMinifier builds once in the companion, so the
   * whitespace of the raw multi-line literal is not sent.
   */
  override fun queryDocument() : String = GetHermesContactQuery.QUERY_DOCUMENT

  override fun name() : com.apollographql.apollo.api.OperationName = GetHermesContactQuery.OPERATION_NAME

  /**
   * Returns the single Variables instance held in the private field, which is created once per
   * query object.
   */
  override fun variables() : com.apollographql.apollo.api.Operation.Variables = variables

  // The data is returned unchanged.
  override fun wrapData(data: Data?) : Data? = data


  // Reads the response into Data.
  @Suppress("UNCHECKED_CAST")
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { reader -> Data.invoke(reader) }

  /**
   * Hands this object to Apollo's composer, which reads the id, document, name and variables from
   * it; the two flags decide whether the persisted-query hash and the full document text go into
   * the body.
   */
  @Suppress("UNCHECKED_CAST")
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): okio.ByteString =
      com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    // Builds a new map on every call, keyed by the same name the query document declares as its
    // $contactGuid variable.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["contactGuid"] = this@GetHermesContactQuery.contactGuid
    }

    // Writes the guid as a String input; contactGuid is non-null, which matches the String! type
    // declared in the query document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
      writer.writeString("contactGuid", contactGuid)
    }
  }

  /**
   * Only contactGuid is compared, which matches hashCode below.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetHermesContactQuery) return false

    if (contactGuid != other.contactGuid) return false
    return true
  }

  override fun hashCode(): Int = contactGuid.hashCode()

  override fun toString(): String = "GetHermesContactQuery(contactGuid=$contactGuid)"

  /**
   * Root of the parsed response; hermesContactQuery is null when the server returns null for that
   * field, because FIELDS declares it optional.
   */
  class Data(
    val hermesContactQuery: HermesContactQuery?
  ) : com.apollographql.apollo.api.Operation.Data {
    /**
     * Writes through the same FIELDS[0] entry that invoke reads with; a null child is written as a
     * null object.
     */
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeObject(FIELDS[0], hermesContactQuery?.marshaller())
    }

    override fun toString(): String = "Data(hermesContactQuery=$hermesContactQuery)"

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (hermesContactQuery != other.hermesContactQuery) return false
      return true
    }

    /**
     * A null child hashes to 0, so two empty responses get equal hashes, which matches equals.
     */
    override fun hashCode(): Int = hermesContactQuery?.hashCode() ?: 0

    companion object {
      /**
       * One entry: the response name and the field name are both hermesContactQuery, its
       * contactGuid argument is bound to the operation variable of that name, and true marks the
       * field optional.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("hermesContactQuery", "hermesContactQuery", mapOf<String, Any>("contactGuid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "contactGuid")), true, null)
      )

      /**
       * readObject runs the lambda only when the object is present, giving it a reader for that
       * nested object; otherwise the child is null.
       */
      operator fun invoke(reader: ResponseReader): Data {
        val hermesContactQuery = reader.readObject(FIELDS[0]) { reader ->
          HermesContactQuery.invoke(reader)
        }
        return Data(hermesContactQuery)
      }
    }
  }

  /**
   * One contact result: its concrete type name plus the fragment data read from the same JSON
   * object.
   */
  class HermesContactQuery(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * The typename is written first, then the fragment's marshaller adds its fields to this same
     * object rather than to a nested one.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
      writer.writeString(FIELDS[0], __typename)
      fragments.marshaller().marshal(writer)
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

    /**
     * Uses the usual 31-based combination; for example, a typename hash of 5 and a fragments hash
     * of 2 give 31*5+2 = 157.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + fragments.hashCode()
      return result
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * !! throws if __typename is absent, since FIELDS[0] is not optional. Fragments then reads
       * from this same reader, so both levels take data from one JSON object.
       */
      operator fun invoke(reader: ResponseReader): HermesContactQuery {
        val __typename = reader.readString(FIELDS[0])!!
        val fragments = Fragments.invoke(reader)
        return HermesContactQuery(__typename, fragments)
      }
    }

    class Fragments(
      val hermesContactFragment: HermesContactFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeFragment(hermesContactFragment.marshaller())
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
        private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        // The !! turns a missing fragment into an exception, so parsing never produces a Fragments
        // without fragment data.
        operator fun invoke(reader: ResponseReader): Fragments {
          val hermesContactFragment = reader.readFragment(FIELDS[0]) { reader ->
            HermesContactFragment.parse(reader)
          }!!
          return Fragments(hermesContactFragment)
        }
      }
    }
  }

  companion object {
    /**
     * Returned by operationId() and used by the request composer as the persisted-query key.
     */
    const val OPERATION_ID: String = "82f698cdd442d2f1ab6b694e3e655cdfdddc461cf0e12f40d8b7844df0befa62"

    /**
     * Built once when the companion loads: trimMargin removes the | prefixes before minifying, and
     * ${'$'} produces a literal dollar sign so the GraphQL variable is not read as Kotlin string
     * interpolation.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify("""|query getHermesContact(${'$'}contactGuid: String!) {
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

    /**
     * Matches the operation keyword getHermesContact in QUERY_DOCUMENT.
     */
    private val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String = "getHermesContact"
    }
  }
}
