/*
 * Reads one loan application from a JSONObject into immutable fields and tags its LoanId with the
 * LOAN_APP source. Many members are aliases that return the same stored value under another name,
 * for example loanId, loanAppId, abstractLoanId and getLoanId(). A secondary constructor builds a
 * small JSONObject from GraphQL values, so the primary constructor's fallbacks fill in everything
 * else. buildSerializedMap writes each field under the key it was read from and leaves out null
 * values. The companion offers the constructor as a JSON parser and as a Retrofit converter.
 */
package com.ralmetia.loans.client.model

import api.model.AddressModel
import com.ralmetia.contacts.Contact
import com.ralmetia.customform.FormSection
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.LoanAppDetailsActivity
import com.ralmetia.loans.client.activities.Short1003MainActivity
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A loan application (short 1003), read from the keys [buildSerializedMap] writes back.
 */
class LoanApp(json: JSONObject) : AbstractLoan() {

    /**
     * Tagged LOAN_APP whatever the JSON holds; "id" stays null when JsonUtils finds none.
     */
    override val loanInfo: LoanId = LoanId(LoanSource.LOAN_APP, JsonUtils.getString(json, "guid"), JsonUtils.getStringOrNull(json, "id"))
    /**
     * Together with the next line, an alias of loanInfo; the same LoanId instance is returned.
     */
    val loanId: LoanId get() = loanInfo
    val loanAppId: LoanId get() = loanInfo
    override val guid: String get() = loanInfo.guid
    override val loanNumber: String = JsonUtils.getString(json, "loan_number")
    override val isEditable: Boolean = JsonUtils.getBoolean(json, "is_editable", false)
    override val isLocked: Boolean = JsonUtils.getBoolean(json, "is_locked", false)

    /**
     * When blank, displayName and displayTitle fall back to the loan number.
     */
    val title: String = JsonUtils.getString(json, "title")
    val subtitle: String = JsonUtils.getString(json, "subtitle")
    val displayTitle: String get() = displayName
    val displaySubtitle: String get() = subtitle
    /** The loan this application is linked to, if any (loan_id holds the loan's guid). */
    val linkedLoanId: LoanId? = JsonUtils.getStringOrNull(json, "loan_id")?.let { LoanId(LoanSource.LOAN, it) }
    /**
     * Written back under "created_at_index"; 0 when absent.
     */
    val createdAtIndex: Int = JsonUtils.getInt(json, "created_at_index", 0)
    val startedDate: String = JsonUtils.getString(json, "started_date")
    val submittedDate: String = JsonUtils.getString(json, "submitted_date")
    val currentStep: String = JsonUtils.getString(json, "current_step")
    /**
     * Read from "submitted", not "is_submitted", and written back under that key; canContinue
     * depends on it.
     */
    val isSubmitted: Boolean = JsonUtils.getBoolean(json, "submitted", false)
    val phaseNumber: Int = JsonUtils.getInt(json, "phase_number", 0)
    val programType: String = JsonUtils.getString(json, "program_type")
    /**
     * loanHistory returns this same list.
     */
    val logs: List<LoanAppLog> = JsonUtils.getConvertedList(json, "logs", LoanAppLog.fromJson)
    val contact: Contact? = JsonUtils.getObject(json, "contact", Contact.parser)
    /** The applicant's name, from the application's contact; "" when there is none. */
    val borrowerName: String get() = contact?.fullName.orEmpty()
    val processingVoaCount: Int = JsonUtils.getInt(json, "processing_voa_count", 0)
    val pendingVoaCount: Int = JsonUtils.getInt(json, "pending_voa_count", 0)
    val canOrderCredit: Boolean = JsonUtils.getBoolean(json, "can_order_credit", false)
    val canViewCreditReports: Boolean = JsonUtils.getBoolean(json, "can_view_credit_reports", false)
    val isVoaEnabled: Boolean = JsonUtils.getBoolean(json, "is_voa_enabled", false)
    val isVoaOrderable: Boolean = JsonUtils.getBoolean(json, "is_voa_orderable", false)
    val isReturnable: Boolean = JsonUtils.getBoolean(json, "is_returnable", false)
    val isPrequalAllowed: Boolean = JsonUtils.getBoolean(json, "is_prequal_allowed", false)
    val isPreApprovalAllowed: Boolean = JsonUtils.getBoolean(json, "is_preapproval_allowed", false)
    /**
     * Chooses which activity continueActivityClass returns.
     */
    val isEmbedded: Boolean = JsonUtils.getBoolean(json, "is_embedded", false)
    val isDeletable: Boolean = JsonUtils.getBoolean(json, "is_deletable", false)
    val isArchived: Boolean = JsonUtils.getBoolean(json, "is_archived", false)
    /** Filled in from the GraphQL loan-app fragment (see the constructor below). */
    val progress: Int = JsonUtils.getInt(json, "progress", 0)
    val lastEmailSent: String = JsonUtils.getString(json, "last_email_sent")
    /**
     * Nullable: the GraphQL constructor leaves the key out when bankId is null, so it reads back
     * as null.
     */
    val bankId: String? = JsonUtils.getStringOrNull(json, "bank_id")

    /** A loan application as the multi-loan GraphQL query gives it. */
    constructor(loanId: LoanId, progress: Int, lastEmailSent: String, bankId: String?, submitted: Boolean) : this(JSONObject().apply {
        // Only these keys are set, so flags such as is_editable keep their fallbacks when built
        // this way.
        put("guid", loanId.guid)
        put("id", loanId.id)
        put("progress", progress)
        put("last_email_sent", lastEmailSent)
        // The key is skipped for a null bankId, keeping the parsed value null.
        if (bankId != null) put("bank_id", bankId)
        put("submitted", submitted)
    })
    /**
     * Declared after the secondary constructor but still set by the primary constructor's
     * initializers in textual order; it is false when the GraphQL constructor built the JSON.
     */
    val canRequestRevision: Boolean = JsonUtils.getBoolean(json, "can_request_revision", false)
    /** The row's badge number: notifications waiting on this application. */
    val count: Int = JsonUtils.getInt(json, "notification_count", 0)
    /**
     * Example: an unsubmitted, unlocked app can continue; submitting it or locking it turns this
     * false.
     */
    val canContinue: Boolean get() = !isSubmitted && !isLocked
    /**
     * Needs both the editable flag and no lock.
     */
    val canEdit: Boolean get() = isEditable && !isLocked
    /**
     * Kept nullable; loanFolders gives an empty list in its place.
     */
    val loanDocFolders: List<LoanDocFolder>? = JsonUtils.getObjectList(json, "loan_doc_folders", LoanDocFolder.jsonFactory)

    override val loanFolders: List<LoanDocFolder> get() = loanDocFolders.orEmpty()
    override val documentKeys: Set<String> get() = loanFolders.map { it.guid }.toSet()
    /**
     * Never null: an empty Contact stands in when there is no contact.
     */
    override val documentType: Contact get() = contact ?: Contact()
    /**
     * Example: a blank title with loan number "1042" displays "1042".
     */
    override val displayName: String get() = title.ifBlank { loanNumber }

    /**
     * Another alias of loanInfo.
     */
    fun abstractLoanId(): LoanId = loanInfo

    /** One phase (section) of a phased application, as the server lists them. */
    class Phase(json: JSONObject) {
        val id: Int = JsonUtils.getInt(json, "id", 0)
        val title: String = JsonUtils.getString(json, "title")
        /**
         * Defaults to visible when the key is absent, unlike the false fallbacks elsewhere.
         */
        val isVisible: Boolean = JsonUtils.getBoolean(json, "is_visible", true)
        /**
         * Writes the same three keys the constructor reads, so buildSerializedMap can store
         * phases.
         */
        fun toMap(): Map<String, Any> = mapOf("id" to id, "title" to title, "is_visible" to isVisible)
    }

    /**
     * Must stay above totalPhases, whose fallback reads phases.size; initializers run in textual
     * order, so moving it below would read the list before it is set.
     */
    val phases: List<Phase> = JsonUtils.getConvertedList(json, "phases") { Phase(it) }
    /**
     * Example: three phases and no "total_phases" gives 3; a value the server sends wins over the
     * count.
     */
    val totalPhases: Int = JsonUtils.getInt(json, "total_phases", phases.size)
    val completedPhases: Int = JsonUtils.getInt(json, "phases_complete", 0)
    /**
     * Together with the next line, an alias of totalPhases.
     */
    val phaseCount: Int get() = totalPhases
    val sectionCount: Int get() = totalPhases
    /** The review's section headers, each at its place in the form (FormSection.phase is the form's phase index, not the server's id). */
    val formSections: List<FormSection>? get() = phases.mapIndexed { index, phase -> FormSection(index, phase.title) }.ifEmpty { null }
    val loanAppUrl: String = JsonUtils.getString(json, "loan_app_url")
    /**
     * Built from four keys of the nested object; null when there is no "property_address" object.
     */
    val propertyAddress: AddressModel? = JsonUtils.getObject(json, "property_address") {
        AddressModel(JsonUtils.getString(it, "street"), JsonUtils.getString(it, "city"), JsonUtils.getString(it, "state"), JsonUtils.getString(it, "zip"))
    }
    /**
     * Private, so it has no generated getter and is read through requiresAuthentication().
     */
    private val requiresAuthentication: Boolean = JsonUtils.getBoolean(json, "requires_authentication", false)
    /**
     * Defaults to true when the key is absent.
     */
    val isCacheable: Boolean = JsonUtils.getBoolean(json, "is_cacheable", true)
    /** Eligible for changes: follows the editable flag, as the repository's editable observer does. */
    val isEligible: Boolean get() = isEditable
    /**
     * Same list as logs.
     */
    val loanHistory: List<LoanAppLog> get() = logs
    val abstractLoanId: LoanId get() = loanInfo
    /**
     * Both this and viewActivityClass return the same activity.
     */
    val detailActivityClass: Class<*> get() = LoanAppDetailsActivity::class.java
    val viewActivityClass: Class<*> get() = LoanAppDetailsActivity::class.java
    /**
     * Embedded apps continue in EmbeddedLoanAppActivity, others in Short1003MainActivity.
     */
    val continueActivityClass: Class<*>
        get() = if (isEmbedded) EmbeddedLoanAppActivity::class.java else Short1003MainActivity::class.java

    /**
     * A function next to the canEdit property; the property compiles to getCanEdit(), so the names
     * don't clash on the JVM.
     */
    fun canEdit(): Boolean = canEdit
    fun canRequestRevision(): Boolean = canRequestRevision
    fun canOrderCredit(): Boolean = canOrderCredit
    fun canViewCreditReports(): Boolean = canViewCreditReports
    fun contact(): Contact? = contact
    fun status(): String = currentStep
    fun description(): String = subtitle
    fun requiresAuthentication(): Boolean = requiresAuthentication
    fun getCompletedPhaseCount(): Int = completedPhases
    @JvmName("phaseCountOf") fun getPhaseCount(): Int = totalPhases
    @JvmName("phaseNumberOf") fun getPhaseNumber(): Int = phaseNumber
    @JvmName("loanIdOf") fun getLoanId(): LoanId = loanInfo
    @JvmName("isEmbeddedApp") fun isEmbedded(): Boolean = isEmbedded

    /** The document status key for the status code given (its ordinal), or this app's current step. */
    override fun getStatusText(statusCode: Int?): String =
        statusCode?.let { DocStatus.values().getOrNull(it)?.key } ?: currentStep

    /**
     * linkedLoanId is written as its guid under "loan_id", matching how it is read; nulls are
     * dropped, then !! only narrows the type.
     */
    override fun buildSerializedMap(): Map<String, Any> = mapOf(
        "guid" to loanInfo.guid,
        "id" to loanInfo.id,
        "loan_number" to loanNumber,
        "is_editable" to isEditable,
        "is_locked" to isLocked,
        "title" to title,
        "subtitle" to subtitle,
        "created_at_index" to createdAtIndex,
        "started_date" to startedDate,
        "submitted_date" to submittedDate,
        "current_step" to currentStep,
        "submitted" to isSubmitted,
        "phase_number" to phaseNumber,
        "program_type" to programType,
        "logs" to logs.map { it.toMap() },
        "contact" to contact?.toMap(),
        "processing_voa_count" to processingVoaCount,
        "pending_voa_count" to pendingVoaCount,
        "can_order_credit" to canOrderCredit,
        "can_view_credit_reports" to canViewCreditReports,
        "is_voa_enabled" to isVoaEnabled,
        "is_voa_orderable" to isVoaOrderable,
        "is_returnable" to isReturnable,
        "is_prequal_allowed" to isPrequalAllowed,
        "is_preapproval_allowed" to isPreApprovalAllowed,
        "is_embedded" to isEmbedded,
        "is_deletable" to isDeletable,
        "is_archived" to isArchived,
        "progress" to progress,
        "last_email_sent" to lastEmailSent,
        "bank_id" to bankId,
        "can_request_revision" to canRequestRevision,
        "notification_count" to count,
        "loan_doc_folders" to loanDocFolders?.map { it.toMap() },
        "phases" to phases.map { it.toMap() },
        "total_phases" to totalPhases,
        "phases_complete" to completedPhases,
        "loan_app_url" to loanAppUrl,
        "property_address" to propertyAddress?.let { mapOf("street" to it.street, "city" to it.city, "state" to it.state, "zip" to it.zip) },
        "requires_authentication" to requiresAuthentication,
        "is_cacheable" to isCacheable,
        "loan_id" to linkedLoanId?.guid
    ).filterValues { it != null }.mapValues { it.value!! }

    companion object {
        /**
         * The single parse lambda; jsonParser returns this same instance.
         */
        val parser: (JSONObject) -> LoanApp = { LoanApp(it) }
        val jsonParser: (JSONObject) -> LoanApp get() = parser
        /**
         * Wraps parser for a Retrofit response body.
         */
        val converter: Converter<ResponseBody, LoanApp> = RetrofitConverters.responseConverter(parser)
    }
}
