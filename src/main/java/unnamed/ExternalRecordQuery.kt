/*
 * Defines a variable-free GraphQL query for the single nullable external_record object and turns
 * its JSON response into typed Kotlin values. The outer class gives the request layer its fixed
 * operation id, minified document, name and empty variables, and composeRequestBody builds the
 * request from them. responseFieldMapper hands a ResponseReader to Data.invoke, which reads the
 * one object field and passes a nested reader to ExternalRecordData.invoke. Each nested type keeps
 * a private RESPONSE_FIELDS array; its reader and its marshaller address the same entries by
 * index, so order matters.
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

class ExternalRecordQuery : ApolloQuery<ExternalRecordQuery.Data, ExternalRecordQuery.Data, Operation.Variables> {
  /**
   * Returns the fixed OPERATION_ID string, which composeRequestBody can send depending on the
   * flags it receives.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Data is both the operation's data type and the result type, so the response passes through
   * unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The query declares no variables, so the shared empty instance is returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Each parse starts at Data.invoke with the root reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The two flags choose whether the document text and the persisted-query id go into the body;
   * scalarTypeAdapters serialize custom scalars.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response; externalRecord is null when the server returns null for external_record.
   */
  data class Data(
    private val externalRecord: ExternalRecordData?
  ) : Operation.Data {
    // A null record writes a null object for the field, not an empty one.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.externalRecord?.marshaller())
    }

    fun externalRecord(): ExternalRecordData? = externalRecord

    companion object {
      /**
       * One nullable object field; index 0 is shared by invoke and marshaller.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("external_record", "external_record", null, true, null)
      )

      /**
       * readObject calls the lambda only when the field holds an object, so a null field yields a
       * null externalRecord.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          externalRecord = readObject<ExternalRecordData>(RESPONSE_FIELDS[0]) { reader -> ExternalRecordData(reader) }
        )
      }
    }
  }

  /**
   * Only __typename and guid are required; the other six may be null.
   */
  data class ExternalRecordData(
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
      writer.writeString(RESPONSE_FIELDS[0], this@ExternalRecordData.__typename)
      // guid and id are ID custom scalars, so their entries are cast to CustomTypeField; changing
      // them to another factory makes this cast fail.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@ExternalRecordData.guid)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@ExternalRecordData.id)
      writer.writeString(RESPONSE_FIELDS[3], this@ExternalRecordData.firstName)
      writer.writeString(RESPONSE_FIELDS[4], this@ExternalRecordData.lastName)
      writer.writeString(RESPONSE_FIELDS[5], this@ExternalRecordData.phone)
      writer.writeString(RESPONSE_FIELDS[6], this@ExternalRecordData.email)
      writer.writeString(RESPONSE_FIELDS[7], this@ExternalRecordData.title)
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
       * The fourth argument marks a field optional: false for __typename and guid, which matches
       * the !! in invoke below.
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
       * The !! on __typename and guid throws NullPointerException when the response carries null
       * for either.
       */
      operator fun invoke(reader: ResponseReader): ExternalRecordData = reader.run {
        ExternalRecordData(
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
     * Not computed from QUERY_DOCUMENT at runtime, so editing the document leaves this value
     * unchanged.
     */
    val OPERATION_ID: String = "f6a454e85f30cab8080e1852c559a879e4e86a940b90d378f34e072d3188c73a"

    /**
     * minify strips the layout whitespace; the selected fields must stay in step with
     * ExternalRecordData's RESPONSE_FIELDS.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query externalRecord {\n" +
        "  external_record {\n" +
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
     * Returns the name declared in the document, externalRecord.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "externalRecord"
    }
  }
}
