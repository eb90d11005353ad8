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

class ShareFlowGetServicersQuery : ApolloQuery<ShareFlowGetServicersQuery.Data, ShareFlowGetServicersQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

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
    val __typename: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Entry.__typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Entry = reader.run {
        Entry(
          __typename = readString(RESPONSE_FIELDS[0])!!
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
      writer.writeList(RESPONSE_FIELDS[1], this@Servicers.entries) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("entries", "entries", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Servicers = reader.run {
        Servicers(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          entries = readList<Entry>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Entry> { reader -> Entry(reader) } }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "7d9cbc8e2de45da7dc3c3e8f2f31598b31a44be34c69eba88ab8adf1cf8777eb"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query shareFlowGetServicers {\n" +
        "  servicers {\n" +
        "    __typename\n" +
        "    entries {\n" +
        "      __typename\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "shareFlowGetServicers"
    }
  }
}
