/*
 * Fetches one page of servicer contacts through GraphQL. The constructor supplies the page size
 * (first), a cursor (after) and two optional inputs, which the document passes to servicers as
 * search and order; only optional inputs that are defined are sent. The response is parsed top
 * down: Data reads servicers, Servicers reads pageInfo, filteredTotal and a list of ServicerNode,
 * and each node reads its nested NameDetails, ContactInfo and Profile objects. Every nested type
 * keeps a RESPONSE_FIELDS array whose indices tie its reader to its marshaller, so both must
 * change together with the array.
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
 * Both optional inputs default to Input.absent(), so a plain ServicerContactsQuery(20, cursor)
 * sends only first and after.
 */
data class ServicerContactsQuery(
  val first: Int,
  val after: String,
  val searchQuery: Input<String> = Input.absent(),
  val sortValue: Input<String> = Input.absent()
) : ApolloQuery<ServicerContactsQuery.Data, ServicerContactsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["first"] = this@ServicerContactsQuery.first
      this["after"] = this@ServicerContactsQuery.after
      // Absent inputs are skipped, so the map holds two keys when neither optional input is set
      // and four when both are. A defined input whose value is null is still added, with a null
      // value.
      if (this@ServicerContactsQuery.searchQuery.defined) this["searchQuery"] = this@ServicerContactsQuery.searchQuery.value
      if (this@ServicerContactsQuery.sortValue.defined) this["sortValue"] = this@ServicerContactsQuery.sortValue.value
    }

    // Writes the same variables as valueMap, using the same defined checks, so the two stay in
    // step. first is written as an Int and after always as a string, matching $first: Int! and
    // $after: String! in the document.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeInt("first", this@ServicerContactsQuery.first)
      writer.writeString("after", this@ServicerContactsQuery.after)
      if (this@ServicerContactsQuery.searchQuery.defined) {
        writer.writeString("searchQuery", this@ServicerContactsQuery.searchQuery.value)
      }
      if (this@ServicerContactsQuery.sortValue.defined) {
        writer.writeString("sortValue", this@ServicerContactsQuery.sortValue.value)
      }
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Hands the root reader to Data.invoke, which starts the top-down parse.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val servicers: Servicers?
  ) : Operation.Data {
    // Writes servicers through its own marshaller, or null when servicers is null, mirroring the
    // reader.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.servicers?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("servicers", "servicers", null, true, null)
      )

      /**
       * Data.servicers is nullable, so a null or missing servicers field yields Data(null) rather
       * than an error.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          servicers = readObject<Servicers>(RESPONSE_FIELDS[0]) { reader -> Servicers(reader) }
        )
      }
    }
  }

  /**
   * Carries the cursor state of this page: endCursor may be null, but hasNextPage is required.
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
       * hasNextPage is forced non-null with !!, so a missing flag throws during parsing, while a
       * null endCursor stays null.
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
   * Holds only the last name; the first name lives on ServicerNode as firstName.
   */
  data class NameDetails(
    val __typename: String,
    val lastName: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@NameDetails.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@NameDetails.lastName)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("last_name", "last_name", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): NameDetails = reader.run {
        NameDetails(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          lastName = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * Holds only the email address, which may be null. The object itself is optional on
   * ServicerNode.
   */
  data class ContactInfo(
    val __typename: String,
    val email: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ContactInfo.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ContactInfo.email)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("email", "email", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ContactInfo = reader.run {
        ContactInfo(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          email = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }

  /**
   * Maps the snake_case enrollment_status field to enrollmentStatus. Both text fields may be null.
   */
  data class Profile(
    val __typename: String,
    val bio: String?,
    val enrollmentStatus: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Profile.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Profile.bio)
      writer.writeString(RESPONSE_FIELDS[2], this@Profile.enrollmentStatus)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("bio", "bio", null, true, null),
        ResponseField.forString("enrollment_status", "enrollment_status", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Profile = reader.run {
        Profile(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          bio = readString(RESPONSE_FIELDS[1]),
          enrollmentStatus = readString(RESPONSE_FIELDS[2])
        )
      }
    }
  }

  /**
   * One contact row. guid and __typename are its only non-null fields, so a node missing either
   * one fails the parse of the whole response, while every other field, including the three nested
   * objects, may be null.
   */
  data class ServicerNode(
    val __typename: String,
    val guid: String,
    val sourceId: String?,
    val id: String?,
    val title: String?,
    val companyName: String?,
    val firstName: String?,
    val nameDetails: NameDetails?,
    val loanOfficerTitle: String?,
    val phone: String?,
    val unformattedMainPhone: String?,
    val formattedMainPhone: String?,
    val unformattedOfficePhone: String?,
    val formattedOfficePhone: String?,
    val contactInfo: ContactInfo?,
    val profile: Profile?,
    val sendInstallNotifications: Boolean?,
    val loanOfficerInitials: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ServicerNode.__typename)
      // The cast is needed because RESPONSE_FIELDS is typed as plain ResponseField, while
      // writeCustom takes the CustomTypeField built by forCustomType. Indices 1 and 3 must stay
      // custom-type fields, or the cast throws ClassCastException.
      writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@ServicerNode.guid)
      writer.writeString(RESPONSE_FIELDS[2], this@ServicerNode.sourceId)
      writer.writeCustom(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField, this@ServicerNode.id)
      writer.writeString(RESPONSE_FIELDS[4], this@ServicerNode.title)
      writer.writeString(RESPONSE_FIELDS[5], this@ServicerNode.companyName)
      writer.writeString(RESPONSE_FIELDS[6], this@ServicerNode.firstName)
      writer.writeObject(RESPONSE_FIELDS[7], this@ServicerNode.nameDetails?.marshaller())
      writer.writeString(RESPONSE_FIELDS[8], this@ServicerNode.loanOfficerTitle)
      writer.writeString(RESPONSE_FIELDS[9], this@ServicerNode.phone)
      writer.writeString(RESPONSE_FIELDS[10], this@ServicerNode.unformattedMainPhone)
      writer.writeString(RESPONSE_FIELDS[11], this@ServicerNode.formattedMainPhone)
      writer.writeString(RESPONSE_FIELDS[12], this@ServicerNode.unformattedOfficePhone)
      writer.writeString(RESPONSE_FIELDS[13], this@ServicerNode.formattedOfficePhone)
      writer.writeObject(RESPONSE_FIELDS[14], this@ServicerNode.contactInfo?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[15], this@ServicerNode.profile?.marshaller())
      writer.writeBoolean(RESPONSE_FIELDS[16], this@ServicerNode.sendInstallNotifications)
      writer.writeString(RESPONSE_FIELDS[17], this@ServicerNode.loanOfficerInitials)
    }

    companion object {
      /**
       * Each entry pairs a snake_case response name with the camelCase property at the same index;
       * for example, index 10, unformatted_main_phone, feeds unformattedMainPhone. The 18 entries
       * must stay in the same order as the marshaller's writes and the reader's arguments.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
        ResponseField.forString("source_id", "source_id", null, true, null),
        ResponseField.forCustomType("id", "id", null, true, CustomType.ID, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("company_name", "company_name", null, true, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forObject("name_details", "name_details", null, true, null),
        ResponseField.forString("loan_officer_title", "loan_officer_title", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null),
        ResponseField.forString("unformatted_main_phone", "unformatted_main_phone", null, true, null),
        ResponseField.forString("formatted_main_phone", "formatted_main_phone", null, true, null),
        ResponseField.forString("unformatted_office_phone", "unformatted_office_phone", null, true, null),
        ResponseField.forString("formatted_office_phone", "formatted_office_phone", null, true, null),
        ResponseField.forObject("contact_info", "contact_info", null, true, null),
        ResponseField.forObject("profile", "profile", null, true, null),
        ResponseField.forBoolean("send_install_notifications", "send_install_notifications", null, true, null),
        ResponseField.forString("loan_officer_initials", "loan_officer_initials", null, true, null)
      )

      /**
       * guid and id are read through readCustomType, which uses the scalar adapter registered for
       * the ID type, and both are kept as String. Only guid is forced non-null.
       */
      operator fun invoke(reader: ResponseReader): ServicerNode = reader.run {
        ServicerNode(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
          sourceId = readString(RESPONSE_FIELDS[2]),
          id = readCustomType<String>(RESPONSE_FIELDS[3] as ResponseField.CustomTypeField),
          title = readString(RESPONSE_FIELDS[4]),
          companyName = readString(RESPONSE_FIELDS[5]),
          firstName = readString(RESPONSE_FIELDS[6]),
          nameDetails = readObject<NameDetails>(RESPONSE_FIELDS[7]) { reader -> NameDetails(reader) },
          loanOfficerTitle = readString(RESPONSE_FIELDS[8]),
          phone = readString(RESPONSE_FIELDS[9]),
          unformattedMainPhone = readString(RESPONSE_FIELDS[10]),
          formattedMainPhone = readString(RESPONSE_FIELDS[11]),
          unformattedOfficePhone = readString(RESPONSE_FIELDS[12]),
          formattedOfficePhone = readString(RESPONSE_FIELDS[13]),
          contactInfo = readObject<ContactInfo>(RESPONSE_FIELDS[14]) { reader -> ContactInfo(reader) },
          profile = readObject<Profile>(RESPONSE_FIELDS[15]) { reader -> Profile(reader) },
          sendInstallNotifications = readBoolean(RESPONSE_FIELDS[16]),
          loanOfficerInitials = readString(RESPONSE_FIELDS[17])
        )
      }
    }
  }

  /**
   * filteredTotal is nullable while pageInfo is required. nodes may be null as a whole and may
   * also contain null entries.
   */
  data class Servicers(
    val __typename: String,
    val pageInfo: PageInfo,
    val filteredTotal: Int?,
    val nodes: List<ServicerNode?>?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Servicers.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Servicers.pageInfo.marshaller())
      writer.writeInt(RESPONSE_FIELDS[2], this@Servicers.filteredTotal)
      // Each list item is written through its own marshaller; null nodes are handed on as a null
      // marshaller rather than skipped.
      writer.writeList(RESPONSE_FIELDS[3], this@Servicers.nodes) { value, listItemWriter ->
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

      /**
       * The !! on pageInfo makes a servicers object without pageInfo fail the parse. Each list
       * element is read with readObject, so a null element becomes a null entry in nodes rather
       * than being dropped.
       */
      operator fun invoke(reader: ResponseReader): Servicers = reader.run {
        Servicers(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader -> PageInfo(reader) }!!,
          filteredTotal = readInt(RESPONSE_FIELDS[2]),
          nodes = readList<ServicerNode>(RESPONSE_FIELDS[3]) { reader -> reader.readObject<ServicerNode> { reader -> ServicerNode(reader) } }
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). It is a fixed string and is not computed from QUERY_DOCUMENT
     * here, so editing the document leaves it unchanged.
     */
    val OPERATION_ID: String = "b9761d46a27a28fc5b57c41900b0341a3f078501b401dc9d0f321fb93d46032b"

    /**
     * The optional variables are declared without !, which lets valueMap and the marshaller leave
     * them out; searchQuery and sortValue feed the search and order arguments. The selection set
     * must list the same fields, in the same nesting, as the RESPONSE_FIELDS arrays above, or the
     * readers find fields missing.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query servicerContacts(\$first: Int!, \$after: String!, \$searchQuery: String, \$sortValue: String) {\n" +
        "  servicers(first: \$first, after: \$after, search: \$searchQuery, order: \$sortValue) {\n" +
        "    __typename\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      endCursor\n" +
        "      hasNextPage\n" +
        "    }\n" +
        "    filteredTotal\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      guid\n" +
        "      source_id\n" +
        "      id\n" +
        "      title\n" +
        "      company_name\n" +
        "      first_name\n" +
        "      name_details {\n" +
        "        __typename\n" +
        "        last_name\n" +
        "      }\n" +
        "      loan_officer_title\n" +
        "      phone\n" +
        "      unformatted_main_phone\n" +
        "      formatted_main_phone\n" +
        "      unformatted_office_phone\n" +
        "      formatted_office_phone\n" +
        "      contact_info {\n" +
        "        __typename\n" +
        "        email\n" +
        "      }\n" +
        "      profile {\n" +
        "        __typename\n" +
        "        bio\n" +
        "        enrollment_status\n" +
        "      }\n" +
        "      send_install_notifications\n" +
        "      loan_officer_initials\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the operation name servicerContacts in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "servicerContacts"
    }
  }
}
