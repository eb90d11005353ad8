// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan pipeline, My Loan and loan details,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.loansRoots(): Obj {
  fun loanOf(e: Env, guid: Any?): StubLoan =
    data.loan(guid?.toString())?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Loan not found", "NOT_FOUND")
  fun person(c: StubContact?) = c?.let { mapOf("guid" to it.guid, "first_name" to it.firstName, "last_name" to it.lastName, "email" to it.email, "phone" to it.phone) }
  fun partners(l: StubLoan) = mapOf("buyers_agent" to person(l.buyersAgentGuid?.let(data::contact)), "sellers_agent" to person(l.sellersAgentGuid?.let(data::contact)),
    "related_contacts" to (l.partnerGuids - setOfNotNull(l.buyersAgentGuid, l.sellersAgentGuid)).mapNotNull(data::contact).map(::person))
  // update_partner links the partner as the buyer's agent (buyer_agent true) or the seller's agent; unlink_partner clears that slot.
  fun change(e: Env, link: Boolean): Obj {
    val input = e.arg<Map<String, Any?>>("input").orEmpty()
    if (e.ctx().user().accountType != "servicer") throw StubGqlError("Only the loan officer edits related contacts", "FORBIDDEN")
    val l = loanOf(e, input["loan_guid"])
    val buyer = input["buyer_agent"] == true
    val p = data.contacts.firstOrNull { it.guid == input["partner_guid"]?.toString() && it.type == "partner" } ?: throw StubGqlError("Partner not found", "NOT_FOUND")
    if (link) {
      if (buyer) l.buyersAgentGuid = p.guid else l.sellersAgentGuid = p.guid
      if (p.guid !in l.partnerGuids) l.partnerGuids += p.guid
    } else {
      if (buyer && l.buyersAgentGuid == p.guid) l.buyersAgentGuid = null
      else if (!buyer && l.sellersAgentGuid == p.guid) l.sellersAgentGuid = null
      else throw StubGqlError("Partner is not linked to this loan", "NOT_FOUND")
      l.partnerGuids.remove(p.guid)
    }
    l.updatedAt = data.now()
    return mapOf("partners" to partners(l))
  }
  return mapOf(
    "associated_partners" to { e: Env -> partners(loanOf(e, e.arg("loan_guid"))) },
    "update_partner" to { e: Env -> change(e, true) },
    "unlink_partner" to { e: Env -> change(e, false) })
}

internal fun StubRest.loansRoutes() {
  // The loan file's checkbox field (LoanDetailsFragment's TOGGLE_FIELD, ApiService.updateCheckboxField).
  on("POST", "/app_api/v1/loan/{guid}/update_checkbox_field") {
    val l = data.loan(path("guid"))?.takeIf { data.canSee(me, it) } ?: throw StubHttpError(404, "Loan not found")
    if (me.accountType != "servicer") throw StubHttpError(403, "Only the loan officer edits the loan file")
    l.checkboxChecked = when (param("checked")) { "true" -> true; "false" -> false; else -> throw StubHttpError(422, "checked must be true or false") }
    l.updatedAt = data.now()
    mapOf("success" to true, "checked" to l.checkboxChecked, "request_link" to "${srv.baseUrl}/loan_file/${l.guid}?checked=${l.checkboxChecked}")
  }
  on("GET", "/loan_file/{guid}", auth = false) { StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>Loan file</h1><p>${call.path}</p></body></html>") }
  // An appraisal event's viewer options (PdfMetaData), as the appraisal lists open its report: doc_url is the report's PDF.
  on("GET", "/app_api/v1/view_doc/appraisal/{guid}") {
    val e = data.appraisalEvents.firstOrNull { (it.guid == path("guid") || it.loanGuid == path("guid")) && it.imageUrl != null }
      ?.takeIf { data.loan(it.loanGuid)?.let { l -> data.canSee(me, l) } == true } ?: throw StubHttpError(404, "Appraisal not found")
    mapOf("doc_url" to "${srv.baseUrl}/files/appraisal/${e.guid}.pdf", "allow_share" to false, "allow_external_viewer" to true, "require_passcode" to false)
  }
  on("GET", "/files/appraisal/{guid}.pdf", auth = false) {
    val e = data.appraisalEvents.firstOrNull { it.guid == path("guid") && it.imageUrl != null } ?: throw StubHttpError(404, "Appraisal not found")
    StubServer.bytes("application/pdf", data.minimalPdf(e.status), "appraisal.pdf")
  }
}

/** What the loan JSON carries beyond StubRest.loanJson, as Loan3 reads it: borrower pairs, detail sections, appraisals, requested docs and what [me] may do. */
internal fun StubRest.loanExtras(l: StubLoan, me: StubUser): Map<String, Any?> {
  val b = data.contact(l.borrowerGuid)
  val isLo = me.accountType == "servicer"; val isBorrower = l.onLoan(me.contactGuid)
  fun borrower(c: StubContact?) = c?.let { mapOf("guid" to it.guid, "first_name" to it.firstName, "last_name" to it.lastName, "email" to it.email,
    "phone" to it.phone, "cell_phone" to it.phone, "home_phone" to "", "work_phone" to "", "econsent_status" to "accepted",
    "app_user" to data.userOfContact(it.guid)?.let { _ -> contactJson(it) }).filterValues { v: Any? -> v != null } }
  fun field(type: String, label: String?, value: Any?, guid: String? = null) = mapOf("type" to type, "label" to label, "value" to value?.toString(), "guid" to guid)
  // Only an agent on the loan whom the borrower has not given access asks for it (the loan's officer and borrowers have it).
  val canRequestAccess = me.accountType == "partner" && !l.partnerHasAccess && me.guid !in l.accessRequests
  val appraisal = data.appraisalEvents.filter { it.loanGuid == l.guid }.sortedByDescending { it.at }
  val rateLocked = l.rateLockExpiresAt?.isAfter(data.now()) == true
  val requested = data.foldersOfLoan(l).filter { it.status != "complete" && it.status != "completed" }
  val details = listOfNotNull(
    mapOf("type" to "loan_header", "fields" to listOf(field("text", null, "Loan ${l.loanNumber}"))),
    mapOf("type" to "loan_status", "title" to (l.currentMilestone?.name ?: "")),
    mapOf("type" to "loan_milestones", "title" to "Milestones"),
    mapOf("type" to "detail_section", "title" to "Borrowers", "fields" to data.borrowersOf(l).flatMap { c ->
      listOf(field("generic_text", "Name", c.fullName), field("email_text", "Email", c.email), field("phone_text", "Phone", c.phone)) }),
    mapOf("type" to "detail_section", "title" to "Loan terms", "fields" to listOfNotNull(field("generic_text", "Purpose", l.purpose),
      field("generic_text", "Amount", "$" + String.format("%,.0f", l.amount)), field("generic_text", "Rate", "${l.rate}%"),
      field("generic_text", "Term", "${l.termMonths} months"), l.rateLockExpiresAt?.let { field("date_text", "Rate lock expires", StubData.iso(it)) })),
    mapOf("type" to "detail_section", "title" to "Property", "fields" to listOf(field("address_text", "Address", l.address))),
    if (isLo) mapOf("type" to "toggle_field", "title" to "Checklist", "fields" to listOf(field("bold_text", null, "Title"), field("checkbox_text", null, "Title ordered"),
      field("checkbox", null, l.checkboxChecked))) else null,
    if (canRequestAccess) mapOf("type" to "request_access", "title" to "Request access to this loan") else null)
  return mapOf("borrower_pairs" to l.pairs.mapIndexed { i, (pb, pcb) -> mapOf("index" to i, "pair_id" to "${i + 1}",
      "borrower" to borrower(data.contact(pb)), "coborrower" to borrower(pcb?.let(data::contact))).filterValues { it != null } },
    "app_user" to b?.takeIf { data.userOfContact(it.guid) != null }?.let(::contactJson),
    "loan_program" to "${l.termMonths / 12} Year Fixed", "loan_folder" to if (l.active) "My Pipeline" else "Archive",
    "is_editable" to isLo, "is_locked" to rateLocked, "is_rate_locked" to rateLocked, "is_rate_lock_enabled" to isLo, "can_lock_rate" to (isLo && !rateLocked),
    "rate_expiration_time" to l.rateLockExpiresAt?.let(StubData::iso), "ob_rate_info" to l.obRateInfo, "rate_lock_color" to if (rateLocked) "#2E7D32" else "#C62828",
    "can_request_du" to isLo, "has_du_findings" to (data.ausRequests[l.guid]?.isNotEmpty() == true),
    "can_order_credit" to isLo, "can_view_credit" to (isLo && data.creditReports.any { it.loanGuid == l.guid }),
    "can_view_appraisals" to (!isBorrower && appraisal.isNotEmpty()),
    "appraisal_notification_count" to appraisal.count { it.guid !in l.appraisalReadGuids },
    "can_send_prequal_letter" to isLo, "can_send_preapproval_letter" to isLo, "can_request_access" to canRequestAccess,
    "can_order_voa" to isLo, "processing_voa_order_count" to data.voaOrders.count { it.loanGuid == l.guid && it.accounts.isEmpty() },
    "pending_voa_review_count" to data.voaOrders.count { it.loanGuid == l.guid && it.accounts.isNotEmpty() && !it.approved },
    "total_voa_order_count" to data.voaOrders.count { it.loanGuid == l.guid },
    "requested_docs" to requested.map { f -> mapOf("id" to f.id.toString(), "guid" to f.guid, "name" to f.name, "title" to f.name, "status" to f.status,
      "notes" to f.statusMessage, "can_view" to true, "loanID_type" to "loan", "loanID_guid" to l.guid, "loanID_id" to l.id.toString()) },
    // The loan's folders, which LoanDocsRepository reads for a user without multi-loan access.
    "loan_docs" to data.foldersOfLoan(l).map { f -> folderJson(f) + mapOf("loanID_type" to "loan", "loanID_guid" to l.guid, "loanID_id" to l.guid) },
    "requested_docs_hidden" to false, "has_form_requests" to data.formRequests.any { it.loanGuid == l.guid },
    "is_servicing_loan" to l.servicing, "is_last_completed_milestone_visible" to true,
    "allowable_form_requests" to if (isLo) listOf(mapOf("type" to "gift_letter", "title" to "Gift letter")) else emptyList(),
    "appraisals" to listOf(mapOf("guid" to l.guid, "loan_guid" to l.guid, "has_more" to false,
      "events" to appraisal.map { e -> mapOf("appraisal_history_guid" to e.guid, "status_description" to e.status,
        "servicer_read" to (e.guid in l.appraisalReadGuids), "event_ts" to StubData.iso(e.at),
        "image_url" to e.imageUrl?.let { srv.baseUrl + it }, "viewable" to (e.imageUrl != null)) })).filter { appraisal.isNotEmpty() },
    "loan_details" to details)
}
