/*
 * Builds the appUsers GraphQL query for the Apollo client and turns its JSON response into a tree
 * of Kotlin objects with read-only properties. The constructor arguments become operation
 * variables through variables(), which both exposes them as a map and writes them into the
 * request. composeRequestBody then sends those variables with QUERY_DOCUMENT, OPERATION_ID or
 * both. On the way back, responseFieldMapper starts at Data.invoke, and each nested class's
 * companion invoke reads its own fields by index from its RESPONSE_FIELDS array and hands nested
 * objects to the class below it. Each marshaller() walks the same arrays by the same indices to
 * write a tree back out, so an array, its reader and its writer must change together.
 */
package unnamed

import java.util.Date
import type.CustomType

/**
 * first and after are always sent. search, order and searchFields are Inputs, sent only when
 * defined. servicerProfileGuid is not an argument of app_users; it feeds the loans field inside
 * every node.
 */
class AppUsersQuery(
  val first: Int,
  val after: String,
  val search: com.apollographql.apollo.api.Input<String>,
  val order: com.apollographql.apollo.api.Input<String>,
  val searchFields: com.apollographql.apollo.api.Input<List<String>>,
  val servicerProfileGuid: String
) : ApolloQuery<AppUsersQuery.Data, AppUsersQuery.Data, com.apollographql.apollo.api.Operation.Variables> {
  /**
   * Excluded from Java serialization of the query. The anonymous object stores no values of its
   * own; it reads this query's constructor properties each time it is asked, through its reference
   * to the enclosing instance.
   */
  @Transient
  private val variables: com.apollographql.apollo.api.Operation.Variables = object : com.apollographql.apollo.api.Operation.Variables() {
    // Builds a new map on every call. The keys must match the variableName entries in the
    // RESPONSE_FIELDS argument maps, including the snake_case search_fields and the camelCase
    // servicerProfileGuid, because those entries refer to variables by exactly these names.
    override fun valueMap(): Map<String, Any?> {
      val result = mutableMapOf<String, Any?>()
      // first and after are required variables (Int! and String! in QUERY_DOCUMENT), so they are
      // added without any check. A caller asking for the first page still has to pass some String
      // for after.
      result["first"] = first
      result["after"] = after
      // An Input that is defined but holds null still adds the key, with a null value. Only an
      // undefined Input leaves the key out. The server therefore sees an explicit null in the
      // first case and an absent variable in the second.
      if (search.defined) {
        result["search"] = search.value
      }
      if (order.defined) {
        result["order"] = order.value
      }
      // The Kotlin property is searchFields, but the variable is stored as search_fields, the name
      // QUERY_DOCUMENT declares and the app_users argument map points to.
      if (searchFields.defined) {
        result["search_fields"] = searchFields.value
      }
      // Added last and unconditionally, because QUERY_DOCUMENT declares it as ID! and the loans
      // argument in Node.RESPONSE_FIELDS looks it up under this key.
      result["servicerProfileGuid"] = servicerProfileGuid
      return result
    }

    // Writes the same six variables as valueMap, in the same order and under the same defined
    // checks, but through typed writer calls. If the two methods drift apart, the request body and
    // the map view of the variables would disagree.
    override fun marshaller(): com.apollographql.apollo.api.internal.InputFieldMarshaller {
      return com.apollographql.apollo.api.internal.InputFieldMarshaller { writer ->
        writer.writeInt("first", first)
        writer.writeString("after", after)
        // Same rule as valueMap: an undefined search is skipped entirely, while a defined search
        // whose value is null is written as null.
        if (search.defined) {
          writer.writeString("search", search.value)
        }
        if (order.defined) {
          writer.writeString("order", order.value)
        }
        if (searchFields.defined) {
          // If searchFields is defined but holds null, run is skipped and writeList receives null,
          // so the variable goes out as null rather than as an empty list. Otherwise each string
          // is written in list order; for example, listOf("email", "last_name") becomes a
          // two-element string list.
          writer.writeList("search_fields", searchFields.value?.run {
            com.apollographql.apollo.api.internal.InputFieldWriter.ListWriter { listItemWriter ->
              this@run.forEach { listItemWriter.writeString(it) }
            }
          })
        }
        // Written as the ID custom scalar, so the adapter registered for CustomType.ID in the
        // ScalarTypeAdapters encodes it. valueMap, by contrast, exposes the raw String.
        writer.writeCustom("servicerProfileGuid", CustomType.ID, servicerProfileGuid)
      }
    }
  }

  /**
   * Returns the fixed identifier kept in the companion. composeRequestBody uses it when the
   * request identifies the operation by this value instead of, or alongside, the document text.
   */
  override fun operationId(): String = OPERATION_ID

  /**
   * Returns the minified document, computed once when the companion is initialised, so repeated
   * calls do no further string work.
   */
  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Hands out the single variables object held by this instance rather than building a new one per
   * call.
   */
  override fun variables(): com.apollographql.apollo.api.Operation.Variables = variables

  /**
   * Data serves as both the parsed type and the type returned to callers, so the parsed value
   * passes through unchanged, null included.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * Entry point of parsing. The library calls this mapper with a reader for the response data, and
   * Data.invoke reads app_users, which in turn reads every nested object down to
   * Loan_milestone_definition.
   */
  override fun responseFieldMapper(): com.apollographql.apollo.api.internal.ResponseFieldMapper<Data> = com.apollographql.apollo.api.internal.ResponseFieldMapper.invoke { Data.invoke(it) }

  /**
   * Delegates the whole body to the library composer. autoPersistQueries makes the body carry
   * OPERATION_ID as a persisted-query hash, and withQueryDocument decides whether QUERY_DOCUMENT
   * text is included. scalarTypeAdapters encodes custom scalars such as servicerProfileGuid.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: com.apollographql.apollo.api.ScalarTypeAdapters
  ): okio.ByteString {
    return com.apollographql.apollo.api.internal.OperationRequestBodyComposer.compose(
        this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)
  }

  /**
   * Returns the shared OPERATION_NAME, whose name() matches the operation name written at the
   * start of QUERY_DOCUMENT.
   */
  override fun name(): com.apollographql.apollo.api.OperationName = OPERATION_NAME

  /**
   * Compares the six constructor values one by one and stops at the first difference. The
   * variables object is not compared, because it is derived entirely from these values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppUsersQuery) return false

    if (this.first != other.first) return false
    if (this.after != other.after) return false
    if (this.search != other.search) return false
    if (this.order != other.order) return false
    if (this.searchFields != other.searchFields) return false
    if (this.servicerProfileGuid != other.servicerProfileGuid) return false

    return true
  }

  /**
   * Starts from first itself and folds in each further value as 31 * result + hash; Int overflow
   * wraps silently. For example, with first = 2 the second step gives 62 + after.hashCode(). It
   * covers the same six values as equals, so equal queries hash the same.
   */
  override fun hashCode(): Int {
    var result = first
    result = 31 * result + after.hashCode()
    result = 31 * result + search.hashCode()
    result = 31 * result + order.hashCode()
    result = 31 * result + searchFields.hashCode()
    result = 31 * result + servicerProfileGuid.hashCode()
    return result
  }

  /**
   * Labels searchFields as search_fields, the variable name used in valueMap, and prints each
   * Input through its own toString rather than unwrapping its value.
   */
  override fun toString(): String {
    return "AppUsersQuery(first=$first, after=$after, search=$search, order=$order, search_fields=$searchFields, servicerProfileGuid=$servicerProfileGuid)"
  }

  /**
   * Root of the parsed response. appUsers is null when the server returns null for app_users,
   * which RESPONSE_FIELDS allows by flagging that field as optional.
   */
  class Data(
    val appUsers: AppUsers?
  ) : com.apollographql.apollo.api.Operation.Data {
    /**
     * Writes appUsers under the app_users entry. When appUsers is null, the safe call passes a
     * null marshaller, so the field is written as null.
     */
    override fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeObject(RESPONSE_FIELDS[0], this.appUsers?.marshaller())
      }
    }

    /**
     * Data holds a single field, so equality reduces to comparing appUsers, which in turn compares
     * the whole page of nodes.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Data) return false

      if (this.appUsers != other.appUsers) return false

      return true
    }

    /**
     * Matches equals by hashing only appUsers; a null appUsers hashes to 0.
     */
    override fun hashCode(): Int {
      return (this.appUsers?.hashCode() ?: 0)
    }

    override fun toString(): String {
      return "Data(app_users=$appUsers)"
    }

    companion object {
      /**
       * Reads app_users through RESPONSE_FIELDS[0] and parses the nested object with
       * AppUsers.invoke. The Data constructor accepts the nullable result of readObject, so a null
       * app_users produces a Data whose appUsers is null.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Data {
        return Data(reader.readObject<AppUsersQuery.AppUsers>(RESPONSE_FIELDS[0]) { reader ->
            AppUsers.invoke(reader) })
      }

      /**
       * Single entry for app_users. Its argument map refers to five query variables by name, and
       * the true flag marks the field as nullable. servicerProfileGuid is absent here because it
       * is passed to loans inside each node instead.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forObject("app_users", "app_users",
              mapOf<String, Any>(
                  "first" to mapOf<String, Any>("kind" to "Variable", "variableName" to "first"),
                  "after" to mapOf<String, Any>("kind" to "Variable", "variableName" to "after"),
                  "search" to mapOf<String, Any>("kind" to "Variable", "variableName" to "search"),
                  "order" to mapOf<String, Any>("kind" to "Variable", "variableName" to "order"),
                  "search_fields" to mapOf<String, Any>("kind" to "Variable",
                      "variableName" to "search_fields")),
              true, null))
    }
  }

  /**
   * One page of users. pageInfo and filteredTotal are required, while nodes may be null and may
   * also contain null entries.
   */
  class AppUsers(
    val __typename: String,
    val pageInfo: PageInfo,
    val filteredTotal: Int,
    val nodes: List<Node?>?
  ) {
    /**
     * Compares type name, paging state, total and the node list. The list comparison uses
     * List.equals, so node order matters.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is AppUsers) return false

      if (this.__typename != other.__typename) return false
      if (this.pageInfo != other.pageInfo) return false
      if (this.filteredTotal != other.filteredTotal) return false
      if (this.nodes != other.nodes) return false

      return true
    }

    /**
     * Uses the same 31-based fold as the other types. filteredTotal is added directly as an Int,
     * and a null nodes list contributes 0.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + pageInfo.hashCode()
      result = 31 * result + filteredTotal
      result = 31 * result + (nodes?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "App_users(__typename=$__typename, pageInfo=$pageInfo, filteredTotal=$filteredTotal, nodes=$nodes)"
    }

    /**
     * Writes the four fields in RESPONSE_FIELDS order. pageInfo is non-null, so its marshaller is
     * always called, with no null check.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeObject(RESPONSE_FIELDS[1], this.pageInfo.marshaller())
        writer.writeInt(RESPONSE_FIELDS[2], this.filteredTotal)
        // Within the lambda, a null Node is written as a null object and any other Node through
        // its own marshaller. value?.forEach means a null list makes the lambda write no items.
        writer.writeList(RESPONSE_FIELDS[3], this.nodes) { value, listItemWriter ->
          value?.forEach {
              listItemWriter.writeObject(it?.marshaller())
            }
        }
      }
    }

    companion object {
      /**
       * Reads by the same indices marshaller writes. __typename, pageInfo and filteredTotal are
       * forced with !!, so a null or missing value for any of them throws a NullPointerException
       * and fails the whole response. nodes stays nullable, and each item is parsed as a Node
       * object.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): AppUsers {
        return AppUsers(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            pageInfo = reader.readObject<PageInfo>(RESPONSE_FIELDS[1]) { reader ->
                PageInfo.invoke(reader) }!!,
            filteredTotal = reader.readInt(RESPONSE_FIELDS[2])!!,
            nodes = reader.readList<Node>(RESPONSE_FIELDS[3]) { reader ->
                reader.readObject<Node> { reader -> Node.invoke(reader) }
            })
      }

      /**
       * Array order fixes the indices used by invoke and marshaller: 0 __typename, 1 pageInfo, 2
       * filteredTotal, 3 nodes. Only nodes carries the true flag, so only it may be null.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forObject("pageInfo", "pageInfo",
          null, false, null), com.apollographql.apollo.api.ResponseField.forInt("filteredTotal", "filteredTotal", null,
          false, null), com.apollographql.apollo.api.ResponseField.forList("nodes", "nodes", null, true, null))
    }
  }

  /**
   * Cursor state for the page. startCursor and endCursor may be null, while both has-page flags
   * are required.
   */
  class PageInfo(
    val __typename: String,
    val hasNextPage: Boolean,
    val startCursor: String?,
    val endCursor: String?,
    val hasPreviousPage: Boolean
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is PageInfo) return false

      if (this.__typename != other.__typename) return false
      if (this.hasNextPage != other.hasNextPage) return false
      if (this.startCursor != other.startCursor) return false
      if (this.endCursor != other.endCursor) return false
      if (this.hasPreviousPage != other.hasPreviousPage) return false

      return true
    }

    /**
     * Booleans contribute 1 or 0. With hasNextPage true, both cursors null and hasPreviousPage
     * false, the result from the __typename hash h is (((h * 31 + 1) * 31 + 0) * 31 + 0) * 31 + 0.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (if (hasNextPage) 1 else 0)
      result = 31 * result + (startCursor?.hashCode() ?: 0)
      result = 31 * result + (endCursor?.hashCode() ?: 0)
      result = 31 * result + (if (hasPreviousPage) 1 else 0)
      return result
    }

    override fun toString(): String {
      return "PageInfo(__typename=$__typename, hasNextPage=$hasNextPage, startCursor=$startCursor, endCursor=$endCursor, hasPreviousPage=$hasPreviousPage)"
    }

    /**
     * Writes the five fields in array order; null cursors are passed straight to writeString and
     * go out as null.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeBoolean(RESPONSE_FIELDS[1], this.hasNextPage)
        writer.writeString(RESPONSE_FIELDS[2], this.startCursor)
        writer.writeString(RESPONSE_FIELDS[3], this.endCursor)
        writer.writeBoolean(RESPONSE_FIELDS[4], this.hasPreviousPage)
      }
    }

    companion object {
      /**
       * hasNextPage and hasPreviousPage are forced with !!, so a response missing either one fails
       * with a NullPointerException. The two cursors pass through as read, null included.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): PageInfo {
        return PageInfo(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            hasNextPage = reader.readBoolean(RESPONSE_FIELDS[1])!!,
            startCursor = reader.readString(RESPONSE_FIELDS[2]), endCursor = reader.readString(RESPONSE_FIELDS[3]),
            hasPreviousPage = reader.readBoolean(RESPONSE_FIELDS[4])!!)
      }

      /**
       * Index order: 0 __typename, 1 hasNextPage, 2 startCursor, 3 endCursor, 4 hasPreviousPage.
       * Only the two cursors are flagged nullable, matching which reads in invoke skip !!.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forBoolean("hasNextPage", "hasNextPage", null,
          false, null), com.apollographql.apollo.api.ResponseField.forString("startCursor", "startCursor",
          null, true, null), com.apollographql.apollo.api.ResponseField.forString("endCursor", "endCursor",
          null, true, null), com.apollographql.apollo.api.ResponseField.forBoolean("hasPreviousPage",
          "hasPreviousPage", null, false, null))
    }
  }

  /**
   * One user row. Only __typename, id and guid are required; every other field, including the
   * nested lists and objects, may be null. loans is fetched with the servicerProfileGuid variable.
   */
  class Node(
    val __typename: String,
    val id: String,
    val guid: String,
    val firstName: String?,
    val lastName: String?,
    val unformattedPhone: String?,
    val allowLoanAppAccess: Boolean?,
    val lastActivityAt: Date?,
    val defaultLoanGuid: String?,
    val loans: List<Loan?>?,
    val userLoanApps: List<UserLoanApp?>?,
    val servicerProfile: ServicerProfile?,
    val loanBorrower: LoanBorrower?,
    val partner: Partner?,
    val user: User?
  ) {
    /**
     * Compares all fifteen fields in constructor order. Nested objects and lists compare through
     * their own equals, so two Nodes are equal only when their whole subtrees are.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Node) return false

      if (this.__typename != other.__typename) return false
      if (this.id != other.id) return false
      if (this.guid != other.guid) return false
      if (this.firstName != other.firstName) return false
      if (this.lastName != other.lastName) return false
      if (this.unformattedPhone != other.unformattedPhone) return false
      if (this.allowLoanAppAccess != other.allowLoanAppAccess) return false
      if (this.lastActivityAt != other.lastActivityAt) return false
      if (this.defaultLoanGuid != other.defaultLoanGuid) return false
      if (this.loans != other.loans) return false
      if (this.userLoanApps != other.userLoanApps) return false
      if (this.servicerProfile != other.servicerProfile) return false
      if (this.loanBorrower != other.loanBorrower) return false
      if (this.partner != other.partner) return false
      if (this.user != other.user) return false

      return true
    }

    /**
     * Folds fifteen fields in constructor order, and each nullable field contributes 0 when null.
     * A Node with only __typename, id and guid set therefore hashes as those three values followed
     * by twelve multiplications by 31.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + guid.hashCode()
      result = 31 * result + (firstName?.hashCode() ?: 0)
      result = 31 * result + (lastName?.hashCode() ?: 0)
      result = 31 * result + (unformattedPhone?.hashCode() ?: 0)
      result = 31 * result + (allowLoanAppAccess?.hashCode() ?: 0)
      result = 31 * result + (lastActivityAt?.hashCode() ?: 0)
      result = 31 * result + (defaultLoanGuid?.hashCode() ?: 0)
      result = 31 * result + (loans?.hashCode() ?: 0)
      result = 31 * result + (userLoanApps?.hashCode() ?: 0)
      result = 31 * result + (servicerProfile?.hashCode() ?: 0)
      result = 31 * result + (loanBorrower?.hashCode() ?: 0)
      result = 31 * result + (partner?.hashCode() ?: 0)
      result = 31 * result + (user?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Node(__typename=$__typename, id=$id, guid=$guid, first_name=$firstName, last_name=$lastName, unformatted_phone=$unformattedPhone, allow_loan_app_access=$allowLoanAppAccess, last_activity_at=$lastActivityAt, default_loan_guid=$defaultLoanGuid, loans=$loans, user_loan_apps=$userLoanApps, servicer_profile=$servicerProfile, loan_borrower=$loanBorrower, partner=$partner, user=$user)"
    }

    /**
     * Writes all fifteen fields by index. id, guid, lastActivityAt and defaultLoanGuid go through
     * writeCustom so the registered scalar adapters encode them. The casts to CustomTypeField hold
     * only while those entries are built with forCustomType; a forString entry there would throw a
     * ClassCastException.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.id)
        writer.writeCustom(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.guid)
        writer.writeString(RESPONSE_FIELDS[3], this.firstName)
        writer.writeString(RESPONSE_FIELDS[4], this.lastName)
        writer.writeString(RESPONSE_FIELDS[5], this.unformattedPhone)
        writer.writeBoolean(RESPONSE_FIELDS[6], this.allowLoanAppAccess)
        // lastActivityAt is a java.util.Date, encoded by whatever adapter is registered for
        // ISO8601DATETIME, since its array entry names that scalar.
        writer.writeCustom(RESPONSE_FIELDS[7] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.lastActivityAt)
        writer.writeCustom(RESPONSE_FIELDS[8] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.defaultLoanGuid)
        // loans and userLoanApps use the same pattern: null items become null objects, other items
        // use their own marshaller, and a null list yields no items from the lambda.
        writer.writeList(RESPONSE_FIELDS[9], this.loans) { value, listItemWriter ->
          value?.forEach {
              listItemWriter.writeObject(it?.marshaller())
            }
        }
        writer.writeList(RESPONSE_FIELDS[10], this.userLoanApps) { value, listItemWriter ->
          value?.forEach {
              listItemWriter.writeObject(it?.marshaller())
            }
        }
        // Each nullable nested object is written as null when absent, because the safe call hands
        // writeObject a null marshaller.
        writer.writeObject(RESPONSE_FIELDS[11], this.servicerProfile?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[12], this.loanBorrower?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[13], this.partner?.marshaller())
        writer.writeObject(RESPONSE_FIELDS[14], this.user?.marshaller())
      }
    }

    companion object {
      /**
       * Reads by index, with only __typename, id and guid forced by !!. Custom scalars come from
       * readCustomType, so the adapter for ISO8601DATETIME must yield a java.util.Date for
       * lastActivityAt and the one for ID must yield a String for id, guid and defaultLoanGuid.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Node {
        return Node(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            guid = reader.readCustomType(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            firstName = reader.readString(RESPONSE_FIELDS[3]),
            lastName = reader.readString(RESPONSE_FIELDS[4]),
            unformattedPhone = reader.readString(RESPONSE_FIELDS[5]),
            allowLoanAppAccess = reader.readBoolean(RESPONSE_FIELDS[6]),
            lastActivityAt = reader.readCustomType(RESPONSE_FIELDS[7] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
            defaultLoanGuid = reader.readCustomType(RESPONSE_FIELDS[8] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
            loans = reader.readList<Loan>(RESPONSE_FIELDS[9]) { reader ->
                reader.readObject<Loan> { reader -> Loan.invoke(reader) }
            },
            userLoanApps = reader.readList<UserLoanApp>(RESPONSE_FIELDS[10]) { reader ->
                reader.readObject<UserLoanApp> { reader -> UserLoanApp.invoke(reader) }
            },
            servicerProfile = reader.readObject<ServicerProfile>(RESPONSE_FIELDS[11]) { reader ->
                ServicerProfile.invoke(reader) },
            loanBorrower = reader.readObject<LoanBorrower>(RESPONSE_FIELDS[12]) { reader ->
                LoanBorrower.invoke(reader) },
            partner = reader.readObject<Partner>(RESPONSE_FIELDS[13]) { reader ->
                Partner.invoke(reader) },
            user = reader.readObject<User>(RESPONSE_FIELDS[14]) { reader ->
                User.invoke(reader) })
      }

      /**
       * Index order: 0 __typename, 1 id, 2 guid, 3 first_name, 4 last_name, 5 unformatted_phone, 6
       * allow_loan_app_access, 7 last_activity_at, 8 default_loan_guid, 9 loans, 10
       * user_loan_apps, 11 servicer_profile, 12 loan_borrower, 13 partner, 14 user. The loans
       * entry binds servicer_profile_guid to the servicerProfileGuid variable, matching loans(...)
       * in QUERY_DOCUMENT.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null, false,
          CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid",
          null, false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forString(
          "first_name", "first_name", null, true, null), com.apollographql.apollo.api.ResponseField.forString("last_name",
          "last_name", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("unformatted_phone", "unformatted_phone", null, true, null),
          com.apollographql.apollo.api.ResponseField.forBoolean("allow_loan_app_access", "allow_loan_app_access", null, true, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("last_activity_at", "last_activity_at", null, true, CustomType.ISO8601DATETIME, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("default_loan_guid", "default_loan_guid", null, true, CustomType.ID, null),
          com.apollographql.apollo.api.ResponseField.forList("loans", "loans", mapOf<String, Any>("servicer_profile_guid" to mapOf<String, Any>("kind" to "Variable", "variableName" to "servicerProfileGuid")),
          true, null), com.apollographql.apollo.api.ResponseField.forList("user_loan_apps", "user_loan_apps",
          null, true, null), com.apollographql.apollo.api.ResponseField.forObject(
          "servicer_profile", "servicer_profile", null, true, null),
          com.apollographql.apollo.api.ResponseField.forObject("loan_borrower", "loan_borrower", null, true, null),
          com.apollographql.apollo.api.ResponseField.forObject("partner", "partner", null, true, null),
          com.apollographql.apollo.api.ResponseField.forObject("user", "user", null, true, null))
    }
  }

  /**
   * Account details for a node; __typename is required and email may be null.
   */
  class User(
    val __typename: String,
    val email: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is User) return false

      if (this.__typename != other.__typename) return false
      if (this.email != other.email) return false

      return true
    }

    /**
     * Two-step fold: 31 * h plus the email hash, or exactly 31 * h when email is null.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (email?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "User(__typename=$__typename, email=$email)"
    }

    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeString(RESPONSE_FIELDS[1], this.email)
      }
    }

    companion object {
      /**
       * Only __typename is forced with !!; a null email is kept as null.
       */
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): User {
        return User(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            email = reader.readString(RESPONSE_FIELDS[1]))
      }

      /**
       * Index 0 is __typename and index 1 is email; only email is flagged nullable.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("email", "email", null, true, null))
    }
  }

  /**
   * Partner link for a node. All three fields are required, though the partner field on Node may
   * itself be null.
   */
  class Partner(
    val __typename: String,
    val id: String,
    val guid: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Partner) return false

      if (this.__typename != other.__typename) return false
      if (this.id != other.id) return false
      if (this.guid != other.guid) return false

      return true
    }

    /**
     * With a typename hash h, the result is (h * 31 + id hash) * 31 + guid hash, since none of the
     * fields can be null.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + guid.hashCode()
      return result
    }

    override fun toString(): String {
      return "Partner(__typename=$__typename, id=$id, guid=$guid)"
    }

    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        // id and guid are ID scalars, so both go through writeCustom with the CustomTypeField
        // cast.
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.id)
        writer.writeCustom(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.guid)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Partner {
        // All three reads are forced with !!, so a partner object that lacks id or guid fails
        // parsing even though Node allows partner itself to be null.
        return Partner(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            guid = reader.readCustomType(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!)
      }

      /**
       * Index order: 0 __typename, 1 id, 2 guid, all flagged non-null.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null,
          false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null, false,
          CustomType.ID, null))
    }
  }

  /**
   * Borrower phone numbers for a node; each number may be null independently.
   */
  class LoanBorrower(
    val __typename: String,
    val homePhone: String?,
    val cellPhone: String?,
    val workPhone: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanBorrower) return false

      if (this.__typename != other.__typename) return false
      if (this.homePhone != other.homePhone) return false
      if (this.cellPhone != other.cellPhone) return false
      if (this.workPhone != other.workPhone) return false

      return true
    }

    /**
     * With all three phones null, the result is the __typename hash multiplied by 31 three times,
     * that is h * 29791.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (homePhone?.hashCode() ?: 0)
      result = 31 * result + (cellPhone?.hashCode() ?: 0)
      result = 31 * result + (workPhone?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Loan_borrower(__typename=$__typename, home_phone=$homePhone, cell_phone=$cellPhone, work_phone=$workPhone)"
    }

    /**
     * Writes the phones as plain strings in array order, null ones as null.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeString(RESPONSE_FIELDS[1], this.homePhone)
        writer.writeString(RESPONSE_FIELDS[2], this.cellPhone)
        writer.writeString(RESPONSE_FIELDS[3], this.workPhone)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanBorrower {
        // Only __typename is forced with !!; each phone is read with readString and kept as
        // returned.
        return LoanBorrower(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            homePhone = reader.readString(RESPONSE_FIELDS[1]),
            cellPhone = reader.readString(RESPONSE_FIELDS[2]),
            workPhone = reader.readString(RESPONSE_FIELDS[3]))
      }

      /**
       * Index order: 0 __typename, 1 home_phone, 2 cell_phone, 3 work_phone.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("home_phone", "home_phone", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("cell_phone", "cell_phone", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("work_phone", "work_phone", null, true, null))
    }
  }

  /**
   * Servicer profile attached to a node. Both fields are required; guid is read as the ID scalar.
   */
  class ServicerProfile(
    val __typename: String,
    val guid: String
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ServicerProfile) return false

      if (this.__typename != other.__typename) return false
      if (this.guid != other.guid) return false

      return true
    }

    /**
     * Neither field is nullable, so the result is simply 31 * typename hash + guid hash.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + guid.hashCode()
      return result
    }

    override fun toString(): String {
      return "Servicer_profile(__typename=$__typename, guid=$guid)"
    }

    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        // guid uses writeCustom because its array entry is the ID custom scalar; the cast to
        // CustomTypeField depends on that.
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.guid)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): ServicerProfile {
        // Both reads are forced with !!, so a servicer_profile object without a guid fails
        // parsing.
        return ServicerProfile(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            guid = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!)
      }

      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null,
          false, CustomType.ID, null))
    }
  }

  /**
   * Loan application attached to a node. totalPhases and phasesComplete are required Ints, while
   * loanId, the flags and the three timestamps may be null. loanId is typed as the ID scalar even
   * though it is a plain String here.
   */
  class UserLoanApp(
    val __typename: String,
    val guid: String,
    val loanId: String?,
    val submitted: Boolean?,
    val submittedAt: Date?,
    val createdAt: Date?,
    val createdAtIndex: Int?,
    val updatedAt: Date?,
    val totalPhases: Int,
    val phasesComplete: Int
  ) {
    /**
     * Compares all ten fields; the three Date fields compare through Date.equals, so the same
     * instant compares equal.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is UserLoanApp) return false

      if (this.__typename != other.__typename) return false
      if (this.guid != other.guid) return false
      if (this.loanId != other.loanId) return false
      if (this.submitted != other.submitted) return false
      if (this.submittedAt != other.submittedAt) return false
      if (this.createdAt != other.createdAt) return false
      if (this.createdAtIndex != other.createdAtIndex) return false
      if (this.updatedAt != other.updatedAt) return false
      if (this.totalPhases != other.totalPhases) return false
      if (this.phasesComplete != other.phasesComplete) return false

      return true
    }

    /**
     * totalPhases and phasesComplete are added as raw Ints. For example, with totalPhases 5 and
     * phasesComplete 3, the last two steps are result = 31 * result + 5 and then 31 * that + 3.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + guid.hashCode()
      result = 31 * result + (loanId?.hashCode() ?: 0)
      result = 31 * result + (submitted?.hashCode() ?: 0)
      result = 31 * result + (submittedAt?.hashCode() ?: 0)
      result = 31 * result + (createdAt?.hashCode() ?: 0)
      result = 31 * result + (createdAtIndex?.hashCode() ?: 0)
      result = 31 * result + (updatedAt?.hashCode() ?: 0)
      result = 31 * result + totalPhases
      result = 31 * result + phasesComplete
      return result
    }

    override fun toString(): String {
      return "User_loan_app(__typename=$__typename, guid=$guid, loan_id=$loanId, submitted=$submitted, submitted_at=$submittedAt, created_at=$createdAt, created_at_index=$createdAtIndex, updated_at=$updatedAt, total_phases=$totalPhases, phases_complete=$phasesComplete)"
    }

    /**
     * loanId is written with writeCustom because its entry is the ID scalar, while createdAtIndex
     * is a plain nullable Int written with writeInt.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.guid)
        writer.writeCustom(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.loanId)
        writer.writeBoolean(RESPONSE_FIELDS[3], this.submitted)
        writer.writeCustom(RESPONSE_FIELDS[4] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.submittedAt)
        writer.writeCustom(RESPONSE_FIELDS[5] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.createdAt)
        writer.writeInt(RESPONSE_FIELDS[6], this.createdAtIndex)
        writer.writeCustom(RESPONSE_FIELDS[7] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.updatedAt)
        writer.writeInt(RESPONSE_FIELDS[8], this.totalPhases)
        writer.writeInt(RESPONSE_FIELDS[9], this.phasesComplete)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): UserLoanApp {
        // Only __typename, guid, totalPhases and phasesComplete are forced with !!. The three
        // timestamps rely on the ISO8601DATETIME adapter to yield Date values.
        return UserLoanApp(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            guid = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            loanId = reader.readCustomType(RESPONSE_FIELDS[2] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
            submitted = reader.readBoolean(RESPONSE_FIELDS[3]),
            submittedAt = reader.readCustomType(RESPONSE_FIELDS[4] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
            createdAt = reader.readCustomType(RESPONSE_FIELDS[5] as com.apollographql.apollo.api.ResponseField.CustomTypeField),
            createdAtIndex = reader.readInt(RESPONSE_FIELDS[6]),
            updatedAt = reader.readCustomType(RESPONSE_FIELDS[7] as com.apollographql.apollo.api.ResponseField.CustomTypeField), totalPhases = reader.readInt(RESPONSE_FIELDS[8])!!,
            phasesComplete = reader.readInt(RESPONSE_FIELDS[9])!!)
      }

      /**
       * Index order: 0 __typename, 1 guid, 2 loan_id, 3 submitted, 4 submitted_at, 5 created_at, 6
       * created_at_index, 7 updated_at, 8 total_phases, 9 phases_complete. The last two are the
       * only non-null fields after guid.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null,
          false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forCustomType("loan_id", "loan_id", null,
          true, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forBoolean("submitted", "submitted", null,
          true, null), com.apollographql.apollo.api.ResponseField.forCustomType("submitted_at", "submitted_at", null,
          true, CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forCustomType("created_at", "created_at",
          null, true, CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forInt("created_at_index",
          "created_at_index", null, true, null), com.apollographql.apollo.api.ResponseField.forCustomType("updated_at",
          "updated_at", null, true, CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forInt("total_phases",
          "total_phases", null, false, null), com.apollographql.apollo.api.ResponseField.forInt("phases_complete",
          "phases_complete", null, false, null))
    }
  }

  /**
   * Loan fetched for a node under the servicer-profile filter. createdAt, updatedAt and
   * loanMilestones are required, unlike most fields elsewhere. loanNumber has a default of null,
   * so a Loan built by hand may omit it.
   */
  class Loan(
    val __typename: String,
    val guid: String,
    val remoteId: String?,
    val loanAmount: Double?,
    val createdAt: Date,
    val updatedAt: Date,
    val active: Boolean?,
    val loanProperty: LoanProperty?,
    val loanMilestones: List<Loan_milestone?>,
    val loanNumber: String? = null
  ) {
    /**
     * Compares all ten fields, including loanNumber. The milestone list compares element by
     * element in order.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan) return false

      if (this.__typename != other.__typename) return false
      if (this.guid != other.guid) return false
      if (this.remoteId != other.remoteId) return false
      if (this.loanAmount != other.loanAmount) return false
      if (this.createdAt != other.createdAt) return false
      if (this.updatedAt != other.updatedAt) return false
      if (this.active != other.active) return false
      if (this.loanProperty != other.loanProperty) return false
      if (this.loanMilestones != other.loanMilestones) return false
      if (this.loanNumber != other.loanNumber) return false

      return true
    }

    /**
     * createdAt, updatedAt and loanMilestones are hashed without a null check because they are
     * non-null. loanAmount uses Double.hashCode, so 0.0 and -0.0 hash differently, just as they
     * compare unequal in equals.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + guid.hashCode()
      result = 31 * result + (remoteId?.hashCode() ?: 0)
      result = 31 * result + (loanAmount?.hashCode() ?: 0)
      result = 31 * result + createdAt.hashCode()
      result = 31 * result + updatedAt.hashCode()
      result = 31 * result + (active?.hashCode() ?: 0)
      result = 31 * result + (loanProperty?.hashCode() ?: 0)
      result = 31 * result + loanMilestones.hashCode()
      result = 31 * result + (loanNumber?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Loan(__typename=$__typename, guid=$guid, remote_id=$remoteId, loan_amount=$loanAmount, created_at=$createdAt, updated_at=$updatedAt, active=$active, loan_property=$loanProperty, loan_milestones=$loanMilestones)"
    }

    /**
     * loanNumber sits at index 9, after loanMilestones, although QUERY_DOCUMENT lists loan_number
     * right after remote_id. The writer and reader address each field through its array entry, so
     * both must use the same index.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.guid)
        writer.writeString(RESPONSE_FIELDS[2], this.remoteId)
        // loanAmount is written as a nullable Double and goes out as null when absent.
        writer.writeDouble(RESPONSE_FIELDS[3], this.loanAmount)
        writer.writeCustom(RESPONSE_FIELDS[4] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.createdAt)
        writer.writeCustom(RESPONSE_FIELDS[5] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.updatedAt)
        writer.writeBoolean(RESPONSE_FIELDS[6], this.active)
        writer.writeObject(RESPONSE_FIELDS[7], this.loanProperty?.marshaller())
        // loanMilestones is never null here, but individual milestones may be, and each null entry
        // is written as a null object.
        writer.writeList(RESPONSE_FIELDS[8], this.loanMilestones) { value, listItemWriter ->
          value?.forEach {
              listItemWriter.writeObject(it?.marshaller())
            }
        }
        writer.writeString(RESPONSE_FIELDS[9], this.loanNumber)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Loan {
        // createdAt, updatedAt and the loanMilestones list are forced with !!. The list itself
        // must be present, but its entries may still be null.
        return Loan(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            guid = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            remoteId = reader.readString(RESPONSE_FIELDS[2]),
            loanAmount = reader.readDouble(RESPONSE_FIELDS[3]),
            createdAt = reader.readCustomType(RESPONSE_FIELDS[4] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            updatedAt = reader.readCustomType(RESPONSE_FIELDS[5] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            active = reader.readBoolean(RESPONSE_FIELDS[6]),
            loanProperty = reader.readObject<LoanProperty>(RESPONSE_FIELDS[7]) { reader ->
                LoanProperty.invoke(reader) },
            loanMilestones = reader.readList<Loan_milestone>(RESPONSE_FIELDS[8]) { reader ->
                reader.readObject<Loan_milestone> { reader -> Loan_milestone.invoke(reader) }
            }!!,
            loanNumber = reader.readString(RESPONSE_FIELDS[9]))
      }

      /**
       * Index order: 0 __typename, 1 guid, 2 remote_id, 3 loan_amount, 4 created_at, 5 updated_at,
       * 6 active, 7 loan_property, 8 loan_milestones, 9 loan_number. created_at, updated_at and
       * loan_milestones are flagged non-null, matching the !! reads.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("guid", "guid", null, false,
          CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forString("remote_id",
          "remote_id", null, true, null),
          com.apollographql.apollo.api.ResponseField.forDouble("loan_amount", "loan_amount", null, true, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("created_at", "created_at", null, false,
          CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forCustomType("updated_at", "updated_at", null, false,
          CustomType.ISO8601DATETIME, null), com.apollographql.apollo.api.ResponseField.forBoolean("active", "active",
          null, true, null), com.apollographql.apollo.api.ResponseField.forObject("loan_property",
          "loan_property", null, true, null),
          com.apollographql.apollo.api.ResponseField.forList("loan_milestones", "loan_milestones", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("loan_number", "loan_number", null, true, null))
    }
  }

  /**
   * Milestone of a loan. isCurrentMilestone is the only required flag. loanMilestoneDefinitionId
   * and loanMilestoneDefinition are read as separate fields and kept as returned.
   */
  class Loan_milestone(
    val __typename: String,
    val id: String,
    val status: String?,
    val completed: Boolean?,
    val isCurrentMilestone: Boolean,
    val loanMilestoneDefinitionId: Int?,
    val loanMilestoneDefinition: Loan_milestone_definition?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan_milestone) return false

      if (this.__typename != other.__typename) return false
      if (this.id != other.id) return false
      if (this.status != other.status) return false
      if (this.completed != other.completed) return false
      if (this.isCurrentMilestone != other.isCurrentMilestone) return false
      if (this.loanMilestoneDefinitionId != other.loanMilestoneDefinitionId) return false
      if (this.loanMilestoneDefinition != other.loanMilestoneDefinition) return false

      return true
    }

    /**
     * isCurrentMilestone contributes 1 or 0, and the nested definition contributes its own hash,
     * or 0 when absent.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + (status?.hashCode() ?: 0)
      result = 31 * result + (completed?.hashCode() ?: 0)
      result = 31 * result + (if (isCurrentMilestone) 1 else 0)
      result = 31 * result + (loanMilestoneDefinitionId?.hashCode() ?: 0)
      result = 31 * result + (loanMilestoneDefinition?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Loan_milestone(__typename=$__typename, id=$id, status=$status, completed=$completed, isCurrentMilestone=$isCurrentMilestone, loan_milestone_definition_id=$loanMilestoneDefinitionId, loan_milestone_definition=$loanMilestoneDefinition)"
    }

    /**
     * id is the ID scalar, written through writeCustom; the nested definition is written through
     * its own marshaller, or as null when absent.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.id)
        writer.writeString(RESPONSE_FIELDS[2], this.status)
        writer.writeBoolean(RESPONSE_FIELDS[3], this.completed)
        writer.writeBoolean(RESPONSE_FIELDS[4], this.isCurrentMilestone)
        writer.writeInt(RESPONSE_FIELDS[5], this.loanMilestoneDefinitionId)
        writer.writeObject(RESPONSE_FIELDS[6], this.loanMilestoneDefinition?.marshaller())
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Loan_milestone {
        // __typename, id and isCurrentMilestone are forced with !!, so a milestone missing its
        // current flag fails parsing.
        return Loan_milestone(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            status = reader.readString(RESPONSE_FIELDS[2]),
            completed = reader.readBoolean(RESPONSE_FIELDS[3]),
            isCurrentMilestone = reader.readBoolean(RESPONSE_FIELDS[4])!!,
            loanMilestoneDefinitionId = reader.readInt(RESPONSE_FIELDS[5]),
            loanMilestoneDefinition = reader.readObject<Loan_milestone_definition>(RESPONSE_FIELDS[6]) { reader ->
                Loan_milestone_definition.invoke(reader) })
      }

      /**
       * Index order: 0 __typename, 1 id, 2 status, 3 completed, 4 isCurrentMilestone, 5
       * loan_milestone_definition_id, 6 loan_milestone_definition. isCurrentMilestone keeps its
       * camelCase name, which must match the document exactly.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null,
          false, CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forString("status",
          "status", null, true, null),
          com.apollographql.apollo.api.ResponseField.forBoolean("completed", "completed", null, true, null),
          com.apollographql.apollo.api.ResponseField.forBoolean("isCurrentMilestone", "isCurrentMilestone", null,
          false, null), com.apollographql.apollo.api.ResponseField.forInt("loan_milestone_definition_id",
          "loan_milestone_definition_id", null, true, null), com.apollographql.apollo.api.ResponseField.forObject("loan_milestone_definition",
          "loan_milestone_definition", null, true, null))
    }
  }

  /**
   * Property address of a loan; every part of the address may be null.
   */
  class LoanProperty(
    val __typename: String,
    val street: String?,
    val city: String?,
    val state: String?,
    val zip: String?
  ) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is LoanProperty) return false

      if (this.__typename != other.__typename) return false
      if (this.street != other.street) return false
      if (this.city != other.city) return false
      if (this.state != other.state) return false
      if (this.zip != other.zip) return false

      return true
    }

    /**
     * With all four address parts null, the result is the __typename hash multiplied by 31 four
     * times, that is h * 923521.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + (street?.hashCode() ?: 0)
      result = 31 * result + (city?.hashCode() ?: 0)
      result = 31 * result + (state?.hashCode() ?: 0)
      result = 31 * result + (zip?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Loan_property(__typename=$__typename, street=$street, city=$city, state=$state, zip=$zip)"
    }

    /**
     * Writes the address parts as plain strings in array order, null ones as null.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeString(RESPONSE_FIELDS[1], this.street)
        writer.writeString(RESPONSE_FIELDS[2], this.city)
        writer.writeString(RESPONSE_FIELDS[3], this.state)
        writer.writeString(RESPONSE_FIELDS[4], this.zip)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): LoanProperty {
        // Only __typename is forced with !!; each address part is read as a nullable string.
        return LoanProperty(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            street = reader.readString(RESPONSE_FIELDS[1]),
            city = reader.readString(RESPONSE_FIELDS[2]), state = reader.readString(RESPONSE_FIELDS[3]),
            zip = reader.readString(RESPONSE_FIELDS[4]))
      }

      /**
       * Index order: 0 __typename, 1 street, 2 city, 3 state, 4 zip.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forString("street", "street", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("city", "city", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("state", "state", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("zip", "zip", null, true, null))
    }
  }

  /**
   * Definition behind a milestone. Only __typename and id are required; step, name, description
   * and the three message texts may be null.
   */
  class Loan_milestone_definition(
    val __typename: String,
    val id: String,
    val step: Int?,
    val name: String?,
    val description: String?,
    val clientMsg: String?,
    val partnerMsg: String?,
    val originatorMsg: String?
  ) {
    /**
     * Compares all eight fields in constructor order, returning false at the first difference.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Loan_milestone_definition) return false

      if (this.__typename != other.__typename) return false
      if (this.id != other.id) return false
      if (this.step != other.step) return false
      if (this.name != other.name) return false
      if (this.description != other.description) return false
      if (this.clientMsg != other.clientMsg) return false
      if (this.partnerMsg != other.partnerMsg) return false
      if (this.originatorMsg != other.originatorMsg) return false

      return true
    }

    /**
     * step contributes its Int hash, or 0 when null, just like each nullable string.
     */
    override fun hashCode(): Int {
      var result = __typename.hashCode()
      result = 31 * result + id.hashCode()
      result = 31 * result + (step?.hashCode() ?: 0)
      result = 31 * result + (name?.hashCode() ?: 0)
      result = 31 * result + (description?.hashCode() ?: 0)
      result = 31 * result + (clientMsg?.hashCode() ?: 0)
      result = 31 * result + (partnerMsg?.hashCode() ?: 0)
      result = 31 * result + (originatorMsg?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "Loan_milestone_definition(__typename=$__typename, id=$id, step=$step, name=$name, description=$description, client_msg=$clientMsg, partner_msg=$partnerMsg, originator_msg=$originatorMsg)"
    }

    /**
     * id is the only custom scalar here; everything else is a nullable Int or String written in
     * array order.
     */
    fun marshaller(): com.apollographql.apollo.api.internal.ResponseFieldMarshaller {
      return com.apollographql.apollo.api.internal.ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], this.__typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField, this.id)
        writer.writeInt(RESPONSE_FIELDS[2], this.step)
        writer.writeString(RESPONSE_FIELDS[3], this.name)
        writer.writeString(RESPONSE_FIELDS[4], this.description)
        writer.writeString(RESPONSE_FIELDS[5], this.clientMsg)
        writer.writeString(RESPONSE_FIELDS[6], this.partnerMsg)
        writer.writeString(RESPONSE_FIELDS[7], this.originatorMsg)
      }
    }

    companion object {
      operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): Loan_milestone_definition {
        // __typename and id are forced with !!; the remaining six fields stay nullable.
        return Loan_milestone_definition(__typename = reader.readString(RESPONSE_FIELDS[0])!!,
            id = reader.readCustomType(RESPONSE_FIELDS[1] as com.apollographql.apollo.api.ResponseField.CustomTypeField)!!,
            step = reader.readInt(RESPONSE_FIELDS[2]),
            name = reader.readString(RESPONSE_FIELDS[3]),
            description = reader.readString(RESPONSE_FIELDS[4]),
            clientMsg = reader.readString(RESPONSE_FIELDS[5]),
            partnerMsg = reader.readString(RESPONSE_FIELDS[6]),
            originatorMsg = reader.readString(RESPONSE_FIELDS[7]))
      }

      /**
       * Index order: 0 __typename, 1 id, 2 step, 3 name, 4 description, 5 client_msg, 6
       * partner_msg, 7 originator_msg.
       */
      val RESPONSE_FIELDS: Array<com.apollographql.apollo.api.ResponseField> = arrayOf(
          com.apollographql.apollo.api.ResponseField.forString("__typename", "__typename", null, false, null),
          com.apollographql.apollo.api.ResponseField.forCustomType("id", "id", null, false,
          CustomType.ID, null), com.apollographql.apollo.api.ResponseField.forInt("step", "step",
          null, true, null), com.apollographql.apollo.api.ResponseField.forString("name", "name", null,
          true, null), com.apollographql.apollo.api.ResponseField.forString("description", "description", null,
          true, null), com.apollographql.apollo.api.ResponseField.forString("client_msg", "client_msg", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("partner_msg", "partner_msg", null, true, null),
          com.apollographql.apollo.api.ResponseField.forString("originator_msg", "originator_msg", null, true, null))
    }
  }

  /**
   * Constants shared by every instance of the query: the identifier, the document text and the
   * operation name.
   */
  companion object {
    /**
     * Fixed identifier returned by operationId() for this operation's document. Editing
     * QUERY_DOCUMENT without a matching identifier would leave the two out of step.
     */
    val OPERATION_ID: String = "2c355252f0da5cb23f955b3f6ed4206f7cd4dea22e34c1aaa38bf89da6d2c06d"

    /**
     * Kept as readable multi-line text and minified once, when the companion initialises. The \$
     * escapes stop Kotlin string templates so the GraphQL variable markers survive. Every field
     * selected here needs a RESPONSE_FIELDS entry in the matching class, and valueMap supplies
     * each declared variable under the same name, leaving out undefined optional ones.
     */
    val QUERY_DOCUMENT: String = com.apollographql.apollo.api.internal.QueryDocumentMinifier.minify("query appUsers(" +
        "\$first: Int!, \$after: String!, \$search: String, \$order: String, \$search_fields: [String!], \$servicerProfileGuid: ID!" +
        ") {\n" +
        "  app_users(first: " +
        "\$first, after: \$after, search: \$search, order: \$order, search_fields: \$search_fields" +
        ") {\n" +
        "    __typename\n" +
        "    pageInfo {\n" +
        "      __typename\n" +
        "      hasNextPage\n" +
        "      startCursor\n" +
        "      endCursor\n" +
        "      hasPreviousPage\n" +
        "    }\n" +
        "    filteredTotal\n" +
        "    nodes {\n" +
        "      __typename\n" +
        "      id\n" +
        "      guid\n" +
        "      first_name\n" +
        "      last_name\n" +
        "      unformatted_phone\n" +
        "      allow_loan_app_access\n" +
        "      last_activity_at\n" +
        "      default_loan_guid\n" +
        "      loans(servicer_profile_guid: \$servicerProfileGuid) {\n" +
        "        __typename\n" +
        "        guid\n" +
        "        remote_id\n" +
        "        loan_number\n" +
        "        loan_amount\n" +
        "        created_at\n" +
        "        updated_at\n" +
        "        active\n" +
        "        loan_property {\n" +
        "          __typename\n" +
        "          street\n" +
        "          city\n" +
        "          state\n" +
        "          zip\n" +
        "        }\n" +
        "        loan_milestones {\n" +
        "          __typename\n" +
        "          id\n" +
        "          status\n" +
        "          completed\n" +
        "          isCurrentMilestone\n" +
        "          loan_milestone_definition_id\n" +
        "          loan_milestone_definition {\n" +
        "            __typename\n" +
        "            id\n" +
        "            step\n" +
        "            name\n" +
        "            description\n" +
        "            client_msg\n" +
        "            partner_msg\n" +
        "            originator_msg\n" +
        "          }\n" +
        "        }\n" +
        "      }\n" +
        "      user_loan_apps {\n" +
        "        __typename\n" +
        "        guid\n" +
        "        loan_id\n" +
        "        submitted\n" +
        "        submitted_at\n" +
        "        created_at\n" +
        "        created_at_index\n" +
        "        updated_at\n" +
        "        total_phases\n" +
        "        phases_complete\n" +
        "      }\n" +
        "      servicer_profile {\n" +
        "        __typename\n" +
        "        guid\n" +
        "      }\n" +
        "      loan_borrower {\n" +
        "        __typename\n" +
        "        home_phone\n" +
        "        cell_phone\n" +
        "        work_phone\n" +
        "      }\n" +
        "      partner {\n" +
        "        __typename\n" +
        "        id\n" +
        "        guid\n" +
        "      }\n" +
        "      user {\n" +
        "        __typename\n" +
        "        email\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}")

    /**
     * Single shared instance; name() returns the operation name that QUERY_DOCUMENT declares.
     */
    val OPERATION_NAME: com.apollographql.apollo.api.OperationName = object : com.apollographql.apollo.api.OperationName {
      override fun name(): String {
        return "appUsers"
      }
    }
  }
}
