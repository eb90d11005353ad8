/*
 * Defines the appUser GraphQL query, which takes no variables and fetches the app_users list. For
 * each user it asks for identifiers, names, contact details, last activity time, partner,
 * servicer, and linked loans and loan applications. Requests go out through composeRequestBody
 * using OPERATION_ID and QUERY_DOCUMENT. Responses come back through responseFieldMapper into
 * Data, and each Node in Data's list builds its nested Email, PhoneNumbers, Partner, Servicer,
 * Loan and LoanApp objects from the same reader. Every response type keeps its fields private
 * behind accessor functions and pairs a RESPONSE_FIELDS array with an invoke reader and a
 * marshaller that use the same indexes.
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
 * The class holds no state, so every instance produces the same request and parses responses the
 * same way.
 */
class AppUserQuery : ApolloQuery<AppUserQuery.Data, AppUserQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * The document declares no variables, so the shared empty variables object is returned instead
   * of one built per instance.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing starts at Data.invoke, which reads the app_users list and builds each Node in turn.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * nodes holds the app_users list under a different property name and is reached from outside
   * only through nodes().
   */
  data class Data(
    private val nodes: List<Node?>?
  ) : Operation.Data {
    // A null element is written as a null object, so list positions survive a write.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun nodes(): List<Node?>? = nodes

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("app_users", "app_users", null, true, null)
      )

      /**
       * Null elements stay null in the resulting list, unlike Node.loans and Node.loanApps, where
       * any null element throws.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          nodes = readList<Node>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<Node> { reader -> Node(reader) } }
        )
      }
    }
  }

  data class Email(
    private val __typename: String,
    private val address: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Email.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Email.address)
    }

    fun __typename(): String = __typename

    fun address(): String? = address

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("address", "address", null, true, null)
      )

      /**
       * address is optional, so an email object without an address gives address null, while
       * __typename must be present or the !! throws a NullPointerException.
       */
      operator fun invoke(reader: ResponseReader): Email = reader.run {
        Email(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          address = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  data class PhoneNumbers(
    private val __typename: String,
    private val cell: String?,
    private val work: String?,
    private val home: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PhoneNumbers.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PhoneNumbers.cell)
      writer.writeString(RESPONSE_FIELDS[2], this@PhoneNumbers.work)
      writer.writeString(RESPONSE_FIELDS[3], this@PhoneNumbers.home)
    }

    fun __typename(): String = __typename

    fun cell(): String? = cell

    fun work(): String? = work

    fun home(): String? = home

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("cell", "cell", null, true, null),
        ResponseField.forString("work", "work", null, true, null),
        ResponseField.forString("home", "home", null, true, null)
      )

      /**
       * The three numbers are read independently; a response with only cell set gives work and
       * home null.
       */
      operator fun invoke(reader: ResponseReader): PhoneNumbers = reader.run {
        PhoneNumbers(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          cell = readString(RESPONSE_FIELDS[1]),
          work = readString(RESPONSE_FIELDS[2]),
          home = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  data class Partner(
    private val __typename: String,
    private val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Partner.__typename)
      // The cast is needed because RESPONSE_FIELDS is typed as ResponseField. It holds only
      // because index 1 is built with forCustomType, so reordering the array without updating the
      // index would throw a ClassCastException.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Partner.guid)
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      /**
       * guid is converted from the response through the CustomType.ID adapter into a String, and
       * stays null when the response has none.
       */
      operator fun invoke(reader: ResponseReader): Partner = reader.run {
        Partner(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Servicer has the same fields as Partner, a __typename and an optional ID guid, but is a
   * separate type with its own RESPONSE_FIELDS.
   */
  data class Servicer(
    private val __typename: String,
    private val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Servicer.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Servicer.guid)
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): Servicer = reader.run {
        Servicer(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * guid defaults to null only for direct construction; invoke always passes the value read from
   * the response.
   */
  data class Loan(
    private val __typename: String,
    private val guid: String? = null
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Loan.guid)
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  data class LoanApp(
    private val __typename: String,
    private val guid: String? = null
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoanApp.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoanApp.guid)
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null)
      )

      /**
       * Reads like Loan: __typename is required, and guid goes through the CustomType.ID adapter
       * and may be null.
       */
      operator fun invoke(reader: ResponseReader): LoanApp = reader.run {
        LoanApp(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  /**
   * Every field except __typename is nullable. loans and loanApps are nullable lists whose
   * elements are typed non-null, which invoke enforces.
   */
  data class Node(
    private val __typename: String,
    private val guid: String?,
    private val id: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val phone: String?,
    private val email: Email?,
    private val lastActivityAt: java.util.Date?,
    private val phoneNumbers: PhoneNumbers?,
    private val partner: Partner?,
    private val servicer: Servicer?,
    private val loanGuid: String?,
    private val allowLoanAppAccess: Boolean?,
    private val loans: List<Loan>?,
    private val loanApps: List<LoanApp>?
  ) {
    /**
     * Fields are written in RESPONSE_FIELDS order and each index must name the matching field:
     * index 7 writes lastActivityAt as a custom scalar through the ISO8601DATETIME adapter, and
     * index 12 writes allowLoanAppAccess as a boolean.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Node.guid)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@Node.id)
      writer.writeString(RESPONSE_FIELDS[3], this@Node.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@Node.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@Node.phone)
      writer.writeObject(RESPONSE_FIELDS[6], this@Node.email?.marshaller())
      writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@Node.lastActivityAt)
      writer.writeObject(RESPONSE_FIELDS[8], this@Node.phoneNumbers?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[9], this@Node.partner?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[10], this@Node.servicer?.marshaller())
      writer.writeCustom(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField, this@Node.loanGuid)
      writer.writeBoolean(RESPONSE_FIELDS[12], this@Node.allowLoanAppAccess)
      // Each loan is written as an object through Loan.marshaller(), so every element keeps both
      // __typename and guid.
      writer.writeList(RESPONSE_FIELDS[13], this@Node.loans) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(RESPONSE_FIELDS[14], this@Node.loanApps) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun guid(): String? = guid

    fun id(): String? = id

    fun firstName(): String? = firstName

    fun lastName(): String? = lastName

    fun phone(): String? = phone

    fun email(): Email? = email

    fun lastActivityAt(): java.util.Date? = lastActivityAt

    fun phoneNumbers(): PhoneNumbers? = phoneNumbers

    fun partner(): Partner? = partner

    fun servicer(): Servicer? = servicer

    fun loanGuid(): String? = loanGuid

    fun allowLoanAppAccess(): Boolean? = allowLoanAppAccess

    fun loans(): List<Loan>? = loans

    fun loanApps(): List<LoanApp>? = loanApps

    companion object {
      /**
       * The snake_case names serve as both the response key and the schema field, while the Kotlin
       * properties use camelCase; for example, first_name at index 3 fills firstName. Any change
       * here must be mirrored in invoke, marshaller and QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forObject("email", "email", null, true, null),
        ResponseField.forCustomType("last_activity_at", "last_activity_at", null, true, CustomType.ISO8601DATETIME, null),
        ResponseField.forObject("phone_numbers", "phone_numbers", null, true, null),
        ResponseField.forObject("partner", "partner", null, true, null),
        ResponseField.forObject("servicer", "servicer", null, true, null),
        ResponseField.forCustomType("loan_guid", "loan_guid", null, true, CustomType.ID, null),
        ResponseField.forBoolean("allow_loan_app_access", "allow_loan_app_access", null, true, null),
        ResponseField.forList("loans", "loans", null, true, null),
        ResponseField.forList("loan_apps", "loan_apps", null, true, null)
      )

      /**
       * ID fields are read as String and last_activity_at as java.util.Date through the scalar
       * adapters; producing a Date depends on the adapter configured for
       * CustomType.ISO8601DATETIME.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          id = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[3]),
          lastName = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5]),
          email = readObject<Email>(RESPONSE_FIELDS[6]) { reader -> Email(reader) },
          lastActivityAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField),
          phoneNumbers = readObject<PhoneNumbers>(RESPONSE_FIELDS[8]) { reader -> PhoneNumbers(reader) },
          partner = readObject<Partner>(RESPONSE_FIELDS[9]) { reader -> Partner(reader) },
          servicer = readObject<Servicer>(RESPONSE_FIELDS[10]) { reader -> Servicer(reader) },
          loanGuid = readCustomType<String>(RESPONSE_FIELDS[11] as ResponseField.CustomTypeField),
          allowLoanAppAccess = readBoolean(RESPONSE_FIELDS[12]),
          loans = readList<Loan>(RESPONSE_FIELDS[13]) { reader -> reader.readObject<Loan> { reader -> Loan(reader) } }?.map { it!! },
          loanApps = readList<LoanApp>(RESPONSE_FIELDS[14]) { reader -> reader.readObject<LoanApp> { reader -> LoanApp(reader) } }?.map { it!! }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "4459b3820ca7de919adf7b4ab53d81fd37b172e9e7d34ddfbe05dc4604c3c6b1"

    /**
     * The selection order mirrors RESPONSE_FIELDS in Node, Email and PhoneNumbers. Adding a field
     * means updating the document, the array, invoke and marshaller together.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query appUser {\n" +
        "  app_users {\n" +
        "    __typename\n" +
        "    guid\n" +
        "    id\n" +
        "    first_name\n" +
        "    last_name\n" +
        "    phone\n" +
        "    email {\n" +
        "      __typename\n" +
        "      address\n" +
        "    }\n" +
        "    last_activity_at\n" +
        "    phone_numbers {\n" +
        "      __typename\n" +
        "      cell\n" +
        "      work\n" +
        "      home\n" +
        "    }\n" +
        "    partner {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "    servicer {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "    loan_guid\n" +
        "    allow_loan_app_access\n" +
        "    loans {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "    loan_apps {\n" +
        "      __typename\n" +
        "      guid\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * This name must match the operation name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "appUser"
    }
  }
}
