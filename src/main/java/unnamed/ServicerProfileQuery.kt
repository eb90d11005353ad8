/*
 * Loads the loan task summary for one servicer, named by servicerGuid, which is sent as the ID
 * custom type. The reply is read through a chain of nested types: HomeScreenData reads
 * loan_task_summary into Summary, whose tasks hold a list of Item; each Item holds a Node, each
 * Node a Loan, and each Loan carries the fields of the shared CompleteActivityDetails fragment.
 * The query document embeds that fragment's definition, so the spread resolves within the one
 * document that is sent.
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
import fragment.CompleteActivityDetails

/**
 * The single constructor value is the only variable, so as a data class, two queries for the same
 * servicerGuid are equal.
 */
data class ServicerProfileQuery(
  val servicerGuid: String
) : ApolloQuery<ServicerProfileQuery.HomeScreenData, ServicerProfileQuery.HomeScreenData, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["servicerGuid"] = this@ServicerProfileQuery.servicerGuid
    }

    // writeCustom sends servicerGuid as the ID scalar, to match $servicerGuid: ID! in the
    // document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("servicerGuid", CustomType.ID, this@ServicerProfileQuery.servicerGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: HomeScreenData?): HomeScreenData? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Parsing starts at HomeScreenData.invoke, which descends into Summary and onward.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<HomeScreenData> = ResponseFieldMapper.invoke { HomeScreenData(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Its one property, summary, is filled from the loan_task_summary field, so the Kotlin name and
   * the response name differ.
   */
  data class HomeScreenData(
    val summary: Summary?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@HomeScreenData.summary?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("loan_task_summary", "loan_task_summary", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): HomeScreenData = reader.run {
        HomeScreenData(
          summary = readObject<Summary>(RESPONSE_FIELDS[0]) { reader -> Summary(reader) }
        )
      }
    }
  }

  /**
   * Holds the __typename and, in loan, the CompleteActivityDetails fragment parsed from the same
   * response object.
   */
  data class Loan(
    val __typename: String,
    val loan: CompleteActivityDetails?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Loan.__typename)
      // The fragment's fields sit in the same response object as __typename, so they are written
      // into it rather than under a key of their own.
      writer.writeFragment(this@Loan.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanTask"))))
      )

      operator fun invoke(reader: ResponseReader): Loan = reader.run {
        Loan(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loan = readFragment<CompleteActivityDetails>(RESPONSE_FIELDS[1]) { reader -> CompleteActivityDetails(reader) }
        )
      }
    }
  }

  data class Node(
    val __typename: String,
    val loan: Loan?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Node.loan?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("loan", "loan", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          loan = readObject<Loan>(RESPONSE_FIELDS[1]) { reader -> Loan(reader) }
        )
      }
    }
  }

  /**
   * Node and Item each wrap one nullable child, so any level of the chain, from Item down to the
   * fragment, may be null.
   */
  data class Item(
    val __typename: String,
    val node: Node?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Item.node?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("node", "node", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          node = readObject<Node>(RESPONSE_FIELDS[1]) { reader -> Node(reader) }
        )
      }
    }
  }

  data class Tasks(
    val __typename: String,
    val items: List<Item?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Tasks.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@Tasks.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("items", "items", null, true, null)
      )

      /**
       * Each list element goes through readObject, so null items stay in place as null entries in
       * items.
       */
      operator fun invoke(reader: ResponseReader): Tasks = reader.run {
        Tasks(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<Item>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }
        )
      }
    }
  }

  /**
   * icons is a mutable list of non-null strings, unlike the other lists in this file, because the
   * reader strips out nulls.
   */
  data class Summary(
    val __typename: String,
    val count: Int?,
    val icons: MutableList<String>?,
    val tasks: Tasks?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Summary.__typename)
      writer.writeInt(RESPONSE_FIELDS[1], this@Summary.count)
      writer.writeList(RESPONSE_FIELDS[2], this@Summary.icons) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
      writer.writeObject(RESPONSE_FIELDS[3], this@Summary.tasks?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forInt("count", "count", null, true, null),
        ResponseField.forList("icons", "icons", null, true, null),
        ResponseField.forObject("tasks", "tasks", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Summary = reader.run {
        Summary(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          count = readInt(RESPONSE_FIELDS[1]),
          icons = readList<String>(RESPONSE_FIELDS[2]) { reader -> reader.readString() }?.filterNotNull()?.toMutableList(),
          tasks = readObject<Tasks>(RESPONSE_FIELDS[3]) { reader -> Tasks(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "b2c3d1cdb0c3175f68c1cab16e37912e14d07dcbb999cff2b546d9972bc3d288"

    /**
     * The fragment definition is appended after a newline because the spread
     * ...CompleteActivityDetails inside loan must refer to a fragment defined in the same
     * document; minify then compacts the combined text.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query servicerProfile(\$servicerGuid: ID!) {\n" +
        "  loan_task_summary(servicer_guid: \$servicerGuid) {\n" +
        "    __typename\n" +
        "    count\n" +
        "    icons\n" +
        "    tasks {\n" +
        "      __typename\n" +
        "      items {\n" +
        "        __typename\n" +
        "        node {\n" +
        "          __typename\n" +
        "          loan {\n" +
        "            __typename\n" +
        "            ...CompleteActivityDetails\n" +
        "          }\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + CompleteActivityDetails.FRAGMENT_DEFINITION
    )

    /**
     * Matches servicerProfile, the operation name in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "servicerProfile"
    }
  }
}
