/*
 * Runs a GraphQL query for the current user's document definitions under one servicerGuid and
 * turns the response into Kotlin values, parsing each node's body with the DocDefinition fragment.
 * The servicerGuid constructor value feeds both the variables object sent with the request and the
 * argument map on CurrentUser's doc_definitions field. Parsing descends from Data to CurrentUser,
 * DocDefinitions, Node, Fragments and finally DocDefinition, and each marshaller writes that tree
 * back in the same order. QUERY_DOCUMENT carries the fragment's definition text so the server can
 * resolve the ...DocDefinition spread.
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
import fragment.DocDefinition

/**
 * As a data class, its equals and hashCode use only servicerGuid; the variables field is declared
 * in the body, so it is left out of them.
 */
data class TaskOptionsQuery(
  val servicerGuid: String
) : ApolloQuery<TaskOptionsQuery.Data, TaskOptionsQuery.Data, Operation.Variables> {
  /**
   * Marked transient so JVM serialization skips this anonymous object, which captures the
   * enclosing query in order to read servicerGuid.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The map key is the GraphQL variable name servicerGuid, which matches $servicerGuid in
    // QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["servicerGuid"] = this@TaskOptionsQuery.servicerGuid
    }

    // Writes the value as the ID custom scalar, so whatever adapter is registered for
    // CustomType.ID encodes the string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("servicerGuid", CustomType.ID, this@TaskOptionsQuery.servicerGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * Each call returns the same variables instance, built once per query object.
   */
  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val currentUser: CurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.currentUser?.marshaller())
    }

    fun currentUser(): CurrentUser? = currentUser

    companion object {
      /**
       * The response key is user while the Kotlin property is currentUser, and because the field
       * is nullable, a null user produces a null currentUser.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("user", "user", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          currentUser = readObject<CurrentUser>(RESPONSE_FIELDS[0]) { reader -> CurrentUser(reader) }
        )
      }
    }
  }

  data class Node(
    private val __typename: String,
    private val fragments: Fragments
  ) {
    /**
     * Writes __typename first, then lets Fragments write the DocDefinition fields into the same
     * object writer, so the node's output stays a single object.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      this@Node.fragments.marshaller().marshal(writer)
    }

    fun __typename(): String = __typename

    fun fragments(): Fragments = fragments

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Fragments reads from the same reader as Node, so the fragment's fields come from the
       * node's own JSON object.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      private val docDefinition: DocDefinition
    ) {
      fun docDefinition(): DocDefinition = docDefinition

      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.docDefinition.marshaller())
      }

      companion object {
        /**
         * A fragment field keyed on __typename with no type conditions (null), so readFragment is
         * applied to every node.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * The result of readFragment is forced with !!, so a node for which the reader yields no
         * DocDefinition makes parsing throw a NullPointerException.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          docDefinition = reader.readFragment<DocDefinition>(RESPONSE_FIELDS[0]) { reader -> DocDefinition(reader) }!!
        )
      }
    }
  }

  data class DocDefinitions(
    private val __typename: String,
    private val nodes: List<Node?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DocDefinitions.__typename)
      // Null entries in nodes are kept and written as null objects through it?.marshaller().
      writer.writeList(RESPONSE_FIELDS[1], this@DocDefinitions.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun __typename(): String = __typename

    fun nodes(): List<Node?>? = nodes

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): DocDefinitions = reader.run {
        // nodes is not passed through map { it!! }, so null entries stay as null elements of
        // List<Node?>, and a null list stays null.
        DocDefinitions(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          nodes = readList<Node>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Node> { reader -> Node(reader) } }
        )
      }
    }
  }

  data class CurrentUser(
    private val __typename: String,
    private val docDefinitions: DocDefinitions?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CurrentUser.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@CurrentUser.docDefinitions?.marshaller())
    }

    fun __typename(): String = __typename

    fun docDefinitions(): DocDefinitions? = docDefinitions

    companion object {
      /**
       * The argument map binds servicer_guid to the variable servicerGuid, so the reader resolves
       * doc_definitions using the servicerGuid value held in the operation's variables.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("doc_definitions", "doc_definitions", mapOf<String, Any>(
          "servicer_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "servicerGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): CurrentUser = reader.run {
        CurrentUser(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          docDefinitions = readObject<DocDefinitions>(RESPONSE_FIELDS[1]) { reader -> DocDefinitions(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * operationId() returns this opaque value as the operation's identifier.
     */
    val OPERATION_ID: String = "9c01cbf99726867d2e68430e74f8bd47d08f2d0a5a28a2df0a9f545acf549287"

    /**
     * \$ escapes the dollar sign from Kotlin string templates so the text contains $servicerGuid,
     * and DocDefinition.FRAGMENT_DEFINITION is appended after a newline so the ...DocDefinition
     * spread has its definition in the same document.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query taskOptions(\$servicerGuid: ID!) {\n" +
        "  user {\n" +
        "    __typename\n" +
        "    doc_definitions(servicer_guid: \$servicerGuid) {\n" +
        "      __typename\n" +
        "      nodes {\n" +
        "        __typename\n" +
        "        ...DocDefinition\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}" +
        "\n" + DocDefinition.FRAGMENT_DEFINITION
    )

    /**
     * name() returns taskOptions, the name declared in the query text, which differs from the
     * class name.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "taskOptions"
    }
  }
}
