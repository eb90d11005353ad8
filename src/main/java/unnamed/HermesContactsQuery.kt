/*
 * Fetches one page of contacts, optionally scoped to an owner profile, filtered and sorted, and
 * maps the reply into Data, Result, Node, Contact and PageInfo. Every argument is an Input, so the
 * caller decides for each one whether it is sent at all. valueMap and marshaller apply the same
 * five defined checks. The client parses through responseFieldMapper, and each type reads its
 * fields in RESPONSE_FIELDS order and writes them back in that order. Contact's fields come from
 * HermesContactFragment.parse working on the same reader. Paging takes first/after as input and
 * returns pageInfo.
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
import app.contact.HermesContactFragment
import type.ContactFilter
import type.ProfileTypeFilter
import type.SortInput

/**
 * Every argument defaults to absent, so HermesContactsQuery() sends no variables at all and leaves
 * each argument to how the server treats an omitted one.
 */
data class HermesContactsQuery(
  val servicerProfileGuid: Input<ProfileTypeFilter> = Input.absent(),
  val contactFilter: Input<ContactFilter> = Input.absent(),
  val sort: Input<SortInput> = Input.absent(),
  val first: Input<Int> = Input.absent(),
  val after: Input<String> = Input.absent()
) : ApolloQuery<HermesContactsQuery.Data, HermesContactsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      // Only defined inputs enter the map. An Input that is defined with a null value still maps
      // to null, which is not the same as leaving the key out.
      if (this@HermesContactsQuery.servicerProfileGuid.defined) this["servicerProfileGuid"] = this@HermesContactsQuery.servicerProfileGuid.value
      if (this@HermesContactsQuery.contactFilter.defined) this["contactFilter"] = this@HermesContactsQuery.contactFilter.value
      if (this@HermesContactsQuery.sort.defined) this["sort"] = this@HermesContactsQuery.sort.value
      if (this@HermesContactsQuery.first.defined) this["first"] = this@HermesContactsQuery.first.value
      if (this@HermesContactsQuery.after.defined) this["after"] = this@HermesContactsQuery.after.value
    }

    // The input objects marshal themselves. A defined Input with a null value reaches writeObject
    // as null through the ?. chain.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      if (this@HermesContactsQuery.servicerProfileGuid.defined) {
        // The servicerProfileGuid variable is passed to the server as the owner argument in the
        // document, not under its own name.
        writer.writeObject("servicerProfileGuid", this@HermesContactsQuery.servicerProfileGuid.value?.marshaller())
      }
      if (this@HermesContactsQuery.contactFilter.defined) {
        writer.writeObject("contactFilter", this@HermesContactsQuery.contactFilter.value?.marshaller())
      }
      if (this@HermesContactsQuery.sort.defined) {
        writer.writeObject("sort", this@HermesContactsQuery.sort.value?.marshaller())
      }
      if (this@HermesContactsQuery.first.defined) {
        writer.writeInt("first", this@HermesContactsQuery.first.value)
      }
      if (this@HermesContactsQuery.after.defined) {
        // after carries a cursor, such as an earlier page's PageInfo.endCursor. Together with
        // first it selects the page.
        writer.writeString("after", this@HermesContactsQuery.after.value)
      }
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
    val result: Result?
  ) : Operation.Data {
    // hermesContacts is nullable, so a null result is written as a null object.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.result?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("hermesContacts", "hermesContacts", null, true, null)
      )

      /**
       * A null hermesContacts gives Data with result null. Callers must check it before reading
       * the page.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          result = readObject<Result>(RESPONSE_FIELDS[0]) { reader -> Result(reader) }
        )
      }
    }
  }

  data class Contact(
    val __typename: String,
    val fragments: Fragments
  ) {
    /**
     * Writes __typename, then flattens the fragment's fields into the same writer.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Contact.__typename)
      this@Contact.fragments.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * The same reader is passed to Fragments, so the fragment fields are read from the contact
       * object itself.
       */
      operator fun invoke(reader: ResponseReader): Contact = reader.run {
        Contact(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    data class Fragments(
      val hermesContactFragment: HermesContactFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.hermesContactFragment.marshaller())
      }

      companion object {
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * This fragment is built through HermesContactFragment.parse, not an invoke operator. The
         * !! turns a missing fragment into a thrown exception.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          hermesContactFragment = reader.readFragment<HermesContactFragment>(RESPONSE_FIELDS[0]) { reader -> HermesContactFragment.parse(reader) }!!
        )
      }
    }
  }

  data class Node(
    val __typename: String,
    val contact: Contact
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Node.__typename)
      // contact is non-nullable, so it is written without a null check.
      writer.writeObject(RESPONSE_FIELDS[1], this@Node.contact.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("contact", "contact", null, false, null)
      )

      /**
       * A node whose contact is null makes the whole parse throw through !!. It never produces a
       * Node without a contact.
       */
      operator fun invoke(reader: ResponseReader): Node = reader.run {
        Node(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          contact = readObject<Contact>(RESPONSE_FIELDS[1]) { reader -> Contact(reader) }!!
        )
      }
    }
  }

  data class PageInfo(
    val __typename: String,
    val endCursor: String?,
    val hasNextPage: Boolean
  ) {
    /**
     * endCursor may be null and is written as such. hasNextPage is always present.
     */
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
       * Example: with hasNextPage true and endCursor "c2", the next page is requested by building
       * the query again with after = "c2" and the same first. A missing hasNextPage throws.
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
   * nodes may be null or contain nulls. pageInfo and filteredTotal are required.
   */
  data class Result(
    val __typename: String,
    val nodes: List<Node?>?,
    val pageInfo: PageInfo,
    val filteredTotal: Int
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Result.__typename)
      // A null nodes list skips the loop, and a null node is written as a null object.
      writer.writeList(RESPONSE_FIELDS[1], this@Result.nodes) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeObject(RESPONSE_FIELDS[2], this@Result.pageInfo.marshaller())
      writer.writeInt(RESPONSE_FIELDS[3], this@Result.filteredTotal)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("nodes", "nodes", null, true, null),
        ResponseField.forObject("pageInfo", "pageInfo", null, false, null),
        ResponseField.forInt("filteredTotal", "filteredTotal", null, false, null)
      )

      /**
       * A missing pageInfo or filteredTotal throws through !!, while a missing nodes list simply
       * stays null.
       */
      operator fun invoke(reader: ResponseReader): Result = reader.run {
        Result(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          nodes = readList<Node>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Node> { reader -> Node(reader) } },
          pageInfo = readObject<PageInfo>(RESPONSE_FIELDS[2]) { reader -> PageInfo(reader) }!!,
          filteredTotal = readInt(RESPONSE_FIELDS[3])!!
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "af17f3bdea6570bdfd6dc7bb622179a3a0bb70075fbc7e1a5da7864ddbea4ca9"

    /**
     * The fragment definition is written out inline here rather than appended from a constant. Its
     * field list must stay in step with what HermesContactFragment.parse reads, or parsing will
     * meet fields the server never returned.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query hermesContacts(\$servicerProfileGuid: ProfileTypeFilter, \$contactFilter: ContactFilter, \$sort: SortInput, \$first: Int, \$after: String) {\n" +
        "  hermesContacts(owner: \$servicerProfileGuid, filter: \$contactFilter, sort: \$sort, first: \$first, after: \$after) {\n" +
        "    __typename\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      contact {\n" +
        "        __typename\n" +
        "        ...HermesContactFragment\n" +
        "      }\n" +
        "    }\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      endCursor\n" +
        "      hasNextPage\n" +
        "    }\n" +
        "    filteredTotal\n" +
        "  }\n" +
        "}\n" +
        "fragment HermesContactFragment on HermesContact {\n" +
        "  __typename\n" +
        "  guid\n" +
        "  cellPhone\n" +
        "  createdAt\n" +
        "  updatedAt\n" +
        "  lastName\n" +
        "  homePhone\n" +
        "  workPhone\n" +
        "  email\n" +
        "  firstName\n" +
        "  connection {\n" +
        "    __typename\n" +
        "    createdAt\n" +
        "    crmContactId\n" +
        "    snContactGuid\n" +
        "    crmContactVendor\n" +
        "    guid\n" +
        "    snContactType\n" +
        "    snOwnerGuid\n" +
        "    snOwnerType\n" +
        "    updatedAt\n" +
        "  }\n" +
        "}"
    )

    /**
     * Operation name sent with the request. It matches the name declared in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "hermesContacts"
    }
  }
}
