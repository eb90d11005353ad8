/*
 * Reads one loan from a JSONObject into immutable fields when it is constructed. The sealed kinds
 * LocalLoan and RemoteLoan differ in the LoanSource they pass up, and that source goes into
 * loanInfo and into the LoanId stamped on every doc folder. Derived getters such as borrower, the
 * milestone getters and displayName are recomputed from the stored fields on each access.
 * buildSerializedMap writes each field under the key it was read from, leaving out null values,
 * and LocalLoan adds its own keys on top. Each kind's companion wraps its constructor as a plain
 * JSON parser and as a Retrofit converter for response bodies.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.contacts.Contact
import com.ralmetia.customform.FormRequest
import com.ralmetia.loans.client.models.LoanDetail
import com.ralmetia.loans.client.loanutil.addLoanID
import com.ralmetia.eligibility.model.RateInfo
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import java.text.DateFormat
import java.util.Date

/**
 * A loan from the loan origination system: [LocalLoan] has an app user attached, [RemoteLoan] has
 * none. Both share the fields below, read from the same JSON keys that [buildSerializedMap] writes.
 */
sealed class Loan3(json: JSONObject, source: LoanSource) : AbstractLoan() {

    /** The loan's reference: its guid, and the JSON's numeric "id" as its remote id (LoanOrderService looks a VOA order up by it). */
    override val loanInfo: LoanId = LoanId(source, JsonUtils.getString(json, "guid"), JsonUtils.getStringOrNull(json, "id"))
    /**
     * Delegates to loanInfo, so guid and loanInfo.guid can never disagree.
     */
    override val guid: String get() = loanInfo.guid
    override val loanNumber: String = JsonUtils.getString(json, "loan_number")
    /**
     * The last argument is the fallback JsonUtils is given, so each flag read this way, here and
     * below, starts from false unless the JSON sets it.
     */
    override val isEditable: Boolean = JsonUtils.getBoolean(json, "is_editable", false)
    override val isLocked: Boolean = JsonUtils.getBoolean(json, "is_locked", false)

    /**
     * Null when JsonUtils finds no "app_user" object; documentType substitutes an empty Contact
     * for that case.
     */
    val appUser: Contact? = JsonUtils.getObject(json, "app_user", Contact.parser)
    /**
     * Only the first pair feeds borrower, coBorrower and displayName; later pairs are kept and
     * serialized but not read by this class.
     */
    val borrowerPairs: List<BorrowerPair> = JsonUtils.getConvertedList(json, "borrower_pairs", BorrowerPair.parser)
    /**
     * Nullable, unlike most of the lists here, so an absent key and an empty list stay distinct;
     * every milestone getter below handles null with ?. or ?:.
     */
    val milestones: List<LoanMilestone>? = JsonUtils.getObjectList(json, "loan_milestones", LoanMilestone.fromJson)
    /**
     * Alias of milestones; both return the same list.
     */
    val loanMilestones: List<LoanMilestone>? get() = milestones
    val loanAmount: String? = JsonUtils.getStringOrNull(json, "loan_amount")
    val loanProgram: String = JsonUtils.getString(json, "loan_program")
    val rateExpirationTime: String? = JsonUtils.getStringOrNull(json, "rate_expiration_time")
    val isRateLocked: Boolean = JsonUtils.getBoolean(json, "is_rate_locked", false)
    val isRateLockEnabled: Boolean = JsonUtils.getBoolean(json, "is_rate_lock_enabled", false)
    val canLockRate: Boolean = JsonUtils.getBoolean(json, "can_lock_rate", false)
    /**
     * Tagged LOAN_APP whatever this loan's own source is; only its id is written back under the
     * same key.
     */
    val lockLoanId: LoanId? = parseOrNull(json, LoanSource.LOAN_APP, "lock_loan_app_id")
    val short1003LoanId: LoanId? = parseOrNull(json, LoanSource.LOAN_APP, "short_1003_loan_app_id")
    val isServicingLoan: Boolean = JsonUtils.getBoolean(json, "is_servicing_loan", false)
    val canRequestDu: Boolean = JsonUtils.getBoolean(json, "can_request_du", false)
    val hasDuFindings: Boolean = JsonUtils.getBoolean(json, "has_du_findings", false)
    val canOrderCredit: Boolean = JsonUtils.getBoolean(json, "can_order_credit", false)
    val canViewCredit: Boolean = JsonUtils.getBoolean(json, "can_view_credit", false)
    val canViewAppraisals: Boolean = JsonUtils.getBoolean(json, "can_view_appraisals", false)
    val appraisalNotificationCount: Int = JsonUtils.getInt(json, "appraisal_notification_count", 0)
    val canSendPrequalLetter: Boolean = JsonUtils.getBoolean(json, "can_send_prequal_letter", false)
    val canSendPreApprovalLetter: Boolean = JsonUtils.getBoolean(json, "can_send_preapproval_letter", false)
    val canRequestAccess: Boolean = JsonUtils.getBoolean(json, "can_request_access", false)
    val canOrderVoa: Boolean = JsonUtils.getBoolean(json, "can_order_voa", false)
    val processingVoaOrderCount: Int = JsonUtils.getInt(json, "processing_voa_order_count", 0)
    val pendingVoaReviewCount: Int = JsonUtils.getInt(json, "pending_voa_review_count", 0)
    /**
     * Backs hasVoaOrders; a count of 0 or below reads as having no orders.
     */
    val totalOrderCount: Int = JsonUtils.getInt(json, "total_voa_order_count", 0)
    val hasVoaOrders: Boolean get() = totalOrderCount > 0
    val requestedDocs: List<LoanDoc> = JsonUtils.getConvertedList(json, "requested_docs", LoanDoc.fromJson)
    val requestedDocsHidden: Boolean = JsonUtils.getBoolean(json, "requested_docs_hidden", false)
    val loanDocs: List<LoanDocFolder> = JsonUtils.getConvertedList(json, "loan_docs", LoanDocFolder.jsonFactory)
    /**
     * Private, so Kotlin generates no getter for it; callers read it through hasFormRequests().
     */
    private val hasFormRequests: Boolean = JsonUtils.getBoolean(json, "has_form_requests", false)
    /** The loan's folders, tagged with this loan by its guid (a scan's draft is filed by the folder's loan id, and the drafts list looks it up by the loan's guid). */
    val loanDocFolders: List<LoanDocFolder>? = JsonUtils.getObjectList(json, "loan_doc_folders", LoanDocFolder.jsonFactory)?.addLoanID(LoanId(source, loanInfo.guid))
    /**
     * buildSerializedMap turns this back into text with DateUtils.toSerializedString rather than
     * storing the Date itself.
     */
    val updatedAt: Date? = JsonUtils.getDate(json, "updated_at")
    val createdAt: Date? = JsonUtils.getDate(json, "created_at")
    val obRateInfo: RateInfo? = JsonUtils.getObject(json, "ob_rate_info", RateInfo.parser)
    val rateLockColor: String = JsonUtils.getString(json, "rate_lock_color")
    val appraisals: List<Appraisal> = JsonUtils.getConvertedList(json, "appraisals") { Appraisal.fromJson(it) }
    val isLastCompletedMilestoneVisible: Boolean = JsonUtils.getBoolean(json, "is_last_completed_milestone_visible", false)

    /**
     * Each entry becomes a FormRequest from only its "type" and "title" keys; buildSerializedMap
     * writes back those same two keys.
     */
    val allowableFormRequests: List<FormRequest> = JsonUtils.getConvertedList(json, "allowable_form_requests") {
        FormRequest(JsonUtils.getString(it, "type"), JsonUtils.getString(it, "title"))
    }
    val loanDetails: List<LoanDetail> = JsonUtils.getConvertedList(json, "loan_details", LoanDetail.fromJson)
    /** The loan-origination folder the loan is filed in, as the pipeline's folder filter names it. */
    val loanFolder: String = JsonUtils.getString(json, "loan_folder")

    /**
     * Empty rather than null when "loan_doc_folders" was absent, so callers of the AbstractLoan
     * view need no null check.
     */
    override val loanFolders: List<LoanDocFolder> get() = loanDocFolders.orEmpty()
    /**
     * The folders' guids as a set, so folders sharing a guid count once.
     */
    override val documentKeys: Set<String> get() = loanFolders.map { it.guid }.toSet()
    /**
     * Never null: an empty Contact stands in when the loan has no app user.
     */
    override val documentType: Contact get() = appUser ?: Contact()

    /**
     * Null when borrowerPairs is empty, and borrowerName then becomes "".
     */
    val borrower: LoanBorrower? get() = borrowerPairs.firstOrNull()?.borrower
    val coBorrower: LoanBorrower? get() = borrowerPairs.firstOrNull()?.coBorrower
    val borrowerName: String get() = borrower?.fullName.orEmpty()
    val coBorrowerName: String get() = coBorrower?.fullName.orEmpty()
    /**
     * Example: "Ann Lee" and "" gives "Ann Lee"; "Ann Lee" and "Bo Lee" gives "Ann Lee & Bo Lee";
     * two blank names give the loan number.
     */
    override val displayName: String
        get() = listOf(borrowerName, coBorrowerName).filter { it.isNotBlank() }.joinToString(" & ").ifBlank { loanNumber }

    /**
     * The first milestone flagged current; null when none is flagged or the list is absent.
     */
    val currentMilestone: LoanMilestone? get() = milestones?.firstOrNull { it.isCurrentMilestone }
    /** The first milestone not yet complete; once every one is, the last (a closed loan reads "Completed: <last>"). */
    val firstIncompleteMilestone: LoanMilestone? get() = milestones?.firstOrNull { !it.isComplete } ?: milestones?.lastOrNull()
    /**
     * The entry just before the current one. When the current one is at index 0, getOrNull(-1)
     * returns null, and with no current milestone the result is null as well; indexOf finds the
     * first equal entry.
     */
    val previousMilestone: LoanMilestone?
        get() = milestones?.let { list -> currentMilestone?.let { list.getOrNull(list.indexOf(it) - 1) } }
    val hasPreviousMilestone: Boolean get() = previousMilestone != null

    /** "step/total", e.g. "2/5" for the second of five milestones. */
    fun getMilestoneProgressLabel(milestone: LoanMilestone): String = "${milestone.step}/${milestones?.size ?: 0}"

    /**
     * DateFormat.getDateInstance() formats in the default locale's default date style, and a new
     * formatter is made on each call; a missing date gives "".
     */
    val formattedUpdatedAt: String get() = updatedAt?.let { DateFormat.getDateInstance().format(it) }.orEmpty()
    val formattedCreatedAt: String get() = createdAt?.let { DateFormat.getDateInstance().format(it) }.orEmpty()
    /**
     * Alias of formattedUpdatedAt.
     */
    val lastUpdated: String get() = formattedUpdatedAt

    /**
     * The loanInfo property already compiles to a JVM getLoanInfo(), so this function needs
     * another JVM name to avoid a signature clash.
     */
    @JvmName("loanInfoValue")
    fun getLoanInfo(): LoanId = loanInfo

    fun hasFormRequests(): Boolean = hasFormRequests

    /** The current milestone's name, or the status of the document status code given. */
    override fun getStatusText(statusCode: Int?): String =
        statusCode?.let { DocStatus.values().getOrNull(it)?.key } ?: currentMilestone?.name.orEmpty()

    /**
     * Passes null, so this always gives the current milestone's name, or "" when there is none. In
     * the other overload the code indexes DocStatus by ordinal, and an out-of-range code also
     * falls back to the milestone name because getOrNull returns null.
     */
    fun getStatusText(): String = getStatusText(null)

    /**
     * The literal map has nullable values; filterValues drops the null entries so absent fields
     * are left out as keys, and the !! in mapValues then only narrows the type to Any.
     */
    override fun buildSerializedMap(): Map<String, Any> = mapOf(
        "guid" to loanInfo.guid,
        "id" to loanInfo.id,
        "loan_number" to loanNumber,
        "is_editable" to isEditable,
        "is_locked" to isLocked,
        "app_user" to appUser?.toMap(),
        "borrower_pairs" to borrowerPairs.map { it.toSerializedMap() },
        "loan_milestones" to milestones?.map { it.toMap() },
        "loan_amount" to loanAmount,
        "loan_program" to loanProgram,
        "rate_expiration_time" to rateExpirationTime,
        "is_rate_locked" to isRateLocked,
        "is_rate_lock_enabled" to isRateLockEnabled,
        "can_lock_rate" to canLockRate,
        "lock_loan_app_id" to lockLoanId?.id,
        "short_1003_loan_app_id" to short1003LoanId?.id,
        "is_servicing_loan" to isServicingLoan,
        "can_request_du" to canRequestDu,
        "has_du_findings" to hasDuFindings,
        "can_order_credit" to canOrderCredit,
        "can_view_credit" to canViewCredit,
        "can_view_appraisals" to canViewAppraisals,
        "appraisal_notification_count" to appraisalNotificationCount,
        "can_send_prequal_letter" to canSendPrequalLetter,
        "can_send_preapproval_letter" to canSendPreApprovalLetter,
        "can_request_access" to canRequestAccess,
        "can_order_voa" to canOrderVoa,
        "processing_voa_order_count" to processingVoaOrderCount,
        "pending_voa_review_count" to pendingVoaReviewCount,
        "total_voa_order_count" to totalOrderCount,
        "requested_docs" to requestedDocs.map { it.toMap() },
        "requested_docs_hidden" to requestedDocsHidden,
        "loan_docs" to loanDocs.map { it.toMap() },
        "has_form_requests" to hasFormRequests,
        "loan_doc_folders" to loanDocFolders?.map { it.toMap() },
        // Kept as text that JsonUtils.getDate reads back (a Date would be stored as its toString()).
        "updated_at" to updatedAt?.let(DateUtils::toSerializedString),
        "created_at" to createdAt?.let(DateUtils::toSerializedString),
        "ob_rate_info" to obRateInfo?.toMap(),
        "rate_lock_color" to rateLockColor,
        "appraisals" to appraisals.map { it.details },
        "is_last_completed_milestone_visible" to isLastCompletedMilestoneVisible,
        "allowable_form_requests" to allowableFormRequests.map { mapOf("type" to it.type, "title" to it.title) },
        "loan_details" to loanDetails.map { it.json },
        "loan_folder" to loanFolder
    ).filterValues { it != null }.mapValues { it.value!! }

    /** A loan with an app user attached. */
    class LocalLoan(json: JSONObject) : Loan3(json, LoanSource.LOAN) {
        /** A loan as the multi-loan GraphQL query gives it; the other fields keep their defaults. */
        constructor(cardId: LoanId, loanAppId: LoanId, bankId: String, loanNumber: String, lastEmailSent: String,
                    verifiedPhone: Boolean, loanProductType: Int, propertyAddress: PropertyAddress) : this(JSONObject().apply {
            // Writes under the same keys the primary constructor reads, so every other field takes
            // its fallback.
            put("guid", cardId.guid)
            put("id", cardId.id)
            put("loan_number", loanNumber)
            // Stored under its own key and read back as loanAppId with the LOAN_APP source.
            put("loan_app_guid", loanAppId.guid)
            put("bank_id", bankId)
            put("last_email_sent", lastEmailSent)
            put("verified_phone", verifiedPhone)
            put("loan_product_type", loanProductType)
            // Only the street is stored, and propertyAddress is rebuilt from that string alone.
            put("property_street", propertyAddress.street)
        })

        /**
         * Built from the guid only, with no remote id.
         */
        val loanAppId: LoanId = LoanId(LoanSource.LOAN_APP, JsonUtils.getString(json, "loan_app_guid"))
        val bankId: String = JsonUtils.getString(json, "bank_id")
        val lastEmailSent: String = JsonUtils.getString(json, "last_email_sent")
        val verifiedPhone: Boolean = JsonUtils.getBoolean(json, "verified_phone", false)
        val loanProductType: Int = JsonUtils.getInt(json, "loan_product_type", 0)
        val propertyAddress: PropertyAddress = PropertyAddress(JsonUtils.getString(json, "property_street"))
        /**
         * A new LoanProperty built from the street on each access.
         */
        val loanProperty: LoanProperty get() = LoanProperty(propertyAddress.street)

        /**
         * Map plus lets the right-hand side win on a key clash; none of these keys is written by
         * the base map, and none of these values can be null.
         */
        override fun buildSerializedMap(): Map<String, Any> = super.buildSerializedMap() + mapOf(
            "loan_app_guid" to loanAppId.guid,
            "bank_id" to bankId,
            "last_email_sent" to lastEmailSent,
            "verified_phone" to verifiedPhone,
            "loan_product_type" to loanProductType,
            "property_street" to propertyAddress.street
        )

        companion object {
            // Lets callers parse a JSONObject directly, the way LoanResponse reads its "loans"
            // array.
            val jsonParser: (JSONObject) -> LocalLoan = { LocalLoan(it) }
            // Wraps jsonParser for a Retrofit response body.
            val CONVERTER: Converter<ResponseBody, LocalLoan> = RetrofitConverters.responseConverter(jsonParser)
        }
    }

    /** A loan whose borrowers have no app user. */
    class RemoteLoan(json: JSONObject) : Loan3(json, LoanSource.REMOTE_LOAN) {
        /**
         * Adds no fields of its own; it differs from LocalLoan only in passing REMOTE_LOAN as the
         * source.
         */
        companion object {
            val jsonParser: (JSONObject) -> RemoteLoan = { RemoteLoan(it) }
            val CONVERTER: Converter<ResponseBody, RemoteLoan> = RetrofitConverters.responseConverter(jsonParser)
        }
    }
}
