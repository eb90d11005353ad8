/*
 * Describes the GraphQL query that fetches the user's push message record service, with an
 * optional after variable, and maps the reply into Data, User and PushMessageRecordService. The
 * service's contents arrive through two fragments, PushMessageRecordList and
 * PushMessageRecordMetaData. Both are read from the same response object and kept together in
 * Fragments. The query text joins the inline selection, the list fragment's definition taken from
 * its own class, and the metadata fragment written out here.
 */
package unnamed

import app.contact.PushMessageRecordList
import app.contact.PushMessageRecordMetaData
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

/**
 * The current user's push message records, one page starting after [after] (absent or empty: the
 * first page), together with the unread and total counts.
 */
data class PushMessageRecordsQuery(val after: Input<String> = Input.absent()) :
    ApolloQuery<PushMessageRecordsQuery.Data, PushMessageRecordsQuery.Data, Operation.Variables> {

  @Transient
  private val variables = object : Operation.Variables() {
    // With after absent, both the map and the written variables are empty. A defined Input holding
    // null sends after as an explicit null.
    override fun valueMap(): Map<String, Any?> = if (after.defined) mapOf("after" to after.value) else emptyMap()
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { w ->
      if (after.defined) w.writeString("after", after.value)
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

  data class Data(val user: User?) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeObject(FIELDS[0], user?.marshaller())
    }

    fun currentUser(): User? = user

    companion object {
      private val FIELDS = arrayOf(ResponseField.forObject("user", "user", null, true, null))
      operator fun invoke(r: ResponseReader) = Data(r.readObject<User>(FIELDS[0]) { User(it) })
    }
  }

  data class User(val __typename: String, val pushMessageRecordService: PushMessageRecordService?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeString(FIELDS[0], __typename)
      w.writeObject(FIELDS[1], pushMessageRecordService?.marshaller())
    }

    fun pushMessageRecords(): PushMessageRecordService? = pushMessageRecordService

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("push_message_record_service", "push_message_record_service", null, true, null))

      /**
       * __typename is required, so a null there throws NullPointerException from !!, while
       * push_message_record_service may be null.
       */
      operator fun invoke(r: ResponseReader) = User(
        r.readString(FIELDS[0])!!,
        r.readObject<PushMessageRecordService>(FIELDS[1]) { PushMessageRecordService(it) })
    }
  }

  /** The records page and the counts, both read from the service object through fragments. */
  data class PushMessageRecordService(val __typename: String, val fragments: Fragments) {
    /**
     * Both fragment marshallers write into the same object as __typename, mirroring how the reader
     * takes both fragments from one position.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { w ->
      w.writeString(FIELDS[0], __typename)
      w.writeFragment(fragments.pushMessageRecordList.marshaller())
      w.writeFragment(fragments.pushMessageRecordMetaData.marshaller())
    }

    fun fragments(): Fragments = fragments

    data class Fragments(
      val pushMessageRecordList: PushMessageRecordList,
      val pushMessageRecordMetaData: PushMessageRecordMetaData
    ) {
      fun pushMessageRecordMetaData(): PushMessageRecordMetaData = pushMessageRecordMetaData
    }

    companion object {
      /**
       * A single fragment entry is enough because both readFragment calls below use it.
       */
      private val FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forFragment("__typename", "__typename", null))

      /**
       * Each readFragment hands its mapper a reader over the same service object. The !! makes a
       * null result from either one throw NullPointerException.
       */
      operator fun invoke(r: ResponseReader) = PushMessageRecordService(
        r.readString(FIELDS[0])!!,
        Fragments(
          r.readFragment<PushMessageRecordList>(FIELDS[1]) { PushMessageRecordList(it) }!!,
          r.readFragment<PushMessageRecordMetaData>(FIELDS[1]) { PushMessageRecordMetaData.map(it) }!!))
    }
  }

  companion object {
    /**
     * A compile-time literal, returned from operationId() and used by the body composer when
     * persisted queries are on.
     */
    const val OPERATION_ID: String = "4aae1f59ae51007c65757fe6a7d0e712a8be0f613690fb48f4484bf9481c78ad"

    /**
     * The list fragment's text comes from PushMessageRecordList.FRAGMENT_DEFINITION. The metadata
     * fragment, selecting unread_count, total_count and subtitle, is written out inline. Both
     * spreads in the selection need their definitions in this same string.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query PushMessageRecords(\$after: String) {\n" +
        "  user {\n" +
        "    __typename\n" +
        "    push_message_record_service {\n" +
        "      __typename\n" +
        "      ...PushMessageRecordList\n" +
        "      ...PushMessageRecordMetaData\n" +
        "    }\n" +
        "  }\n" +
        "}\n" +
        PushMessageRecordList.FRAGMENT_DEFINITION + "\n" +
        "fragment PushMessageRecordMetaData on PushMessageRecordService {\n" +
        "  __typename\n  unread_count\n  total_count\n  subtitle\n" +
        "}")

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "PushMessageRecords"
    }
  }
}
