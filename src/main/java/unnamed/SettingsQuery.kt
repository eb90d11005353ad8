/*
 * Fetches a settings object made of five groups of boolean switches and one enum, through a
 * GraphQL query with no variables. Settings reads the five groups, Flags, RateLockingFlags,
 * DuFlags, HermesFlags and ReportingFlags, each through its own RESPONSE_FIELDS array, whose order
 * binds the reader to the marshaller. Only the top-level settings field may be null. Every group,
 * and every value inside it, is required, so one missing or null value makes the whole parse
 * throw.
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
import type.CrmContactVendor

/**
 * A plain class rather than a data class, since it has no constructor values; every instance
 * describes the same request.
 */
class SettingsQuery : ApolloQuery<SettingsQuery.Data, SettingsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * No variables are declared in the document, so the shared empty variables object is returned
   * and nothing is added to the request's variables.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Hands the root reader to Data.invoke, which reads settings and descends into each group.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * settings is the only nullable step: a null settings field yields Data(null) without reading
   * any group.
   */
  data class Data(
    val settings: Settings?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.settings?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("settings", "settings", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          settings = readObject<Settings>(RESPONSE_FIELDS[0]) { reader -> Settings(reader) }
        )
      }
    }
  }

  /**
   * Property names do not always match the response names. For example, profileRefreshEnabled is
   * read from bx_refresh__home_and_profile_enabled and multiApsEnabled from
   * multi_loan_apps_enabled, so check the RESPONSE_FIELDS entry at the same index before renaming
   * either side.
   */
  data class Flags(
    val __typename: String,
    val webCalcs19_9_0: Boolean,
    val profileRefreshEnabled: Boolean,
    val multiApsEnabled: Boolean,
    val allowSendingExternalLoans: Boolean,
    val logMobileAnalyticsToSegment: Boolean,
    val showSNPUIContactPageInMobileApp: Boolean,
    val unifiedShareFlowEnabled: Boolean,
    val viewDynamicLettersFromMobileLoanEnabled: Boolean,
    val editLoanRelatedContactsOnMobile: Boolean,
    val loanContext: Boolean
  ) {
    /**
     * Writes the flags in the same index order the reader uses, ending with loanContext at index
     * 10.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Flags.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Flags.webCalcs19_9_0)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Flags.profileRefreshEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@Flags.multiApsEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[4], this@Flags.allowSendingExternalLoans)
      writer.writeBoolean(RESPONSE_FIELDS[5], this@Flags.logMobileAnalyticsToSegment)
      writer.writeBoolean(RESPONSE_FIELDS[6], this@Flags.showSNPUIContactPageInMobileApp)
      writer.writeBoolean(RESPONSE_FIELDS[7], this@Flags.unifiedShareFlowEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[8], this@Flags.viewDynamicLettersFromMobileLoanEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[9], this@Flags.editLoanRelatedContactsOnMobile)
      writer.writeBoolean(RESPONSE_FIELDS[10], this@Flags.loanContext)
    }

    companion object {
      /**
       * Eleven entries, indices 0 to 10, each matched by position to a property. Adding a flag
       * means adding it here, in the reader, in the marshaller and in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("web_calcs_19_9_0_enabled", "web_calcs_19_9_0_enabled", null, false, null),
        ResponseField.forBoolean("bx_refresh__home_and_profile_enabled", "bx_refresh__home_and_profile_enabled", null, false, null),
        ResponseField.forBoolean("multi_loan_apps_enabled", "multi_loan_apps_enabled", null, false, null),
        ResponseField.forBoolean("allow_sending_prequal_and_preapp_through_ralmetia", "allow_sending_prequal_and_preapp_through_ralmetia", null, false, null),
        ResponseField.forBoolean("log_analytics_to_segment", "log_analytics_to_segment", null, false, null),
        ResponseField.forBoolean("show_snui_contact_page_mobile", "show_snui_contact_page_mobile", null, false, null),
        ResponseField.forBoolean("unified_share_flow_enabled", "unified_share_flow_enabled", null, false, null),
        ResponseField.forBoolean("view_dynamic_letters_from_mobile_loan", "view_dynamic_letters_from_mobile_loan", null, false, null),
        ResponseField.forBoolean("edit_loan_related_contacts_on_mobile", "edit_loan_related_contacts_on_mobile", null, false, null),
        ResponseField.forBoolean("loan_context", "loan_context", null, false, null)
      )

      /**
       * Each boolean is forced non-null, so if any one of the ten flags is omitted or null, Flags
       * fails with a NullPointerException, and the whole Settings parse fails with it.
       */
      operator fun invoke(reader: ResponseReader): Flags = reader.run {
        Flags(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          webCalcs19_9_0 = readBoolean(RESPONSE_FIELDS[1])!!,
          profileRefreshEnabled = readBoolean(RESPONSE_FIELDS[2])!!,
          multiApsEnabled = readBoolean(RESPONSE_FIELDS[3])!!,
          allowSendingExternalLoans = readBoolean(RESPONSE_FIELDS[4])!!,
          logMobileAnalyticsToSegment = readBoolean(RESPONSE_FIELDS[5])!!,
          showSNPUIContactPageInMobileApp = readBoolean(RESPONSE_FIELDS[6])!!,
          unifiedShareFlowEnabled = readBoolean(RESPONSE_FIELDS[7])!!,
          viewDynamicLettersFromMobileLoanEnabled = readBoolean(RESPONSE_FIELDS[8])!!,
          editLoanRelatedContactsOnMobile = readBoolean(RESPONSE_FIELDS[9])!!,
          loanContext = readBoolean(RESPONSE_FIELDS[10])!!
        )
      }
    }
  }

  /**
   * losRateLockingEnabled comes from push_updates_to_los_enabled, not from a field with a matching
   * name.
   */
  data class RateLockingFlags(
    val __typename: String,
    val rateLockingEnabled: Boolean,
    val losRateLockingEnabled: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@RateLockingFlags.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@RateLockingFlags.rateLockingEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@RateLockingFlags.losRateLockingEnabled)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("rate_locking_enabled", "rate_locking_enabled", null, false, null),
        ResponseField.forBoolean("push_updates_to_los_enabled", "push_updates_to_los_enabled", null, false, null)
      )

      /**
       * Both rate-locking values are required, so either one missing throws during parsing.
       */
      operator fun invoke(reader: ResponseReader): RateLockingFlags = reader.run {
        RateLockingFlags(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          rateLockingEnabled = readBoolean(RESPONSE_FIELDS[1])!!,
          losRateLockingEnabled = readBoolean(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * duFindingsEnabled is read from view_du_findings_enabled.
   */
  data class DuFlags(
    val __typename: String,
    val duEnabled: Boolean,
    val duFindingsEnabled: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@DuFlags.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@DuFlags.duEnabled)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@DuFlags.duFindingsEnabled)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("du_enabled", "du_enabled", null, false, null),
        ResponseField.forBoolean("view_du_findings_enabled", "view_du_findings_enabled", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): DuFlags = reader.run {
        DuFlags(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          duEnabled = readBoolean(RESPONSE_FIELDS[1])!!,
          duFindingsEnabled = readBoolean(RESPONSE_FIELDS[2])!!
        )
      }
    }
  }

  /**
   * crmIntegration holds the CrmContactVendor enum rather than the raw string the response
   * carries.
   */
  data class HermesFlags(
    val __typename: String,
    val enabled: Boolean,
    val crmIntegration: CrmContactVendor
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@HermesFlags.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@HermesFlags.enabled)
      // The enum is written back as its rawValue string, the reverse of the parse in invoke.
      writer.writeString(RESPONSE_FIELDS[2], this@HermesFlags.crmIntegration.rawValue)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("hermes_enabled", "hermes_enabled", null, false, null),
        ResponseField.forEnum("crm_integration", "crm_integration", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): HermesFlags = reader.run {
        HermesFlags(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          enabled = readBoolean(RESPONSE_FIELDS[1])!!,
          crmIntegration = readString(RESPONSE_FIELDS[2])?.let { CrmContactVendor.parse(it) }!!
        )
      }
    }
  }

  /**
   * refineReportsEnabled is read from refine_refreshed_reports_enabled.
   */
  data class ReportingFlags(
    val __typename: String,
    val refineReportsEnabled: Boolean
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ReportingFlags.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@ReportingFlags.refineReportsEnabled)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("refine_refreshed_reports_enabled", "refine_refreshed_reports_enabled", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): ReportingFlags = reader.run {
        ReportingFlags(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          refineReportsEnabled = readBoolean(RESPONSE_FIELDS[1])!!
        )
      }
    }
  }

  /**
   * Requires all five groups; only Data.settings above it may be null.
   */
  data class Settings(
    val __typename: String,
    val flags: Flags,
    val rateLockingFlags: RateLockingFlags,
    val duFlags: DuFlags,
    val hermesFlags: HermesFlags,
    val reportingFlags: ReportingFlags
  ) {
    /**
     * Each group is non-null here, so its marshaller is called without a null check, unlike the
     * optional objects in the other queries.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Settings.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Settings.flags.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], this@Settings.rateLockingFlags.marshaller())
      writer.writeObject(RESPONSE_FIELDS[3], this@Settings.duFlags.marshaller())
      writer.writeObject(RESPONSE_FIELDS[4], this@Settings.hermesFlags.marshaller())
      writer.writeObject(RESPONSE_FIELDS[5], this@Settings.reportingFlags.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("flags", "flags", null, false, null),
        ResponseField.forObject("rate_locking_flags", "rate_locking_flags", null, false, null),
        ResponseField.forObject("du_flags", "du_flags", null, false, null),
        ResponseField.forObject("hermes_flags", "hermes_flags", null, false, null),
        ResponseField.forObject("reporting_flags", "reporting_flags", null, false, null)
      )

      /**
       * Each group is read with readObject followed by !!, so a null group throws here before the
       * group's own reader runs. A group that is present then applies its own non-null checks.
       */
      operator fun invoke(reader: ResponseReader): Settings = reader.run {
        Settings(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          flags = readObject<Flags>(RESPONSE_FIELDS[1]) { reader -> Flags(reader) }!!,
          rateLockingFlags = readObject<RateLockingFlags>(RESPONSE_FIELDS[2]) { reader -> RateLockingFlags(reader) }!!,
          duFlags = readObject<DuFlags>(RESPONSE_FIELDS[3]) { reader -> DuFlags(reader) }!!,
          hermesFlags = readObject<HermesFlags>(RESPONSE_FIELDS[4]) { reader -> HermesFlags(reader) }!!,
          reportingFlags = readObject<ReportingFlags>(RESPONSE_FIELDS[5]) { reader -> ReportingFlags(reader) }!!
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(). It is a fixed string, not derived from QUERY_DOCUMENT in this
     * code.
     */
    val OPERATION_ID: String = "35d269faf9952438e9c85ba3d5d21e41d97524a6817222147899c0e475495602"

    /**
     * The fields under each group must match that group's RESPONSE_FIELDS names exactly; for
     * example, hermes_flags selects hermes_enabled and crm_integration for HermesFlags indices 1
     * and 2.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query settings {\n" +
        "  settings {\n" +
        "    __typename\n" +
        "    flags {\n" +
        "      __typename\n" +
        "      web_calcs_19_9_0_enabled\n" +
        "      bx_refresh__home_and_profile_enabled\n" +
        "      multi_loan_apps_enabled\n" +
        "      allow_sending_prequal_and_preapp_through_ralmetia\n" +
        "      log_analytics_to_segment\n" +
        "      show_snui_contact_page_mobile\n" +
        "      unified_share_flow_enabled\n" +
        "      view_dynamic_letters_from_mobile_loan\n" +
        "      edit_loan_related_contacts_on_mobile\n" +
        "      loan_context\n" +
        "    }\n" +
        "    rate_locking_flags {\n" +
        "      __typename\n" +
        "      rate_locking_enabled\n" +
        "      push_updates_to_los_enabled\n" +
        "    }\n" +
        "    du_flags {\n" +
        "      __typename\n" +
        "      du_enabled\n" +
        "      view_du_findings_enabled\n" +
        "    }\n" +
        "    hermes_flags {\n" +
        "      __typename\n" +
        "      hermes_enabled\n" +
        "      crm_integration\n" +
        "    }\n" +
        "    reporting_flags {\n" +
        "      __typename\n" +
        "      refine_refreshed_reports_enabled\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * Matches the operation name settings in QUERY_DOCUMENT.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "settings"
    }
  }
}
