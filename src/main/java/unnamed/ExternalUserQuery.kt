/*
 * Defines a GraphQL query without variables for the single nullable external_user object and maps
 * its response into typed values. The outer class supplies the fixed id, minified document, name
 * and empty variables from which composeRequestBody builds a request. Parsing starts in
 * Data.invoke, which reads the one object field and hands a nested reader to ExternalData.invoke.
 * Each nested type's RESPONSE_FIELDS array is indexed the same way by its reader and its
 * marshaller, which writes the values back out in the same order.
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

class ExternalUserQuery : ApolloQuery<ExternalUserQuery.Data, ExternalUserQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID string; whether it goes into the body depends on the flags
   * given to composeRequestBody.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data serves as both the data type and the result type, so the value is returned as given, null
   * included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * No arguments are declared, so the shared empty variables are used.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Every response parse enters at Data.invoke with the root reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Flags choose whether the document text and the persisted-query id are included;
   * scalarTypeAdapters serialize custom scalars.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response; externalUser is null when external_user comes back null.
   */
  data class Data(
    private val externalUser: ExternalData?
  ) : Operation.Data {
    // A null user writes a null object for the field.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.externalUser?.marshaller())
    }

    fun externalUser(): ExternalData? = externalUser

    companion object {
      /**
       * A single nullable object field at index 0, read and written by the same index.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("external_user", "external_user", null, true, null)
      )

      /**
       * The lambda runs only when external_user holds an object; otherwise externalUser is null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          externalUser = readObject<ExternalData>(RESPONSE_FIELDS[0]) { reader -> ExternalData(reader) }
        )
      }
    }
  }

  /**
   * __typename and guid are required; id and the contact fields may be null.
   */
  data class ExternalData(
    private val __typename: String,
    private val guid: String,
    private val id: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val phone: String?,
    private val email: String?,
    private val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ExternalData.__typename)
      // guid and id are ID custom scalars, read and written through a CustomTypeField cast that
      // fails if the array entry is built by another factory.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@ExternalData.guid)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@ExternalData.id)
      writer.writeString(RESPONSE_FIELDS[3], this@ExternalData.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@ExternalData.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@ExternalData.phone)
      writer.writeString(RESPONSE_FIELDS[6], this@ExternalData.email)
      writer.writeString(RESPONSE_FIELDS[7], this@ExternalData.title)
    }

    fun __typename(): String = __typename

    fun guid(): String = guid

    fun id(): String? = id

    fun firstName(): String? = firstName

    fun lastName(): String? = lastName

    fun phone(): String? = phone

    fun email(): String? = email

    fun title(): String? = title

    companion object {
      /**
       * Optional flags: false for __typename and guid only, matching the !! in invoke.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * A null __typename or guid makes the !! throw NullPointerException and aborts the parse.
       */
      operator fun invoke(reader: ResponseReader): ExternalData = reader.run {
        ExternalData(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          id = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          firstName = readString(RESPONSE_FIELDS[3]),
          lastName = readString(RESPONSE_FIELDS[4]),
          phone = readString(RESPONSE_FIELDS[5]),
          email = readString(RESPONSE_FIELDS[6]),
          title = readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  companion object {
    /**
     * A fixed string, not computed from QUERY_DOCUMENT, so a document edit does not change it.
     */
    val OPERATION_ID: String = "1a9b744252d841b4855b6625e2996c975271ebc8094e16f8a7976514da8462f8"

    /**
     * The fields selected here must match ExternalData's RESPONSE_FIELDS entry for entry; minify
     * only removes layout whitespace.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query externalUser {\n" +
        "  external_user {\n" +
        "    __typename\n" +
        "    guid\n" +
        "    id\n" +
        "    first_name\n" +
        "    last_name\n" +
        "    phone\n" +
        "    email\n" +
        "    title\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returns externalUser, the name declared in the document.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "externalUser"
    }
  }
}
