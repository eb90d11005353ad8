/*
 * Builds and decodes the deleteDocFolder GraphQL mutation, which sends one guid and reads back a
 * success flag. The outer class gives the client the query text, the operation ID, the name and
 * the variables, and composeRequestBody passes them to OperationRequestBodyComposer. Decoding runs
 * from responseFieldMapper into Data, which reads the delete_loan_doc_folder object into
 * DeleteLoanDocFolder, and each type's marshaller writes the same fields back by the same table
 * indices.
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
 * equals and hashCode compare guid alone, since variables is declared in the class body.
 */
data class DeleteDocFolderMutation(
  val guid: String
) : ApolloMutation<DeleteDocFolderMutation.Data, DeleteDocFolderMutation.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // A new map is built on each call; the key guid matches $guid in QUERY_DOCUMENT.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["guid"] = this@DeleteDocFolderMutation.guid
    }

    // guid is encoded through the adapter registered for the ID custom scalar.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("guid", CustomType.ID, this@DeleteDocFolderMutation.guid)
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
    val deleteLoanDocFolder: DeleteLoanDocFolder?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.deleteLoanDocFolder?.marshaller())
    }

    companion object {
      /**
       * Maps the snake_case server name delete_loan_doc_folder to the deleteLoanDocFolder
       * property; the field is optional, so a null result gives a null property rather than an
       * error.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("delete_loan_doc_folder", "delete_loan_doc_folder", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          deleteLoanDocFolder = readObject<DeleteLoanDocFolder>(RESPONSE_FIELDS[0]) { reader -> DeleteLoanDocFolder(reader) }
        )
      }
    }
  }

  /**
   * success is nullable and read without !!, so a null from the server stays null and is not the
   * same outcome as false.
   */
  data class DeleteLoanDocFolder(
    val __typename: String,
    val success: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DeleteLoanDocFolder.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@DeleteLoanDocFolder.success)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("success", "success", null, true, null)
      )

      /**
       * Only __typename uses !!, so the decode fails only when that field is null.
       */
      operator fun invoke(reader: ResponseReader): DeleteLoanDocFolder = reader.run {
        DeleteLoanDocFolder(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          success = readBoolean(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  companion object {
    /**
     * Constant that operationId returns as this operation's identifier.
     */
    val OPERATION_ID: String = "5ca7876d28ee0462033292cea816201ba229e3990da5115fab0d55495f74e803"

    /**
     * Minified once, when the companion initializes; delete_loan_doc_folder and success here must
     * match the names in the RESPONSE_FIELDS tables.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "mutation deleteDocFolder(\$guid: ID!) {\n" +
        "  delete_loan_doc_folder(guid: \$guid) {\n" +
        "    __typename\n" +
        "    success\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "deleteDocFolder"
    }
  }
}
