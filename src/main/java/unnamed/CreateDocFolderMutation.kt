/*
 * Defines the createDocFolder mutation, which sends a guid and a folder name and reads back a
 * success flag under create_doc_folder. variables() supplies both inputs. responseFieldMapper()
 * builds Data and then CreateDocFolder from the reply. Each marshaller writes its fields back in
 * the order of its RESPONSE_FIELDS array.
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
import unnamed.ApolloMutation

/**
 * Both inputs are required, matching $guid: ID! and $name: String!, so every request writes both.
 */
data class CreateDocFolderMutation(
  val guid: String,
  val name: String
) : ApolloMutation<CreateDocFolderMutation.Data, CreateDocFolderMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Both keys are always present. For example, guid="f1" with name="Reports" gives {guid=f1,
    // name=Reports}.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["guid"] = this@CreateDocFolderMutation.guid
      this["name"] = this@CreateDocFolderMutation.name
    }

    // guid is written as the ID custom scalar to match its declared type, and name is written as a
    // plain string.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", CustomType.ID, this@CreateDocFolderMutation.guid)
      writer.writeString("name", this@CreateDocFolderMutation.name)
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

  data class Data(
    val createDocFolder: CreateDocFolder?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.createDocFolder?.marshaller())
    }

    companion object {
      /**
       * The wire name create_doc_folder is mapped to the createDocFolder property here. A null
       * result leaves Data.createDocFolder null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("create_doc_folder", "create_doc_folder", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          createDocFolder = readObject<CreateDocFolder>(RESPONSE_FIELDS[0]) { reader -> CreateDocFolder(reader) }
        )
      }
    }
  }

  /**
   * success is nullable, and readBoolean returns null when the reply gives no value. A null
   * success and a false success are therefore distinct outcomes for callers.
   */
  data class CreateDocFolder(
    val __typename: String,
    val success: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CreateDocFolder.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@CreateDocFolder.success)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CreateDocFolder = reader.run {
        CreateDocFolder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          success = readBoolean(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "8df3f686a2de628e4504c9bdbb89b84d2c71d23623977945c4784a26ab1ea341"

    /**
     * The mutation is named createDocFolder while its field is create_doc_folder. OPERATION_NAME
     * must match the former, and RESPONSE_FIELDS in Data must match the latter.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation createDocFolder(\$guid: ID!, \$name: String!) {\n" +
        "  create_doc_folder(guid: \$guid, name: \$name) {\n" +
        "    __typename\n" +
        "    success\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "createDocFolder"
    }
  }
}
