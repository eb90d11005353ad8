/*
 * Maps a VoaFields record and its nested account report between a GraphQL response and Kotlin data
 * classes. Reading starts at VoaFields.invoke, which passes the account_report object to
 * AccountReport.invoke; that reads each account through AccountData.invoke, which reads each
 * transaction through TransactionData.invoke. Each marshaller() walks the same tree back out.
 * Every class keeps a private RESPONSE_FIELDS array that its reader and its marshaller both index
 * by position, so the array, invoke and marshaller must keep the same order.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * id and guid are non-null and read with !!, so a response missing either one throws while it is
 * being read. Every other field may be null.
 */
data class VoaFields(
  val __typename: String,
  val id: String,
  val guid: String,
  val allowRefresh: Boolean?,
  val reportIsRefreshable: Boolean?,
  val accountReport: AccountReport?,
  val reportRefreshedAt: java.util.Date?,
  val reportReadyAt: java.util.Date?,
  val reportReady: Boolean?,
  val reportApproved: Boolean?,
  val voaType: String?
) : GraphqlFragment {
  /**
   * Writes the fields in RESPONSE_FIELDS order. id, guid and the two dates go through writeCustom,
   * so the scalar adapters for ID and ISO8601DATETIME convert them. A null accountReport is
   * written as a null object.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@VoaFields.__typename)
    // The cast holds only because entry 1 is built with forCustomType. If that entry is changed to
    // another kind, this line throws ClassCastException, and the same applies to indexes 2, 6 and
    // 7.
    writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@VoaFields.id)
    writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@VoaFields.guid)
    writer.writeBoolean(RESPONSE_FIELDS[3], this@VoaFields.allowRefresh)
    writer.writeBoolean(RESPONSE_FIELDS[4], this@VoaFields.reportIsRefreshable)
    writer.writeObject(RESPONSE_FIELDS[5], this@VoaFields.accountReport?.marshaller())
    writer.writeCustom(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField, this@VoaFields.reportRefreshedAt)
    writer.writeCustom(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField, this@VoaFields.reportReadyAt)
    writer.writeBoolean(RESPONSE_FIELDS[8], this@VoaFields.reportReady)
    writer.writeBoolean(RESPONSE_FIELDS[9], this@VoaFields.reportApproved)
    writer.writeString(RESPONSE_FIELDS[10], this@VoaFields.voaType)
  }

  // Accessor forms the activity feed calls; the flags read absent as false.
  fun report(): AccountReport? = accountReport
  /**
   * Returns the same value as report(), and both return accountReport unchanged. The result is
   * null when the response had no account_report.
   */
  fun accountDetails(): AccountReport? = accountReport
  /** The verification order's guid. */
  fun orderGuid(): String = guid
  fun voaType(): String? = voaType
  fun reportReadyAt(): java.util.Date? = reportReadyAt
  fun reportRefreshedAt(): java.util.Date? = reportRefreshedAt
  /**
   * allowRefresh() and refreshable() read two separate response fields, allow_refresh and
   * report_is_refreshable, so they can disagree.
   */
  fun allowRefresh(): Boolean = allowRefresh == true
  fun refreshable(): Boolean = reportIsRefreshable == true
  fun reportReady(): Boolean = reportReady == true
  /**
   * Always gives the same answer as reportReady(), because both test report_ready.
   */
  fun isVoaReady(): Boolean = reportReady == true
  /** True until the report has been approved. */
  fun isReviewRequired(): Boolean = reportApproved != true

  companion object {
    /**
     * Response names are the server's snake_case keys, while the properties are camelCase. The
     * fourth argument is false only for __typename, id and guid, which marks them as the fields
     * that may not be absent.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
      ResponseField.forCustomType("guid", "guid", null, false, CustomType.ID, null),
      ResponseField.forBoolean("allow_refresh", "allow_refresh", null, true, null),
      ResponseField.forBoolean("report_is_refreshable", "report_is_refreshable", null, true, null),
      ResponseField.forObject("account_report", "account_report", null, true, null),
      ResponseField.forCustomType("report_refreshed_at", "report_refreshed_at", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forCustomType("report_ready_at", "report_ready_at", null, true, CustomType.ISO8601DATETIME, null),
      ResponseField.forBoolean("report_ready", "report_ready", null, true, null),
      ResponseField.forBoolean("report_approved", "report_approved", null, true, null),
      ResponseField.forString("voa_type", "voa_type", null, true, null)
    )

    /**
     * Reads the fields in array order and builds the instance. When account_report is null, the
     * lambda is not run and accountReport stays null. Otherwise the nested object is parsed by
     * AccountReport.invoke.
     */
    operator fun invoke(reader: ResponseReader): VoaFields = reader.run {
      VoaFields(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        id = readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!,
        guid = readCustomType<String>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField)!!,
        allowRefresh = readBoolean(RESPONSE_FIELDS[3]),
        reportIsRefreshable = readBoolean(RESPONSE_FIELDS[4]),
        accountReport = readObject<AccountReport>(RESPONSE_FIELDS[5]) { reader -> AccountReport(reader) },
        reportRefreshedAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[6] as ResponseField.CustomTypeField),
        reportReadyAt = readCustomType<java.util.Date>(RESPONSE_FIELDS[7] as ResponseField.CustomTypeField),
        reportReady = readBoolean(RESPONSE_FIELDS[8]),
        reportApproved = readBoolean(RESPONSE_FIELDS[9]),
        voaType = readString(RESPONSE_FIELDS[10])
      )
    }
  }

  /**
   * Holds one element of AccountData.transactions. Every field except __typename may be null, and
   * date is converted through the ISO8601DATETIME scalar.
   */
  data class TransactionData(
    val __typename: String,
    val amount: Double?,
    val date: java.util.Date?,
    val description: String?
  ) {
    fun amount(): Double? = amount
    fun date(): java.util.Date? = date
    fun description(): String? = description

    /**
     * AccountData's marshaller calls this once for each non-null list item. It writes in the same
     * order as this class's RESPONSE_FIELDS.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@TransactionData.__typename)
      writer.writeDouble(RESPONSE_FIELDS[1], this@TransactionData.amount)
      writer.writeCustom(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField, this@TransactionData.date)
      writer.writeString(RESPONSE_FIELDS[3], this@TransactionData.description)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forDouble("amount", "amount", null, true, null),
        ResponseField.forCustomType("date", "date", null, true, CustomType.ISO8601DATETIME, null),
        ResponseField.forString("description", "description", null, true, null)
      )

      /**
       * AccountData.invoke calls this once for each transactions element that is present as an
       * object.
       */
      operator fun invoke(reader: ResponseReader): TransactionData = reader.run {
        TransactionData(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          amount = readDouble(RESPONSE_FIELDS[1]),
          date = readCustomType<java.util.Date>(RESPONSE_FIELDS[2] as ResponseField.CustomTypeField),
          description = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  /**
   * Holds one account inside an AccountReport. Unlike VoaFields.id, id here is a plain nullable
   * String rather than the ID scalar. Both the transactions list and its items may be null.
   */
  data class AccountData(
    val __typename: String,
    val accountError: String?,
    val availableBalance: Double?,
    val balance: Double?,
    val id: String?,
    val institution: String?,
    val name: String?,
    val nsfCount: Int?,
    val number: String?,
    val owner: String?,
    val sixtyDayAverageBalance: Double?,
    val transactions: List<TransactionData?>?,
    val type: String?
  ) {
    fun accountError(): String? = accountError
    fun availableBalance(): Double? = availableBalance
    fun balance(): Double? = balance
    fun id(): String? = id
    fun institution(): String? = institution
    fun name(): String? = name
    fun nsfCount(): Int? = nsfCount
    fun number(): String? = number
    fun owner(): String? = owner
    fun sixtyDayAverageBalance(): Double? = sixtyDayAverageBalance
    /**
     * Drops null elements, so the result can be shorter than the response list. For example, [t1,
     * null, t2] gives [t1, t2]. A null list stays null, and the stored property keeps its nulls.
     */
    fun transactions(): List<TransactionData>? = transactions?.filterNotNull()
    fun type(): String? = type

    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AccountData.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@AccountData.accountError)
      writer.writeDouble(RESPONSE_FIELDS[2], this@AccountData.availableBalance)
      writer.writeDouble(RESPONSE_FIELDS[3], this@AccountData.balance)
      writer.writeString(RESPONSE_FIELDS[4], this@AccountData.id)
      writer.writeString(RESPONSE_FIELDS[5], this@AccountData.institution)
      writer.writeString(RESPONSE_FIELDS[6], this@AccountData.name)
      writer.writeInt(RESPONSE_FIELDS[7], this@AccountData.nsfCount)
      writer.writeString(RESPONSE_FIELDS[8], this@AccountData.number)
      writer.writeString(RESPONSE_FIELDS[9], this@AccountData.owner)
      writer.writeDouble(RESPONSE_FIELDS[10], this@AccountData.sixtyDayAverageBalance)
      // Writes the unfiltered property, so null items go back out as null objects and the element
      // count is preserved.
      writer.writeList(RESPONSE_FIELDS[11], this@AccountData.transactions) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeString(RESPONSE_FIELDS[12], this@AccountData.type)
    }

    companion object {
      /**
       * nsf_count is read as Int and the balances as Double. Changing a field's kind here means
       * changing the matching readX call in invoke and writeX call in marshaller as well.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("account_error", "account_error", null, true, null),
        ResponseField.forDouble("available_balance", "available_balance", null, true, null),
        ResponseField.forDouble("balance", "balance", null, true, null),
        ResponseField.forString("id", "id", null, true, null),
        ResponseField.forString("institution", "institution", null, true, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forInt("nsf_count", "nsf_count", null, true, null),
        ResponseField.forString("number", "number", null, true, null),
        ResponseField.forString("owner", "owner", null, true, null),
        ResponseField.forDouble("sixty_day_average_balance", "sixty_day_average_balance", null, true, null),
        ResponseField.forList("transactions", "transactions", null, true, null),
        ResponseField.forString("type", "type", null, true, null)
      )

      /**
       * Reads each transactions element as an object through TransactionData.invoke. A null list
       * yields null, and null elements stay in the list.
       */
      operator fun invoke(reader: ResponseReader): AccountData = reader.run {
        AccountData(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          accountError = readString(RESPONSE_FIELDS[1]),
          availableBalance = readDouble(RESPONSE_FIELDS[2]),
          balance = readDouble(RESPONSE_FIELDS[3]),
          id = readString(RESPONSE_FIELDS[4]),
          institution = readString(RESPONSE_FIELDS[5]),
          name = readString(RESPONSE_FIELDS[6]),
          nsfCount = readInt(RESPONSE_FIELDS[7]),
          number = readString(RESPONSE_FIELDS[8]),
          owner = readString(RESPONSE_FIELDS[9]),
          sixtyDayAverageBalance = readDouble(RESPONSE_FIELDS[10]),
          transactions = readList<TransactionData>(RESPONSE_FIELDS[11]) { reader -> reader.readObject<TransactionData> { reader -> TransactionData(reader) } },
          type = readString(RESPONSE_FIELDS[12])
        )
      }
    }
  }

  /**
   * appUserGuid is the only field with a default, so it may be left out when an instance is built
   * by hand. errors holds plain strings, while accounts holds nested AccountData objects.
   */
  data class AccountReport(
    val __typename: String,
    val accounts: List<AccountData?>?,
    val errors: List<String?>?,
    val status: String?,
    val voaType: String?,
    val appUserGuid: String? = null
  ) {
    /**
     * Works like AccountData.transactions(): it drops null entries and leaves a null list as null.
     */
    fun accounts(): List<AccountData>? = accounts?.filterNotNull()
    /** Guid of the app user (borrower) the report belongs to. */
    fun appUser(): String? = appUserGuid

    /**
     * Writes accounts through each AccountData's own marshaller and writes errors item by item as
     * strings. appUserGuid goes out through the ID scalar.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@AccountReport.__typename)
      writer.writeList(RESPONSE_FIELDS[1], this@AccountReport.accounts) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeList(RESPONSE_FIELDS[2], this@AccountReport.errors) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeString(it) }
      }
      writer.writeString(RESPONSE_FIELDS[3], this@AccountReport.status)
      writer.writeString(RESPONSE_FIELDS[4], this@AccountReport.voaType)
      writer.writeCustom(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField, this@AccountReport.appUserGuid)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("accounts", "accounts", null, true, null),
        ResponseField.forList("errors", "errors", null, true, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forString("voa_type", "voa_type", null, true, null),
        ResponseField.forCustomType("app_user_guid", "app_user_guid", null, true, CustomType.ID, null)
      )

      /**
       * Builds accounts element by element through AccountData.invoke and reads errors as plain
       * strings. Null items in either list are kept.
       */
      operator fun invoke(reader: ResponseReader): AccountReport = reader.run {
        AccountReport(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          accounts = readList<AccountData>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<AccountData> { reader -> AccountData(reader) } },
          errors = readList<String>(RESPONSE_FIELDS[2]) { reader -> reader.readString() },
          status = readString(RESPONSE_FIELDS[3]),
          voaType = readString(RESPONSE_FIELDS[4]),
          appUserGuid = readCustomType<String>(RESPONSE_FIELDS[5] as ResponseField.CustomTypeField)
        )
      }
    }
  }
}
