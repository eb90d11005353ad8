/*
 * Builds a GraphQL query that sends an optional search string and turns the partnerSearch reply
 * into nested data classes. The outer class gives the Apollo runtime the query text, name, ID,
 * variables and a mapper. Parsing then runs from Data to PartnerSearch to Result, with each
 * companion invoke reading its RESPONSE_FIELDS by index. Each marshaller() writes those same
 * fields back in the same order, so the arrays, readers, writers and QUERY_DOCUMENT selections
 * must change together.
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
 * search defaults to absent, so SearchSnPartnersQuery() sends no variable at all; equals and
 * hashCode of this data class look only at search.
 */
data class SearchSnPartnersQuery(
  val search: Input<String> = Input.absent()
) : ApolloQuery<SearchSnPartnersQuery.Data, SearchSnPartnersQuery.Data, Operation.Variables> {
  /**
   * Transient keeps Java serialization off this anonymous object, which copies nothing and reads
   * the outer search on each call.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Absent gives an empty map, while a defined Input holding null gives {search=null}, so an
    // explicit null is kept apart from omission; marshaller() applies the same check.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      if (this@SearchSnPartnersQuery.search.defined) this["search"] = this@SearchSnPartnersQuery.search.value
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@SearchSnPartnersQuery.search.defined) {
        writer.writeString("search", this@SearchSnPartnersQuery.search.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The library composer uses the two flags to decide whether the query text and OPERATION_ID go
   * into the request body.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val partnerSearch: PartnerSearch?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.partnerSearch?.marshaller())
    }

    companion object {
      /**
       * Marked optional (true) to match the nullable property, so a null partnerSearch in the
       * reply is read as null rather than as an error.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("partnerSearch", "partnerSearch", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          partnerSearch = readObject<PartnerSearch>(RESPONSE_FIELDS[0]) { reader -> PartnerSearch(reader) }
        )
      }
    }
  }

  data class Result(
    val __typename: String,
    val guid: String?,
    val first_name: String?,
    val last_name: String?,
    val email: String?,
    val unformatted_phone: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Result.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Result.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Result.first_name)
      writer.writeString(RESPONSE_FIELDS[3], this@Result.last_name)
      writer.writeString(RESPONSE_FIELDS[4], this@Result.email)
      writer.writeString(RESPONSE_FIELDS[5], this@Result.unformatted_phone)
    }

    companion object {
      /**
       * Index order is the contract for invoke and marshaller below; only __typename is
       * non-optional, and guid is the custom ID scalar.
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
       * A missing __typename throws at the !!, while the other fields may be null. guid goes
       * through the adapter for CustomType.ID and is expected back as a String.
       */
      operator fun invoke(reader: ResponseReader): Result = reader.run {
        Result(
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

  data class PartnerSearch(
    val __typename: String,
    val results: List<Result?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PartnerSearch.__typename)
      // With null results the forEach never runs; a null element reaches writeObject as null, so
      // list positions are kept.
      writer.writeList(RESPONSE_FIELDS[1], this@PartnerSearch.results) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("results", "results", null, true, null)
      )

      /**
       * Each element is read as a nested object by Result(reader); null elements stay null, hence
       * List<Result?>.
       */
      operator fun invoke(reader: ResponseReader): PartnerSearch = reader.run {
        PartnerSearch(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          results = readList<Result>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Result> { reader -> Result(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "86874facec0fe9567bd86f42b3ee1503b4411bc3352006801eeb97f7ea838800"

    /**
     * Minified once when the companion loads; readers find fields by the response names in
     * RESPONSE_FIELDS, so this selection set must name the same fields.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query searchSnPartners(\$search: String) {\n" +
        "  partnerSearch(search: \$search) {\n" +
        "    __typename\n" +
        "    results {\n" +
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
      override fun name(): String = "searchSnPartners"
    }
  }
}
