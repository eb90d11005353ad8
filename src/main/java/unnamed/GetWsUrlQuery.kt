/*
 * Defines the getWsUrl GraphQL query, which takes no variables and asks for the ws_server object's
 * connection_url. The Apollo client sends OPERATION_QUERY or OPERATION_ID through
 * composeRequestBody. It then parses the reply by calling responseFieldMapper, which builds Data,
 * which in turn reads ws_server into Ws_server. Each marshaller writes the same fields back out
 * using the same RESPONSE_FIELDS entries, so reading and writing stay in step.
 */
package unnamed

import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString

class GetWsUrlQuery : ApolloQuery<GetWsUrlQuery.Data, GetWsUrlQuery.Data,
    Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = OPERATION_QUERY

  override fun name(): OperationName = OPERATION_NAME

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument,
      scalarTypeAdapters)

  /**
   * Data is both the raw and the wrapped result type, so it is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  /**
   * Delegates to Data's companion invoke, which reads the fields in RESPONSE_FIELDS order.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> =
      ResponseFieldMapper.invoke { Data(it) }

  data class Data(
    val ws_server: Ws_server?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer
        ->
      writer.writeObject(RESPONSE_FIELDS[0], ws_server?.marshaller())
    }

    companion object {
      /**
       * The fourth argument marks ws_server as optional, which is why Data holds a nullable value.
       */
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("ws_server", "ws_server", null, true, null)
      )

      /**
       * readObject yields null when ws_server is absent or null, giving Data(null) rather than an
       * error.
       */
      operator fun invoke(reader: ResponseReader): Data =
        Data(reader.readObject<Ws_server>(RESPONSE_FIELDS[0]) { reader ->
          Ws_server(reader)
        })
    }
  }

  data class Ws_server(
    val __typename: String,
    val connection_url: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], connection_url)
    }

    companion object {
      val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("connection_url", "connection_url", null, false, null)
      )

      /**
       * Both fields are declared non-optional, so !! throws a NullPointerException if the response
       * lacks either one.
       */
      operator fun invoke(reader: ResponseReader): Ws_server =
        Ws_server(reader.readString(RESPONSE_FIELDS[0])!!, reader.readString(RESPONSE_FIELDS[1])!!)
    }
  }

  companion object {
    val OPERATION_ID: String = "4922c59484592ecd237a3a171410bca721957750545cd9f1a4c4e59921db36d2"

    /**
     * Minifying strips the line breaks and indentation before the document is sent.
     */
    val OPERATION_QUERY: String =
        QueryDocumentMinifier.minify("query getWsUrl {\n" +
          "  ws_server {\n" +
          "    __typename\n" +
          "    connection_url\n" +
          "  }\n" +
          "}"
        )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "getWsUrl"
    }
  }
}
