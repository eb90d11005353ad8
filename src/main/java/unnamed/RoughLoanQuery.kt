/*
 * Describes a GraphQL query that loads one loan by its guid and returns the loan's contacts,
 * mapped into Data, Loan and Contact. loanGuid is the single required variable and is written as
 * an ID custom scalar. The body composer sends it with the query text or operation id. Parsing
 * starts at responseFieldMapper and goes from Data to Loan and then to each Contact in the list,
 * and the marshallers write the same tree back using the same field tables.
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

data class RoughLoanQuery(
  val loanGuid: String
) : ApolloQuery<RoughLoanQuery.Data, RoughLoanQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // loanGuid is always present because the query declares it ID!. The map and the marshaller
    // must carry the same single key.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@RoughLoanQuery.loanGuid
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@RoughLoanQuery.loanGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val loan: Loan?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan", "loan", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loan = readObject<Loan>(RESPONSE_FIELDS[0]) { reader -> Loan(reader) }
        )
      }
    }
  }

  /**
   * Every field except __typename may be null, including guid. The reply's first_name and
   * last_name land in firstName and lastName through the field table.
   */
  data class Contact(
    val __typename: String,
    val guid: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contact.__typename)
      // guid is an ID custom scalar, so it goes through the CustomTypeField cast and the scalar
      // adapters, and a null guid is written as null.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Contact.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Contact.firstName)
      writer.writeString(RESPONSE_FIELDS[3], this@Contact.lastName)
      writer.writeString(RESPONSE_FIELDS[4], this@Contact.email)
      writer.writeString(RESPONSE_FIELDS[5], this@Contact.phone)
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
       * Only __typename is forced with !!. The other fields come back null when the reply holds
       * null for them.
       */
      operator fun invoke(reader: ResponseReader): Contact = reader.run {
        Contact(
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

  data class Loan(
    val __typename: String,
    val contacts: List<Contact?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // A null contacts list reaches the lambda as null, so nothing is written for its items. Null
      // entries inside the list are written as null objects.
      writer.writeList(RESPONSE_FIELDS[1], this@Loan.contacts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("contacts", "contacts", null, true, null)
      )

      /**
       * Each list item is read as an object and mapped to Contact, so contacts is null for a null
       * list and holds null for null items.
       */
      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          contacts = readList<Contact>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Contact> { reader -> Contact(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "7723cb0ea616532efc823a08b946763f19d2d1011e1848256582dec26c21ef85"

    /**
     * The $loanGuid name must equal the variable key above. The selection must include every field
     * the Loan and Contact tables read, or a required one like __typename will fail on !!.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query roughLoan(\$loanGuid: ID!) {\n" +
        "  loan(guid: \$loanGuid) {\n" +
        "    __typename\n" +
        "    contacts {\n" +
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

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "roughLoan"
    }
  }
}
