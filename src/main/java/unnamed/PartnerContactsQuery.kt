/*
 * Builds and decodes a paged GraphQL query for partner contacts on the Apollo runtime. The
 * constructor arguments become operation variables. first and after are always sent, while type,
 * searchQuery and sortValue are sent only when their Input is defined. The Apollo client sends
 * QUERY_DOCUMENT, OPERATION_ID and those variables through composeRequestBody, then passes the
 * response to responseFieldMapper. That mapper builds Data, then Result, Connection, PageInfo and
 * PartnerNode (with MagicLink and Servicer) top-down from a ResponseReader. Each nested class
 * pairs a positional RESPONSE_FIELDS array with a reader invoke and a marshaller that writes the
 * same fields back, so the document text, the array, invoke and marshaller must be edited
 * together.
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

/**
 * first and after are declared Int! and String! in QUERY_DOCUMENT, so they are plain non-null
 * properties with no Input wrapper. The other three default to Input.absent() and can be omitted
 * by callers. As a data class, equals and hashCode are derived from these five constructor
 * arguments only.
 */
data class PartnerContactsQuery(
  val first: Int,
  val after: String,
  val type: Input<String> = Input.absent(),
  val searchQuery: Input<String> = Input.absent(),
  val sortValue: Input<String> = Input.absent()
) : ApolloQuery<PartnerContactsQuery.Data, PartnerContactsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // Builds a fresh map on every call. It holds only the keys that will appear in the request's
    // variables, named as in the document's $-variables rather than the server argument names
    // (searchQuery feeds search, sortValue feeds order).
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["first"] = this@PartnerContactsQuery.first
      this["after"] = this@PartnerContactsQuery.after
      // The defined flag, not the value, decides inclusion. Input.absent() leaves the key out
      // entirely. A defined Input holding null still adds the key with a null value, so the server
      // receives an explicit null instead of a missing variable.
      if (this@PartnerContactsQuery.type.defined) this["type"] = this@PartnerContactsQuery.type.value
      if (this@PartnerContactsQuery.searchQuery.defined) this["searchQuery"] = this@PartnerContactsQuery.searchQuery.value
      if (this@PartnerContactsQuery.sortValue.defined) this["sortValue"] = this@PartnerContactsQuery.sortValue.value
    }

    // Writes the same variables as valueMap through the typed writer. first goes out as an Int and
    // the rest as strings, and the optional ones are again guarded by defined. Adding a variable
    // means adding it here, in valueMap and in the query text.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@PartnerContactsQuery.first)
      writer.writeString("after", this@PartnerContactsQuery.after)
      if (this@PartnerContactsQuery.type.defined) {
        writer.writeString("type", this@PartnerContactsQuery.type.value)
      }
      if (this@PartnerContactsQuery.searchQuery.defined) {
        writer.writeString("searchQuery", this@PartnerContactsQuery.searchQuery.value)
      }
      if (this@PartnerContactsQuery.sortValue.defined) {
        writer.writeString("sortValue", this@PartnerContactsQuery.sortValue.value)
      }
    }
  }

  /**
   * Returns the fixed identifier from the companion. When the request is composed with
   * autoPersistQueries, this id is sent to name the document, so it has to stay paired with
   * QUERY_DOCUMENT.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the parsed Data unchanged, because this operation's wrapped type and data type are
   * both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Entry point for response parsing: the Apollo runtime calls the returned mapper with a reader
   * on the response's data object, and Data.invoke does the rest recursively.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * Delegates to Apollo's composer, which uses this operation's name, variables marshaller,
   * operationId and document. The two flags choose whether the persisted-query id and the full
   * document text are placed in the body.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * Root of the response. The Kotlin property result is filled from the server's top-level
   * partners field, so the property name does not match the GraphQL name. It is null whenever
   * partners is null or missing.
   */
  data class Data(
    val result: Result?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.result?.marshaller())
    }

    companion object {
      /**
       * Each ResponseField here takes the response name, the field name, no arguments, an optional
       * flag and no conditions. The partners arguments live only in the query text.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("partners", "partners", null, true, null)
      )

      /**
       * Reads partners as an object and hands the nested reader to Result.invoke. readObject
       * yields null without calling the lambda when the field is null.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          result = readObject<Result>(RESPONSE_FIELDS[0]) { reader -> Result(reader) }
        )
      }
    }
  }

  /**
   * Paging metadata for the connection. endCursor may be null, while hasNextPage and __typename
   * are required.
   */
  data class PageInfo(
    val __typename: String,
    val endCursor: String?,
    val hasNextPage: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@PageInfo.endCursor)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@PageInfo.hasNextPage)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("endCursor", "endCursor", null, true, null),
        ResponseField.forBoolean("hasNextPage", "hasNextPage", null, false, null)
      )

      /**
       * The !! calls turn a missing __typename or hasNextPage into a NullPointerException during
       * parsing, so the whole response fails to parse rather than producing a partial PageInfo.
       */
      operator fun invoke(reader: ResponseReader): PageInfo = reader.run {
        PageInfo(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          endCursor = readString(RESPONSE_FIELDS[1]),
          hasNextPage = readBoolean(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * Optional link object on a partner node. id is a GraphQL ID custom scalar read back as a
   * String, and the server's short_url is exposed as shortUrl.
   */
  data class MagicLink(
    val __typename: String,
    val id: String?,
    val shortUrl: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@MagicLink.__typename)
      // The cast depends on index 1 having been built with forCustomType; moving or retyping that
      // entry without updating this line and invoke throws ClassCastException.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@MagicLink.id)
      writer.writeString(RESPONSE_FIELDS[2], this@MagicLink.shortUrl)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("short_url", "short_url", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): MagicLink = reader.run {
        MagicLink(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          shortUrl = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * Servicer attached to a partner node. Every field except __typename is nullable, and the
   * snake_case names source_id and company_name become sourceId and companyName.
   */
  data class Servicer(
    val __typename: String,
    val guid: String?,
    val sourceId: String?,
    val companyName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Servicer.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@Servicer.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@Servicer.sourceId)
      writer.writeString(RESPONSE_FIELDS[3], this@Servicer.companyName)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, true, CustomType.ID, null),
        ResponseField.forString("source_id", "source_id", null, true, null),
        ResponseField.forString("company_name", "company_name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Servicer = reader.run {
        Servicer(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField),
          sourceId = readString(RESPONSE_FIELDS[2]),
          companyName = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  /**
   * One contact row with 29 fields. __typename and guid are the only non-nullable ones, while
   * every text, flag and nested object may come back null.
   */
  data class PartnerNode(
    val __typename: String,
    val guid: String,
    val sourceId: String?,
    val title: String?,
    val name: String?,
    val lastName: String?,
    val phone: String?,
    val unformattedPhone: String?,
    val officePhone: String?,
    val email: String?,
    val website: String?,
    val bio: String?,
    val license: String?,
    val photoUrl: String?,
    val headerImageUrl: String?,
    val street1: String?,
    val street2: String?,
    val city: String?,
    val state: String?,
    val zip: String?,
    val primaryContact: Boolean?,
    val magicLink: MagicLink?,
    val formattedAddress: String?,
    val enrollmentStatus: String?,
    val sendInstallNotifications: Boolean?,
    val emailMilestoneProgress: Boolean?,
    val pushMilestoneProgress: Boolean?,
    val pushDocumentUploadNotification: Boolean?,
    val servicer: Servicer?
  ) {
    /**
     * Writes all 29 fields in index order. magicLink and servicer are written through their own
     * marshallers, or as null when absent, so the output mirrors the shape QUERY_DOCUMENT selects.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PartnerNode.__typename)
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@PartnerNode.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@PartnerNode.sourceId)
      writer.writeString(RESPONSE_FIELDS[3], this@PartnerNode.title)
      writer.writeString(RESPONSE_FIELDS[4], this@PartnerNode.name)
      writer.writeString(RESPONSE_FIELDS[5], this@PartnerNode.lastName)
      writer.writeString(RESPONSE_FIELDS[6], this@PartnerNode.phone)
      writer.writeString(RESPONSE_FIELDS[7], this@PartnerNode.unformattedPhone)
      writer.writeString(RESPONSE_FIELDS[8], this@PartnerNode.officePhone)
      writer.writeString(RESPONSE_FIELDS[9], this@PartnerNode.email)
      writer.writeString(RESPONSE_FIELDS[10], this@PartnerNode.website)
      writer.writeString(RESPONSE_FIELDS[11], this@PartnerNode.bio)
      writer.writeString(RESPONSE_FIELDS[12], this@PartnerNode.license)
      writer.writeString(RESPONSE_FIELDS[13], this@PartnerNode.photoUrl)
      writer.writeString(RESPONSE_FIELDS[14], this@PartnerNode.headerImageUrl)
      writer.writeString(RESPONSE_FIELDS[15], this@PartnerNode.street1)
      writer.writeString(RESPONSE_FIELDS[16], this@PartnerNode.street2)
      writer.writeString(RESPONSE_FIELDS[17], this@PartnerNode.city)
      writer.writeString(RESPONSE_FIELDS[18], this@PartnerNode.state)
      writer.writeString(RESPONSE_FIELDS[19], this@PartnerNode.zip)
      writer.writeBoolean(RESPONSE_FIELDS[20], this@PartnerNode.primaryContact)
      writer.writeObject(RESPONSE_FIELDS[21], this@PartnerNode.magicLink?.marshaller())
      writer.writeString(RESPONSE_FIELDS[22], this@PartnerNode.formattedAddress)
      writer.writeString(RESPONSE_FIELDS[23], this@PartnerNode.enrollmentStatus)
      writer.writeBoolean(RESPONSE_FIELDS[24], this@PartnerNode.sendInstallNotifications)
      writer.writeBoolean(RESPONSE_FIELDS[25], this@PartnerNode.emailMilestoneProgress)
      writer.writeBoolean(RESPONSE_FIELDS[26], this@PartnerNode.pushMilestoneProgress)
      writer.writeBoolean(RESPONSE_FIELDS[27], this@PartnerNode.pushDocumentUploadNotification)
      writer.writeObject(RESPONSE_FIELDS[28], this@PartnerNode.servicer?.marshaller())
    }

    companion object {
      /**
       * Position is the only link between this array and the properties. For example, index 13 is
       * photo_url, which invoke stores in photoUrl and marshaller writes from photoUrl. Inserting
       * an entry means shifting every later index in invoke and marshaller too.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forString("source_id", "source_id", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
        ResponseField.forString("office_phone", "office_phone", null, true, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("website", "website", null, true, null),
        ResponseField.forString("bio", "bio", null, true, null),
        ResponseField.forString("license", "license", null, true, null),
        ResponseField.forString("photo_url", "photo_url", null, true, null),
        ResponseField.forString("header_image_url", "header_image_url", null, true, null),
        ResponseField.forString("street1", "street1", null, true, null),
        ResponseField.forString("street2", "street2", null, true, null),
        ResponseField.forString("city", "city", null, true, null),
        ResponseField.forString("state", "state", null, true, null),
        ResponseField.forString("zip", "zip", null, true, null),
        ResponseField.forBoolean("primary_contact", "primary_contact", null, true, null),
        ResponseField.forObject("magic_link", "magic_link", null, true, null),
        ResponseField.forString("formatted_address", "formatted_address", null, true, null),
        ResponseField.forString("enrollment_status", "enrollment_status", null, true, null),
        ResponseField.forBoolean("send_install_notifications", "send_install_notifications", null, true, null),
        ResponseField.forBoolean("email_milestone_progress", "email_milestone_progress", null, true, null),
        ResponseField.forBoolean("push_milestone_progress", "push_milestone_progress", null, true, null),
        ResponseField.forBoolean("push_document_upload_notification", "push_document_upload_notification", null, true, null),
        ResponseField.forObject("servicer", "servicer", null, true, null)
      )

      /**
       * guid is the only field besides __typename read with !!, so a node without a guid aborts
       * parsing with a NullPointerException. The two nested objects are parsed by MagicLink.invoke
       * and Servicer.invoke.
       */
      operator fun invoke(reader: ResponseReader): PartnerNode = reader.run {
        PartnerNode(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          sourceId = readString(RESPONSE_FIELDS[2]),
          title = readString(RESPONSE_FIELDS[3]),
          name = readString(RESPONSE_FIELDS[4]),
          lastName = readString(RESPONSE_FIELDS[5]),
          phone = readString(RESPONSE_FIELDS[6]),
          unformattedPhone = readString(RESPONSE_FIELDS[7]),
          officePhone = readString(RESPONSE_FIELDS[8]),
          email = readString(RESPONSE_FIELDS[9]),
          website = readString(RESPONSE_FIELDS[10]),
          bio = readString(RESPONSE_FIELDS[11]),
          license = readString(RESPONSE_FIELDS[12]),
          photoUrl = readString(RESPONSE_FIELDS[13]),
          headerImageUrl = readString(RESPONSE_FIELDS[14]),
          street1 = readString(RESPONSE_FIELDS[15]),
          street2 = readString(RESPONSE_FIELDS[16]),
          city = readString(RESPONSE_FIELDS[17]),
          state = readString(RESPONSE_FIELDS[18]),
          zip = readString(RESPONSE_FIELDS[19]),
          primaryContact = readBoolean(RESPONSE_FIELDS[20]),
          magicLink = readObject<MagicLink>(RESPONSE_FIELDS[21]) { reader -> MagicLink(reader) },
          formattedAddress = readString(RESPONSE_FIELDS[22]),
          enrollmentStatus = readString(RESPONSE_FIELDS[23]),
          sendInstallNotifications = readBoolean(RESPONSE_FIELDS[24]),
          emailMilestoneProgress = readBoolean(RESPONSE_FIELDS[25]),
          pushMilestoneProgress = readBoolean(RESPONSE_FIELDS[26]),
          pushDocumentUploadNotification = readBoolean(RESPONSE_FIELDS[27]),
          servicer = readObject<Servicer>(RESPONSE_FIELDS[28]) { reader -> Servicer(reader) }
        )
      }
    }
  }

  /**
   * The paged list itself. pageInfo is mandatory, filteredTotal is optional, and nodes may be null
   * as a whole or contain null entries.
   */
  data class Connection(
    val __typename: String,
    val pageInfo: PageInfo,
    val filteredTotal: Int?,
    val nodes: List<PartnerNode?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Connection.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Connection.pageInfo.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@Connection.filteredTotal)
      // The list writer lambda runs per list. Each element is written as an object, and a null
      // element is written as a null object so list positions are kept.
      writer.writeList(RESPONSE_FIELDS[3], this@Connection.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forInt("filteredTotal", "filteredTotal", null, true, null),
        ResponseField.forList("nodes", "nodes", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Connection = reader.run {
        // readList calls the lambda once per list element, and each element is read as an object
        // through PartnerNode.invoke. pageInfo uses !!, so a response without pageInfo fails here
        // with a NullPointerException.
        Connection(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
          filteredTotal = readInt(RESPONSE_FIELDS[2]),
          nodes = readList<PartnerNode>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<PartnerNode> { reader -> PartnerNode(reader) } }
        )
      }
    }
  }

  /**
   * The partners payload, wrapping an optional connection. Data holds it under the name result.
   */
  data class Result(
    val __typename: String,
    val connection: Connection?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Result.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Result.connection?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("connection", "connection", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Result = reader.run {
        Result(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          connection = readObject<Connection>(RESPONSE_FIELDS[1]) { reader -> Connection(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Fixed identifier returned by operationId(). It is not derived from QUERY_DOCUMENT at
     * runtime, so the two are kept in step only by hand.
     */
    val OPERATION_ID: String = "293c18a055fa9426fae4d921370cf9aeb624d7dc4940373ead13c53f8bb0986f"

    /**
     * Minified once when the companion is first used, which collapses the indentation and line
     * breaks. The selection set must list exactly the fields that the nested RESPONSE_FIELDS
     * arrays read, in any order, since reading is by response name.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query partnerContacts(\$first: Int!, \$after: String!, \$type: String, \$searchQuery: String, \$sortValue: String) {\n" +
        "  partners(first: \$first, after: \$after, type: \$type, search: \$searchQuery, order: \$sortValue) {\n" +
        "    __typename\n" +
        "    connection {\n" +
        "      __typename\n" +
        "      pageInfo {\n" +
        "        __typename\n" +
        "        endCursor\n" +
        "        hasNextPage\n" +
        "      }\n" +
        "      filteredTotal\n" +
        "      nodes {\n" +
        "        __typename\n" +
        "        guid\n" +
        "        source_id\n" +
        "        title\n" +
        "        name\n" +
        "        last_name\n" +
        "        phone\n" +
        "        unformatted_phone\n" +
        "        office_phone\n" +
        "        email\n" +
        "        website\n" +
        "        bio\n" +
        "        license\n" +
        "        photo_url\n" +
        "        header_image_url\n" +
        "        street1\n" +
        "        street2\n" +
        "        city\n" +
        "        state\n" +
        "        zip\n" +
        "        primary_contact\n" +
        "        magic_link {\n" +
        "          __typename\n" +
        "          id\n" +
        "          short_url\n" +
        "        }\n" +
        "        formatted_address\n" +
        "        enrollment_status\n" +
        "        send_install_notifications\n" +
        "        email_milestone_progress\n" +
        "        push_milestone_progress\n" +
        "        push_document_upload_notification\n" +
        "        servicer {\n" +
        "          __typename\n" +
        "          guid\n" +
        "          source_id\n" +
        "          company_name\n" +
        "        }\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Returned by name(). It matches the operation name written after query in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "partnerContacts"
    }
  }
}
