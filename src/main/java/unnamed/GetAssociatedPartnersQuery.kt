/*
 * Defines a GraphQL query that takes a required loan id and fetches the associated_partners
 * object, with a sellers agent, a buyers agent and a list of related contacts, each as a typed
 * Kotlin object. The loanGuid constructor argument feeds the variables object, which exposes it
 * both as a plain map and through a marshaller that writes it as an ID scalar. Parsing goes from
 * Data.invoke into Partners.invoke, which reads the two agent objects and the contact list with
 * their own nested readers. Every nested type keeps a private RESPONSE_FIELDS array whose indices
 * its reader and its marshaller share, and the three person types use the same six-field layout.
 */
package unnamed

import com.apollographql.apollo.api.Input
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
import unnamed.ApolloQuery

/**
 * loanGuid is the only input and is non-null, matching the ID! type declared in the document; as a
 * data class, two queries are equal when their loanGuid values are equal.
 */
data class GetAssociatedPartnersQuery(
  val loanGuid: String
) : ApolloQuery<GetAssociatedPartnersQuery.Data, GetAssociatedPartnersQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Always holds exactly one entry, loanGuid, since the value cannot be absent.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@GetAssociatedPartnersQuery.loanGuid
    }

    // Written as an ID custom scalar, so the scalar adapters passed to composeRequestBody control
    // how it is serialized.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@GetAssociatedPartnersQuery.loanGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Returns the same Variables object on every call.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response; partners is null when associated_partners is null.
   */
  data class Data(
    val partners: Partners?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.partners?.marshaller())
    }

    companion object {
      /**
       * The argument map binds loan_guid to the loanGuid variable, so the field's arguments are
       * resolved from the variables at run time instead of a literal.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("associated_partners", "associated_partners", mapOf<String, Any?>(
          "loan_guid" to mapOf<String, Any?>(
            "kind" to "Variable",
            "variableName" to "loanGuid")), true, null)
      )

      /**
       * readObject calls the lambda only for a present object; a null field gives null partners.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          partners = readObject<Partners>(RESPONSE_FIELDS[0]) { reader -> Partners(reader) }
        )
      }
    }
  }

  /**
   * Only __typename is required here; guid is nullable, unlike the guid in the external record and
   * user queries.
   */
  data class SellersAgent(
    val __typename: String,
    val guid: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@SellersAgent.__typename)
      // guid is an ID custom scalar; the cast matches the forCustomType entry at index 1.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@SellersAgent.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@SellersAgent.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@SellersAgent.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@SellersAgent.email)
      writer.writeString(RESPONSE_FIELDS[5], this@SellersAgent.phone)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null)
      )

      /**
       * Only __typename is forced with !!, so a missing __typename throws NullPointerException
       * while other null fields stay null.
       */
      operator fun invoke(reader: ResponseReader): SellersAgent = reader.run {
        SellersAgent(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[2]),
          lastName = readString(RESPONSE_FIELDS[3]),
          email = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }

  /**
   * Same six fields and rules as SellersAgent but a separate type for the buyers_agent selection.
   */
  data class BuyersAgent(
    val __typename: String,
    val guid: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@BuyersAgent.__typename)
      // Written through the ID custom type, like the guid of SellersAgent.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@BuyersAgent.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@BuyersAgent.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@BuyersAgent.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@BuyersAgent.email)
      writer.writeString(RESPONSE_FIELDS[5], this@BuyersAgent.phone)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null)
      )

      /**
       * Throws on a null __typename; all other fields accept null.
       */
      operator fun invoke(reader: ResponseReader): BuyersAgent = reader.run {
        BuyersAgent(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[2]),
          lastName = readString(RESPONSE_FIELDS[3]),
          email = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }

  /**
   * One entry of related_contacts, with the same layout as the agent types.
   */
  data class RelatedContact(
    val __typename: String,
    val guid: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@RelatedContact.__typename)
      // Index 1 must stay a CustomTypeField for this cast to succeed.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@RelatedContact.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@RelatedContact.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@RelatedContact.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@RelatedContact.email)
      writer.writeString(RESPONSE_FIELDS[5], this@RelatedContact.phone)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null)
      )

      /**
       * As with the agents, only __typename must be present.
       */
      operator fun invoke(reader: ResponseReader): RelatedContact = reader.run {
        RelatedContact(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[2]),
          lastName = readString(RESPONSE_FIELDS[3]),
          email = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }

  /**
   * relatedContacts is nullable at two levels: the list itself and each entry.
   */
  data class Partners(
    val __typename: String,
    val sellersAgent: SellersAgent?,
    val buyersAgent: BuyersAgent?,
    val relatedContacts: List<RelatedContact?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Partners.__typename)
      // A null agent writes a null object for its field.
      writer.writeObject(RESPONSE_FIELDS[1], this@Partners.sellersAgent?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], this@Partners.buyersAgent?.marshaller())
      // A null list writes no items in the lambda; null entries are written as null objects
      // through it?.marshaller(), so positions are kept.
      writer.writeList(RESPONSE_FIELDS[3], this@Partners.relatedContacts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * Index 3 is declared as a list; the entries are read as objects in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("sellers_agent", "sellers_agent", null, true, null),
        ResponseField.forObject("buyers_agent", "buyers_agent", null, true, null),
        ResponseField.forList("related_contacts", "related_contacts", null, true, null)
      )

      /**
       * Each list item is read with readObject, and null items are kept as null entries rather
       * than dropped or rejected.
       */
      operator fun invoke(reader: ResponseReader): Partners = reader.run {
        Partners(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          sellersAgent = readObject<SellersAgent>(RESPONSE_FIELDS[1]) { reader -> SellersAgent(reader) },
          buyersAgent = readObject<BuyersAgent>(RESPONSE_FIELDS[2]) { reader -> BuyersAgent(reader) },
          relatedContacts = readList<RelatedContact>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<RelatedContact> { reader -> RelatedContact(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * A fixed string, not derived from QUERY_DOCUMENT while running, so it does not follow edits
     * to the document.
     */
    val OPERATION_ID: String = "cc88ed7cb2692a4983061b9cc4cadb231b4112d6b7f9292f71edbe07fdf3e84d"

    /**
     * $loanGuid is declared ID!, so the server rejects a request without it; each sub-selection
     * must match the RESPONSE_FIELDS of its type.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getAssociatedPartners(\$loanGuid: ID!) {\n" +
        "  associated_partners(loan_guid: \$loanGuid) {\n" +
        "    __typename\n" +
        "    sellers_agent {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      phone\n" +
        "    }\n" +
        "    buyers_agent {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      phone\n" +
        "    }\n" +
        "    related_contacts {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      phone\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returns getAssociatedPartners, the name in the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getAssociatedPartners"
    }
  }
}
