/*
 * Builds a GraphQL query for the servicers list that takes no variables, and parses the reply into
 * Data, Servicers and Entry. The outer class hands the runtime the query text, name, ID and empty
 * variables. responseFieldMapper starts the read at Data, and each companion invoke reads its
 * RESPONSE_FIELDS by index. The list arrives under the alias entries for the schema field nodes,
 * so the alias in QUERY_DOCUMENT and the response name in Servicers must agree.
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
 * A plain class, not a data class, so two instances compare by identity; variables() always
 * returns the shared EMPTY_VARIABLES.
 */
class ShareFlowGetServicersQuery : ApolloQuery<ShareFlowGetServicersQuery.Data, ShareFlowGetServicersQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * The runtime calls this with the root reader; Data(it) then reads servicers and everything
   * under it.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * autoPersistQueries and withQueryDocument tell the library composer whether to include
   * OPERATION_ID and the query text.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val servicers: Servicers?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.servicers?.marshaller())
    }

    companion object {
      /**
       * Optional (true): a null servicers in the reply leaves the property null instead of
       * failing.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("servicers", "servicers", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          servicers = readObject<Servicers>(RESPONSE_FIELDS[0]) { reader -> Servicers(reader) }
        )
      }
    }
  }

  data class Entry(
    val __typename: String,
    val guid: String?,
    val first_name: String?,
    val last_name: String?,
    val email: String?,
    val unformatted_phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Entry.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Entry.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Entry.first_name)
      writer.writeString(RESPONSE_FIELDS[3], this@Entry.last_name)
      writer.writeString(RESPONSE_FIELDS[4], this@Entry.email)
      writer.writeString(RESPONSE_FIELDS[5], this@Entry.unformatted_phone)
    }

    companion object {
      /**
       * Readers and writers use these indexes, so the order is fixed; only __typename is required,
       * and guid uses the custom ID scalar.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null)
      )

      /**
       * A missing __typename throws at the !!; guid is mapped through the CustomType.ID adapter
       * and read as a String.
       */
      operator fun invoke(reader: ResponseReader): Entry = reader.run {
        Entry(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          first_name = readString(RESPONSE_FIELDS[2]),
          last_name = readString(RESPONSE_FIELDS[3]),
          email = readString(RESPONSE_FIELDS[4]),
          unformatted_phone = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }

  data class Servicers(
    val __typename: String,
    val entries: List<Entry?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Servicers.__typename)
      // A null entries list writes no items; null items are passed as null objects so positions
      // stay the same.
      writer.writeList(RESPONSE_FIELDS[1], this@Servicers.entries) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * Response name entries, schema field nodes: the reader looks up "entries" in the reply,
       * which exists only because QUERY_DOCUMENT aliases nodes to it.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("entries", "nodes", null, true, null)
      )

      /**
       * Each list item is parsed as a nested Entry; null items stay null, so entries is
       * List<Entry?>.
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
    val OPERATION_ID: String = "db53e8435079c28e9dbc874eda105b589323beb707f99d8dff3f73fa48e40381"

    /**
     * Minified once at companion load; the alias and field list here must stay matched with the
     * RESPONSE_FIELDS arrays.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query shareFlowGetServicers {\n" +
        "  servicers {\n" +
        "    __typename\n" +
        "    entries: nodes {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      email\n" +
        "      unformatted_phone\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "shareFlowGetServicers"
    }
  }
}
