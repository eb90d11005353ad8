/*
 * Defines a GraphQL query that looks up a servicer_profile by a required ID and reads the url from
 * its settings. Unlike queries built on Input arguments, the single argument here is always sent.
 * Parsing runs from responseFieldMapper into Data, then ServicerProfile, then Settings. The
 * marshallers write those objects back using the same RESPONSE_FIELDS indices.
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
 * The argument is a plain String rather than an Input, which matches the non-null ID! variable in
 * QUERY_DOCUMENT.
 */
data class GetServicerNameQuery(
  val servicerProfileGuid: String
) : ApolloQuery<GetServicerNameQuery.Data, GetServicerNameQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The value is always added to the map, because there is no absent state to check.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["servicerProfileGuid"] = this@GetServicerNameQuery.servicerProfileGuid
    }

    // writeCustom with CustomType.ID sends the value through the scalar adapter for ID, while
    // valueMap holds the raw string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("servicerProfileGuid", CustomType.ID, this@GetServicerNameQuery.servicerProfileGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing starts here, with Data built from the root reader.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * servicerProfile is optional, so a lookup that finds nothing still parses to a Data whose
   * servicerProfile is null.
   */
  data class Data(
    val servicerProfile: ServicerProfile?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.servicerProfile?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("servicer_profile", "servicer_profile", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          servicerProfile = readObject<ServicerProfile>(RESPONSE_FIELDS[0]) { reader -> ServicerProfile(reader) }
        )
      }
    }
  }

  /**
   * url may be null; __typename is required and asserted with !! in invoke.
   */
  data class Settings(
    val __typename: String,
    val url: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Settings.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Settings.url)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("url", "url", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Settings = reader.run {
        Settings(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          url = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * settings is optional, and a null settings object is written back as null by this marshaller.
   */
  data class ServicerProfile(
    val __typename: String,
    val settings: Settings?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ServicerProfile.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@ServicerProfile.settings?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("settings", "settings", null, true, null)
      )

      /**
       * The nested settings object gets its own reader, which is passed to Settings(reader).
       */
      operator fun invoke(reader: ResponseReader): ServicerProfile = reader.run {
        ServicerProfile(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          settings = readObject<Settings>(RESPONSE_FIELDS[1]) { reader -> Settings(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "2954039cbd457c3a0db9479aaf083a2544d9767cea35f50a7a949932e069ac84"

    /**
     * $servicerProfileGuid is declared ID! and bound to the guid argument of servicer_profile. Its
     * name must match the key written by valueMap and marshaller.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getServicerName(\$servicerProfileGuid: ID!) {\n" +
        "  servicer_profile(guid: \$servicerProfileGuid) {\n" +
        "    __typename\n" +
        "    settings {\n" +
        "      __typename\n" +
        "      url\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * The name matches the query name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getServicerName"
    }
  }
}
