/*
 * Issues the shareSummary GraphQL query, which takes no arguments, and converts the summary object
 * and its contact list into immutable Kotlin values. The response reader descends from
 * responseFieldMapper to Data, then to ShareSummary, then to one Contact per list entry. The
 * marshallers emit that tree back in the same order. Each class reads and writes by position in
 * its private RESPONSE_FIELDS, which must line up with invoke, marshaller and the field list in
 * QUERY_DOCUMENT.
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

class ShareSummaryQuery : ApolloQuery<ShareSummaryQuery.Data, ShareSummaryQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is passed back as is, since the operation's data type and its result type are the same
   * class.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The query has no variables, so the empty variable set is returned and no arguments are sent.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Builds the request body from this operation, and the flags control whether the operation id
   * and the query text are placed in it.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val shareSummary: ShareSummary?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.shareSummary?.marshaller())
    }

    fun shareSummary(): ShareSummary? = shareSummary

    companion object {
      /**
       * The field is declared nullable, so when the response holds no shareSummary, shareSummary()
       * returns null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("shareSummary", "shareSummary", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          shareSummary = readObject<ShareSummary>(RESPONSE_FIELDS[0]) { reader -> ShareSummary(reader) }
        )
      }
    }
  }

  /**
   * The response key display_name maps onto displayName, and only name and displayName accept
   * null.
   */
  data class Contact(
    private val __typename: String,
    private val name: String?,
    private val displayName: String?,
    private val email: String,
    private val phone: String
  ) {
    /**
     * Writes each value at the index and response name of its RESPONSE_FIELDS entry, mirroring the
     * order in which invoke reads them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contact.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Contact.name)
      writer.writeString(RESPONSE_FIELDS[2], this@Contact.displayName)
      writer.writeString(RESPONSE_FIELDS[3], this@Contact.email)
      writer.writeString(RESPONSE_FIELDS[4], this@Contact.phone)
    }

    fun __typename(): String = __typename

    fun name(): String? = name

    fun displayName(): String? = displayName

    fun email(): String = email

    fun phone(): String = phone

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("display_name", "display_name", null, true, null),
        ResponseField.forString("email", "email", null, false, null),
        ResponseField.forString("phone", "phone", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Contact = reader.run {
        // The !! on __typename, email and phone turns a null or absent value into a
        // NullPointerException, so no Contact is built without them.
        Contact(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          name = readString(RESPONSE_FIELDS[1]),
          displayName = readString(RESPONSE_FIELDS[2]),
          email = readString(RESPONSE_FIELDS[3])!!,
          phone = readString(RESPONSE_FIELDS[4])!!
        )
      }
    }
  }

  data class ShareSummary(
    private val __typename: String,
    private val contacts: List<Contact>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ShareSummary.__typename)
      // A null contacts list is forwarded to writeList, and each present contact is written
      // through its own marshaller.
      writer.writeList(RESPONSE_FIELDS[1], this@ShareSummary.contacts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun contacts(): List<Contact>? = contacts

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("contacts", "contacts", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ShareSummary = reader.run {
        // A null list becomes null contacts, while any null element makes map { it!! } throw and
        // fails the entire ShareSummary.
        ShareSummary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          contacts = readList<Contact>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Contact> { reader -> Contact(reader) } }?.map { it!! }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this opaque value as the operation's identifier.
     */
    val OPERATION_ID: String = "53be3d72afc9ba02091d725b8cd0a6c843073c338e268506bb8d582ba42512ba"

    /**
     * The selection set here lists the same response names, in the same nesting, that the
     * RESPONSE_FIELDS arrays read.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query shareSummary {\n" +
        "  shareSummary {\n" +
        "    __typename\n" +
        "    contacts {\n" +
        "      __typename\n" +
        "      name\n" +
        "      display_name\n" +
        "      email\n" +
        "      phone\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * name() returns shareSummary, which matches the name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "shareSummary"
    }
  }
}
