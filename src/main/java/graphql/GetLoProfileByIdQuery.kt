/*
 * Runs getLoProfileById with a required id and reads the reply's optional loProfile, which holds
 * only __typename and a nullable id. The id is sent as the ID scalar by the variables marshaller
 * and as a raw string in valueMap. responseFieldMapper passes the reader to Data.invoke, which
 * calls LoProfile.invoke only when the object is present.
 */
package graphql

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
 * id is required and has no Input wrapper, which matches ID! in QUERY_DOCUMENT, so it is sent on
 * every request.
 */
data class GetLoProfileByIdQuery(
  val id: String
) : ApolloQuery<GetLoProfileByIdQuery.Data, GetLoProfileByIdQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Always holds exactly one entry, id.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["id"] = this@GetLoProfileByIdQuery.id
    }

    // Converts id through the ID scalar adapter, unlike valueMap, which stores the plain string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("id", CustomType.ID, this@GetLoProfileByIdQuery.id)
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

  /**
   * loProfile is null when the reply has no profile for the id.
   */
  data class Data(
    val loProfile: LoProfile?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loProfile?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loProfile", "loProfile", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loProfile = readObject<LoProfile>(RESPONSE_FIELDS[0]) { reader -> LoProfile(reader) }
        )
      }
    }
  }

  /**
   * Has the same shape as GetLoProfileByEmailQuery.LoProfile but is a separate nested type, so
   * values of one cannot be passed where the other is expected.
   */
  data class LoProfile(
    val __typename: String,
    val id: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@LoProfile.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@LoProfile.id)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null)
      )

      operator fun invoke(reader: ResponseReader): LoProfile = reader.run {
        LoProfile(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)
        )
      }
    }
  }

  companion object {
    /**
     * This is a fixed value returned by operationId(). It is not derived from QUERY_DOCUMENT, so
     * editing the document leaves it as is.
     */
    val OPERATION_ID: String = "6ba3ef5c24f463bf8687537ac676bfc9c0d6181bd06192ff1f1a48601651dcbe"

    /**
     * The escaped \$id must match the valueMap key id.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getLoProfileById(\$id: ID!) {\n" +
        "  loProfile(id: \$id) {\n" +
        "    __typename\n" +
        "    id\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getLoProfileById"
    }
  }
}
