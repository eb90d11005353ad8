// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan applications, letters, VOA, credit, pricing and AUS (jobs F1 to F4, I1, I2, J1 to J4, K1, K2, L1, L2),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.appsRoots(): Obj = ausRoots()

internal fun StubRest.appsRoutes() {
  // A credit report as the PDF the app's viewer opens (CreditReportsActivity: a relative API path).
  on("GET", "/app_api/v1/view_doc/credit_report/{guid}") {
    val r = data.creditReports.firstOrNull { it.guid == path("guid") && data.loan(it.loanGuid)?.let { l -> data.canSee(me, l) } == true }
      ?: throw StubHttpError(404, "Credit report not found")
    if (r.status != "complete") throw StubHttpError(422, "The credit report is not ready")
    val co = r.coScores?.let { s -> ", ${r.coBorrowerName}: Equifax ${s[0]}, Experian ${s[1]}, TransUnion ${s[2]}" } ?: ""
    StubServer.bytes("application/pdf", data.minimalPdf("Credit report CR-${r.guid.take(8)} ${r.borrowerName}: Equifax ${r.scores[0]}, " +
      "Experian ${r.scores[1]}, TransUnion ${r.scores[2]}$co"), "credit_report.pdf")
  }
}

// ---- AUS (L2): a run completes 5 s after it starts; its findings are computed from the loan ----
private fun StubGraphql.ausLoan(e: Env): StubLoan = e.arg<Any>("loanGuid")?.toString()?.let(data::loan)?.takeIf { data.canSee(e.ctx().user(), it) }
  ?: throw StubGqlError("Loan not found", "NOT_FOUND")

private fun ausStatus(r: Triple<String, String, java.time.Instant>) =
  if (r.second == "running" && r.third.isBefore(java.time.Instant.now().minusSeconds(5))) "completed" else r.second

private fun StubGraphql.ausLast(l: StubLoan) = data.ausRequests[l.guid]?.lastOrNull()
private fun StubGraphql.ausDone(l: StubLoan) = data.ausRequests[l.guid]?.lastOrNull { ausStatus(it) == "completed" }

private fun StubGraphql.ausFinding(l: StubLoan, r: Triple<String, String, java.time.Instant>): Obj {
  val value = l.amount / 0.8
  val ltv = Math.round(l.amount / value * 1000) / 10.0
  val mr = l.rate / 1200
  val payment = l.amount * mr / (1 - Math.pow(1 + mr, -l.termMonths.toDouble()))
  fun msg(key: String, type: String, id: Int, header: String, vararg factors: String) = mapOf("item" to mapOf("message" to mapOf("__typename" to "AusMessage",
    "key" to key, "type" to type, "message_id" to id, "category" to type, "header" to mapOf("text" to header),
    "factors" to factors.map { mapOf("text" to it) }, "sections" to emptyList<Any>())))
  val borrowers = listOfNotNull(data.contact(l.borrowerGuid), data.contact(l.coBorrowerGuid)).map { mapOf("name" to it.fullName) }
  return mapOf("__typename" to "AusFinding", "submitted_by" to data.contact(l.servicerGuid)?.fullName, "submission_number" to (data.ausRequests[l.guid]!!.indexOf(r) + 1).toString(),
    "submission_date" to r.third, "results_date" to r.third.plusSeconds(5), "recommendation" to if (ltv <= 95) "Approve/Eligible" else "Refer/Eligible",
    "lender_loan_number" to l.loanNumber, "casefile_id" to "DU" + r.first.filter(Char::isDigit).take(8), "borrowers" to borrowers,
    "mortgage_information" to mapOf("total_loan_amount" to l.amount, "loan_term" to l.termMonths, "amortization_type" to "05", "note_rate" to l.rate,
      "loan_type" to "01", "loan_purpose" to if (l.purpose == "Purchase") "16" else "05", "refi_purpose" to if (l.purpose == "Purchase") null else "F1"),
    "loan_terms" to mapOf("ltv" to ltv, "cltv" to ltv, "housing_expense_ratio" to null, "months_reserves" to null),
    "property_information" to mapOf("sales_price" to if (l.purpose == "Purchase") value else null, "appraised_value" to value, "street_address" to l.street,
      "city" to l.city, "state" to l.state, "postal_code" to l.zip, "property_type" to "01", "number_of_units" to "1", "occupancy_status" to "1"),
    "messages" to mapOf(
      "risks" to if (ltv > 80) listOf(msg("ltv", "risk", 1, "LTV above 80%", "The loan-to-value ratio is $ltv%.")) else emptyList(),
      "strengths" to if (ltv <= 80) listOf(msg("ltv", "strength", 2, "Equity of ${100 - ltv}%", "The loan-to-value ratio is $ltv%.")) else emptyList(),
      "conditions" to listOf(msg("income", "condition", 3, "Verify income", "Document the borrowers' income for the last 2 years.")),
      "observations" to listOf(msg("payment", "observation", 4, "Monthly principal and interest", "%.2f".format(payment)))))
}

private fun StubGraphql.ausSummary(l: StubLoan, r: Triple<String, String, java.time.Instant>): Obj {
  val f = ausFinding(l, r)
  @Suppress("UNCHECKED_CAST") val terms = f["loan_terms"] as Obj
  return mapOf("__typename" to "AusSummary", "submission_date" to r.third, "recommendation" to f["recommendation"], "aus_id" to f["casefile_id"],
    "findings_summary" to mapOf("ltv" to terms["ltv"], "debt_to_income_ratio" to null, "housing_expense_ratio" to null),
    "loan_data" to mapOf("loan_type" to "Conventional", "loan_amount" to l.amount, "note_rate" to l.rate))
}

private fun StubGraphql.ausRoots(): Obj = mapOf<String, Any?>(
  "ausRequest" to { e: Env ->
    val guid = e.arg<Any>("guid")?.toString()
    val (l, r) = data.ausRequests.entries.firstNotNullOfOrNull { (lg, rs) -> rs.firstOrNull { it.first == guid }?.let { lg to it } }
      ?.takeIf { data.loan(it.first)?.let { l -> data.canSee(e.ctx().user(), l) } == true } ?: throw StubGqlError("AUS request not found", "NOT_FOUND")
    mapOf<String, Any?>("guid" to r.first, "status" to ausStatus(r), "created_at" to r.third).also { l }
  },
  "ausFinding" to { e: Env ->
    val l = ausLoan(e)
    mapOf<String, Any?>("isQueuedOrRunning" to (ausLast(l)?.let(::ausStatus) == "running"), "finding" to ausDone(l)?.let { ausFinding(l, it) })
  },
  "ausSummary" to { e: Env ->
    val l = ausLoan(e)
    mapOf<String, Any?>("isQueuedOrRunning" to (ausLast(l)?.let(::ausStatus) == "running"), "summary" to ausDone(l)?.let { ausSummary(l, it) })
  },
  "ausFindings" to { e: Env ->
    val l = ausLoan(e)
    val r = ausDone(l)
    mapOf<String, Any?>("errors" to if (r == null) listOf(mapOf("message" to "No completed DU run for loan ${l.loanNumber}")) else emptyList(), "finding" to r?.let { ausFinding(l, it) })
  },
  "ausFindingsSummary" to { e: Env ->
    val l = ausLoan(e)
    mapOf<String, Any?>("isQueuedOrRunning" to (ausLast(l)?.let(::ausStatus) == "running"), "summary" to ausDone(l)?.let { ausSummary(l, it) })
  })
