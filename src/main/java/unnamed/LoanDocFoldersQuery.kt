/*
 * Fetches the loan document folders with a GraphQL query that takes no variables, and turns the
 * reply into nested data classes. Parsing runs top down: responseFieldMapper builds ResultData,
 * whose companion invoke reads loan_doc_folders into an ItemsContainer, whose items list yields
 * Item objects, each holding an ItemDetail that carries the LoanDocFolderFragment fields. Each
 * class keeps a private RESPONSE_FIELDS table that its reader and its marshaller both index by
 * position, and those tables must match the selection in QUERY_DOCUMENT; the marshallers walk the
 * same tree back out.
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
import fragment.LoanDocFolderFragment

class LoanDocFoldersQuery : ApolloQuery<LoanDocFoldersQuery.ResultData, LoanDocFoldersQuery.ResultData, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: ResultData?): ResultData? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<ResultData> = ResponseFieldMapper.invoke { ResultData(it) }

  /**
   * The library composer reads operationId, queryDocument, name and variables from this object;
   * autoPersistQueries and withQueryDocument decide whether the id, the full document text, or
   * both go into the body.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class ResultData(
    val itemsContainer: ItemsContainer?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@ResultData.itemsContainer?.marshaller())
    }

    companion object {
      /**
       * The one entry is marked optional by its fourth argument, so a null loan_doc_folders gives
       * a ResultData whose itemsContainer is null instead of failing the parse.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan_doc_folders", "loan_doc_folders", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ResultData = reader.run {
        ResultData(
          itemsContainer = readObject<ItemsContainer>(RESPONSE_FIELDS[0]) { reader -> ItemsContainer(reader) }
        )
      }
    }
  }

  data class ItemDetail(
    val __typename: String,
    val loanRecord: LoanDocFolderFragment?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ItemDetail.__typename)
      // Fragment fields are written into this same object rather than under a key of their own, so
      // no ResponseField is passed here.
      writer.writeFragment(this@ItemDetail.loanRecord?.marshaller())
    }

    companion object {
      /**
       * Index 1 is a fragment entry, not a data field: its type condition makes readFragment parse
       * LoanDocFolderFragment only when __typename is LoanDocFolder, and for any other type
       * loanRecord is null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDocFolder"))))
      )

      operator fun invoke(reader: ResponseReader): ItemDetail = reader.run {
        // __typename is declared non-optional, so a null value aborts the whole parse rather than
        // producing an ItemDetail without a type.
        ItemDetail(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loanRecord = readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[1]) { reader -> LoanDocFolderFragment(reader) }
        )
      }
    }
  }

  data class Item(
    val __typename: String,
    val itemDetail: ItemDetail?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Item.itemDetail?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("item_detail", "item_detail", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          itemDetail = readObject<ItemDetail>(RESPONSE_FIELDS[1]) { reader -> ItemDetail(reader) }
        )
      }
    }
  }

  data class ItemsContainer(
    val __typename: String,
    val items: List<Item?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ItemsContainer.__typename)
      // A null list leaves the lambda nothing to do, and each null element is still written as a
      // null object, so positions survive: [a, null] goes out as two entries, the second null.
      writer.writeList(RESPONSE_FIELDS[1], this@ItemsContainer.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ItemsContainer = reader.run {
        ItemsContainer(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<Item>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "318a2a1bce5a206895280da7a06abf9f63b2a26961ae6707c083d583aa2219a9"

    /**
     * The fragment definition is appended after the operation so the ...LoanDocFolderFragment
     * spread resolves within one document; minify then collapses the whitespace, so the line
     * breaks only aid reading.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanDocFolders {\n" +
        "  loan_doc_folders {\n" +
        "    __typename\n" +
        "    items {\n" +
        "      __typename\n" +
        "      item_detail {\n" +
        "        __typename\n" +
        "        ...LoanDocFolderFragment\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + LoanDocFolderFragment.FRAGMENT_DEFINITION
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanDocFolders"
    }
  }
}
