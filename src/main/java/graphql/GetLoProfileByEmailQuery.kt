/*
 * Runs getLoProfileByEmail, which passes one optional email both to loProfile as its email
 * argument and to servicers as its search argument. The reply is read into Data, which holds a
 * nullable LoProfile and a nullable Servicers with its list of Entry rows. Data.invoke sends each
 * object field to its own class's invoke, and every marshaller writes back in its RESPONSE_FIELDS
 * order. When email is absent it is left out of the variables, so neither field receives a value
 * for it.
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
 * A defined email whose value is null is still sent as a key, whereas an absent one is omitted.
 */
data class GetLoProfileByEmailQuery(
  val email: Input<String> = Input.absent()
) : ApolloQuery<GetLoProfileByEmailQuery.Data, GetLoProfileByEmailQuery.Data, Operation.Variables> {
  /**
   * Kept out of the constructor, so it does not affect equals, hashCode or copy, and it is marked
   * transient for JVM serialization.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The result is either an empty map or a map with the single key email.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@GetLoProfileByEmailQuery.email.defined) this["email"] = this@GetLoProfileByEmailQuery.email.value
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@GetLoProfileByEmailQuery.email.defined) {
        writer.writeString("email", this@GetLoProfileByEmailQuery.email.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Passes each response reader to Data.invoke, which reads loProfile first and then servicers.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Both fields are optional and read separately, so one can be null while the other is present.
   */
  data class Data(
    val loProfile: LoProfile?,
    val servicers: Servicers?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.loProfile?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[1], this@Data.servicers?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loProfile", "loProfile", null, true, null),
        ResponseField.forObject("servicers", "servicers", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          loProfile = readObject<LoProfile>(RESPONSE_FIELDS[0]) { reader -> LoProfile(reader) },
          servicers = readObject<Servicers>(RESPONSE_FIELDS[1]) { reader -> Servicers(reader) }
        )
      }
    }
  }

  /**
   * __typename is required and read with !!, while id is a nullable ID scalar.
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

  /**
   * Holds one servicers row, with id read through the ID scalar and email as a plain string.
   */
  data class Entry(
    val __typename: String,
    val id: String?,
    val email: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Entry.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Entry.id)
      writer.writeString(RESPONSE_FIELDS[2], this@Entry.email)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("email", "email", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Entry = reader.run {
        Entry(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          email = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * entries keeps any null elements as they were read, and there is no accessor that filters them.
   */
  data class Servicers(
    val __typename: String,
    val entries: List<Entry?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Servicers.__typename)
      // Writes the list unfiltered, so null entries go back out as null objects.
      writer.writeList(RESPONSE_FIELDS[1], this@Servicers.entries) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("entries", "entries", null, true, null)
      )

      /**
       * Reads each entries element as an object through Entry.invoke. A null list gives null.
       */
      operator fun invoke(reader: ResponseReader): Servicers = reader.run {
        Servicers(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          entries = readList<Entry>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Entry> { reader -> Entry(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * This is a fixed value returned by operationId(). Nothing here recomputes it when
     * QUERY_DOCUMENT changes.
     */
    val OPERATION_ID: String = "15c79d270567dbe817a7b44e81ec28ce2a9614cd06ba781a9473f08561fca8ec"

    /**
     * $email appears twice, so loProfile and servicers always receive the same value in a single
     * request.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query getLoProfileByEmail(\$email: String) {\n" +
        "  loProfile(email: \$email) {\n" +
        "    __typename\n" +
        "    id\n" +
        "  }\n" +
        "  servicers(search: \$email) {\n" +
        "    __typename\n" +
        "    entries {\n" +
        "      __typename\n" +
        "      id\n" +
        "      email\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getLoProfileByEmail"
    }
  }
}
