// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan applications, letters, VOA, credit, pricing and AUS,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.appsRoots(): Obj = ausRoots() + profileRoots() + obLockRoots() + mortechRoots()

internal fun StubRest.appsRoutes() {
  // The loan's dynamic letters: the web page lists them; each shares its PDF through the app's bridge (webkit.shareDocumentUrl).
  on("GET", "/letters/loan/{guid}") {
    val l = data.loan(path("guid"))?.takeIf { data.canSee(me, it) } ?: throw StubHttpError(404, "Loan not found")
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>Letters for loan ${l.loanNumber}</h1>" + dynamicLetters(l).withIndex().joinToString("") { (i, n) ->
      "<p>$n <button id=\"share$i\" onclick='webkit.shareDocumentUrl(JSON.stringify({name: \"$n\", url: \"/letters/loan/${l.guid}/$i.pdf\"}))'>Share</button></p>" } +
      "<button id=\"close\" onclick='webkit.close(\"{}\")'>Close</button></body></html>")
  }
  on("GET", "/letters/loan/{guid}/{n}.pdf") {
    val l = data.loan(path("guid"))?.takeIf { data.canSee(me, it) } ?: throw StubHttpError(404, "Loan not found")
    val name = dynamicLetters(l).getOrNull(path("n").toIntOrNull() ?: -1) ?: throw StubHttpError(404, "Letter not found")
    val borrower = data.contact(l.borrowerGuid)?.fullName ?: ""
    StubServer.bytes("application/pdf", data.minimalPdf("$name for $borrower: loan ${l.loanNumber}, " + "$" + String.format(java.util.Locale.US, "%,.0f", l.amount) +
      ", ${l.street}, ${l.city}, ${l.state} ${l.zip}"), "letter.pdf")
  }
  // The web loan application: the page leaves through the app's ralmetia:// links.
  on("GET", "/loan_app/{guid}") {
    val a = if (path("guid") == "new") null else data.loanApp(path("guid"))?.takeIf { data.canSee(me, it) } ?: throw StubHttpError(404, "Loan app not found")
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>${a?.name ?: "New application"}</h1><p>${me.fullName}</p>" +
      "<a id=\"exit\" href=\"ralmetia://loan_app_exit\">Save and exit</a> <a id=\"submit\" href=\"ralmetia://loan_app_submit\">Submit</a></body></html>")
  }
  // A credit report as the app's viewer opens it (CreditReportsActivity hands it this relative API path): its viewer options (PdfMetaData),
  // whose doc_url is the report's PDF, computed from the report's data.
  on("GET", "/app_api/v1/view_doc/credit_report/{guid}") {
    val r = data.creditReports.firstOrNull { it.guid == path("guid") && data.loan(it.loanGuid)?.let { l -> data.canSee(me, l) } == true }
      ?: throw StubHttpError(404, "Credit report not found")
    if (r.status != "complete") throw StubHttpError(422, "The credit report is not ready")
    mapOf("doc_url" to "${srv.baseUrl}/files/credit_report/${r.guid}.pdf", "allow_share" to false, "allow_external_viewer" to true, "require_passcode" to false)
  }
  on("GET", "/files/credit_report/{guid}.pdf", auth = false) {
    val r = data.creditReports.firstOrNull { it.guid == path("guid") && it.status == "complete" } ?: throw StubHttpError(404, "Credit report not found")
    val co = r.coScores?.let { s -> ", ${r.coBorrowerName}: Equifax ${s[0]}, Experian ${s[1]}, TransUnion ${s[2]}" } ?: ""
    StubServer.bytes("application/pdf", data.minimalPdf("Credit report CR-${r.guid.take(8)} ${r.borrowerName}: Equifax ${r.scores[0]}, " +
      "Experian ${r.scores[1]}, TransUnion ${r.scores[2]}$co"), "credit_report.pdf")
  }
}

// ---- AUS: a run completes 5 s after it starts; its findings are computed from the loan ----
private fun StubGraphql.ausLoan(e: Env): StubLoan = e.arg<Any>("loanGuid")?.toString()?.let(data::loan)?.takeIf { data.canSee(e.ctx().user(), it) }
  ?: throw StubGqlError("Loan not found", "NOT_FOUND")

private fun ausStatus(r: Triple<String, String, java.time.Instant>) =
  if (r.second == "running" && r.third.isBefore(java.time.Instant.now().minusSeconds(5))) "completed" else r.second

private fun StubGraphql.ausLast(l: StubLoan) = data.ausRequests[l.guid]?.lastOrNull()
private fun StubGraphql.ausDone(l: StubLoan) = data.ausRequests[l.guid]?.lastOrNull { ausStatus(it) == "completed" }

private fun StubGraphql.ausFinding(l: StubLoan, r: Triple<String, String, java.time.Instant>): Obj {
  val value = l.value
  val ltv = Math.round(l.amount / value * 1000) / 10.0
  val mr = l.rate / 1200
  val payment = l.amount * mr / (1 - Math.pow(1 + mr, -l.termMonths.toDouble()))
  fun msg(key: String, type: String, id: Int, header: String, vararg factors: String) = mapOf("item" to mapOf("message" to mapOf("__typename" to "AusMessage",
    "key" to key, "type" to type, "message_id" to id, "category" to type, "header" to mapOf("text" to header),
    "factors" to factors.map { mapOf("text" to it) }, "sections" to emptyList<Any>())))
  val borrowers = data.borrowersOf(l).map { mapOf("name" to it.fullName) }
  return mapOf("__typename" to "AusFinding", "submitted_by" to data.contact(l.servicerGuid)?.fullName, "submission_number" to (data.ausRequests[l.guid]!!.indexOf(r) + 1).toString(),
    "submission_date" to r.third, "results_date" to r.third.plusSeconds(5), "recommendation" to if (ltv <= 95) "Approve/Eligible" else "Refer with Caution",
    "lender_loan_number" to l.loanNumber, "casefile_id" to "DU" + r.first.filter(Char::isDigit).take(8), "borrowers" to borrowers,
    "mortgage_information" to mapOf("total_loan_amount" to l.amount, "loan_term" to l.termMonths, "amortization_type" to "05", "note_rate" to l.rate,
      "loan_type" to "01", "loan_purpose" to if (l.purpose == "Purchase") "16" else "05", "refi_purpose" to if (l.purpose == "Purchase") null else "F1"),
    "loan_terms" to mapOf("ltv" to ltv, "cltv" to ltv, "housing_expense_ratio" to null, "months_reserves" to null),
    "property_information" to mapOf("sales_price" to if (l.purpose == "Purchase") value else null, "appraised_value" to value, "street_address" to l.street,
      "city" to l.city, "state" to l.state, "postal_code" to l.zip, "property_type" to "01", "number_of_units" to "1", "occupancy_status" to "1"),
    "messages" to mapOf(
      "risks" to if (ltv > 80) listOf(msg("REASON-STRENGTHS-RISK-FACTORS", "risk", 1, "LTV above 80%", "The loan-to-value ratio is $ltv%.")) else emptyList(),
      "strengths" to if (ltv <= 80) listOf(msg("REASON-STRENGTHS-RISK-FACTORS", "strength", 2, "Equity of ${Math.round((100 - ltv) * 10) / 10.0}%", "The loan-to-value ratio is $ltv%.")) else emptyList(),
      "conditions" to listOf(msg("income", "condition", 3, "Verify income", "Document the borrowers' income for the last 2 years.")),
      "observations" to listOf(msg("payment", "observation", 4, "Monthly principal and interest of ${obMoney(payment)}"))))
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
    // AusRequestStatusQuery's AusRequest: its state as AusRequestState names it; a run here never fails, so it has no errors.
    mapOf<String, Any?>("guid" to r.first, "state" to if (ausStatus(r) == "completed") "FINISHED" else "RUNNING", "errors" to emptyList<String>()).also { l }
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

// ---- Pricing: an Optimal Blue search priced from its scenario (the loan, or the filled pricing form);
// each search is kept under its id for its ineligible products and fees ----
internal class ObSearch(val id: String, val amount: Double, val value: Double, val fico: Int, val state: String, val purpose: String, val lockDays: Int) {
  val ltv get() = if (value > 0) amount / value * 100 else 100.0
}

private val obSearches = java.util.concurrent.ConcurrentHashMap<String, ObSearch>()

private class ObProgram(val id: String, val label: String, val term: Int, val base: Double, val ineligible: (ObSearch) -> String?)

private const val CONFORMING_LIMIT = 766550.0
private val obPrograms = listOf(
  ObProgram("conv30", "Conventional 30 Year Fixed", 360, 6.25) { s -> when {
    s.amount > CONFORMING_LIMIT -> "Loan amount above the conforming limit"; s.fico < 620 -> "Credit score below 620"; s.ltv > 97 -> "LTV above 97%"; else -> null } },
  ObProgram("conv15", "Conventional 15 Year Fixed", 180, 5.5) { s -> when {
    s.amount > CONFORMING_LIMIT -> "Loan amount above the conforming limit"; s.fico < 620 -> "Credit score below 620"; s.ltv > 95 -> "LTV above 95%"; else -> null } },
  ObProgram("fha30", "FHA 30 Year Fixed", 360, 6.0) { s -> when {
    s.amount > 498257 -> "Loan amount above the FHA limit"; s.fico < 580 -> "Credit score below 580"; s.ltv > 96.5 -> "LTV above 96.5%"; else -> null } },
  ObProgram("jumbo30", "Jumbo 30 Year Fixed", 360, 6.625) { s -> when {
    s.amount <= CONFORMING_LIMIT -> "Loan amount within the conforming limit"; s.fico < 700 -> "Credit score below 700"; s.ltv > 80 -> "LTV above 80%"; else -> null } })

private fun obMoney(v: Double) = "$" + String.format(java.util.Locale.US, "%,.2f", v)

/** The rate adjustments of a scenario, as (label, rate change). */
private fun obAdjustments(s: ObSearch): List<Pair<String, Double>> = listOfNotNull(
  when { s.fico >= 760 -> "Credit score 760+" to -0.125; s.fico >= 740 -> null; s.fico >= 700 -> "Credit score 700-739" to 0.125
    s.fico >= 680 -> "Credit score 680-699" to 0.25; else -> "Credit score below 680" to 0.5 },
  if (s.ltv > 80) "LTV above 80%" to 0.125 else null,
  if (s.purpose.startsWith("Refi", true) || s.purpose.startsWith("Cash", true)) "Refinance" to 0.125 else null)

internal fun obSearch(l: StubLoan?, values: Map<*, *>?): ObSearch {
  fun v(k: String) = values?.get(k)
  val amount = StubRest.num(v("loanAmount")) ?: l?.amount ?: throw StubHttpError(422, "loanAmount is required")
  if (amount <= 0) throw StubHttpError(422, "loanAmount must be above 0")
  val s = ObSearch(java.util.UUID.randomUUID().toString(), amount, StubRest.num(v("appraisedValue")) ?: l?.value ?: amount / 0.8,
    StubRest.num(v("fico"))?.toInt() ?: 712, StubRest.str(v("propertyState")) ?: l?.state ?: "", StubRest.str(v("loanPurpose")) ?: l?.purpose ?: "Purchase",
    StubRest.num(v("lockInDays"))?.toInt() ?: 30)
  obSearches[s.id] = s
  return s
}

/** The search's quote as Quote.parser reads it: eligible products, each with a ladder of seven rates an eighth apart around par (its default);
 * the two at its ends lie beyond the expand threshold, so a product shows them only once it is expanded. */
internal fun obQuote(s: ObSearch): Map<String, Any?> {
  val adj = obAdjustments(s).sumOf { it.second }
  val eligible = obPrograms.filter { it.ineligible(s) == null }
  return mapOf("identifiers" to mapOf("search_id" to s.id), "expand_threshold" to 2, "error_message" to if (eligible.isEmpty()) "No eligible products for this scenario" else "",
    "fields" to listOf(mapOf("label" to "Rate", "key" to "rate", "description" to "Note rate", "format" to "*%"),
      mapOf("label" to "Price", "key" to "price", "description" to "Price to the borrower", "format" to ""),
      mapOf("label" to "P&I", "key" to "p_and_i", "description" to "Monthly principal and interest", "format" to "$*"),
      mapOf("label" to "APR", "key" to "apr", "description" to "Annual percentage rate", "format" to "*%")),
    "products" to eligible.map { p ->
      mapOf("product_label" to p.label, "product_id" to p.id, "default_scenario" to 3, "price_status" to "Available",
        "scenarios" to (-3..3).map { it * 0.125 }.map { d ->
          val rate = p.base + adj + d
          val mr = rate / 1200
          val pi = s.amount * mr / (1 - Math.pow(1 + mr, -p.term.toDouble()))
          val price = 100 + d * 2 - (s.lockDays - 30).coerceAtLeast(0) / 15 * 0.125
          mapOf("product_id" to p.id, "rate" to "%.3f".format(java.util.Locale.US, rate), "price" to "%.3f".format(java.util.Locale.US, price),
            "p_and_i" to "%.2f".format(java.util.Locale.US, pi), "apr" to "%.3f".format(java.util.Locale.US, rate + 0.12), "lock_period" to s.lockDays.toString())
        })
    },
    "product_details" to eligible.associate { p ->
      p.id to mapOf("product_label" to p.label, "product_id" to p.id, "origination_fees" to obMoney(s.amount * 0.01),
        "adjustments" to obAdjustments(s).map { (label, r) -> mapOf("value" to "%+.3f".format(java.util.Locale.US, r), "label" to label, "reasons" to emptyList<Any>()) },
        "notes" to listOf("${p.term / 12}-year term, LTV ${"%.1f".format(java.util.Locale.US, s.ltv)}%", "Priced for a ${s.lockDays}-day lock"))
    })
}

private fun obKnown(id: String) = obSearches[id] ?: throw StubHttpError(404, "Search not found")

/** The products the search left out, grouped by reason (IneligibleSearch.getConverter). */
internal fun obIneligible(id: String): Map<String, Any?> {
  val s = obKnown(id)
  return mapOf("identifiers" to mapOf("search_id" to id), "ineligible_products" to obPrograms.mapNotNull { p -> p.ineligible(s)?.let { it to p } }
    .groupBy({ it.first }, { it.second }).map { (reason, ps) -> mapOf("reason" to reason, "products" to ps.map { mapOf("product_id" to it.id, "product_label" to it.label) }) })
}

/** A product's closing fees for the search's loan amount (FeeList.getConverter). */
internal fun obFees(id: String, productId: String): Map<String, Any?> {
  val s = obKnown(id)
  val p = obPrograms.firstOrNull { it.id == productId && it.ineligible(s) == null } ?: throw StubHttpError(404, "Product not found in this search")
  return mapOf("fees" to listOfNotNull("Origination" to s.amount * 0.01, "Appraisal" to 550.0, "Credit report" to 45.0,
    if (p.id == "fha30") "FHA upfront mortgage insurance" to s.amount * 0.0175 else null, "Title &amp; settlement" to 1200.0)
    .map { (label, amount) -> mapOf("fee_label" to label, "formatted_amount" to obMoney(amount)) })
}

// ---- Rate lock: the chosen rate of one of the search's eligible products, locked on the loan for the lock period ----
private fun StubGraphql.obLockRoots(): Obj = mapOf<String, Any?>(
  "ob_lock_rate" to { e: Env ->
    val l = e.arg<Any>("loan_guid")?.toString()?.let(data::loan)?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Loan not found", "NOT_FOUND")
    fun refused(type: String, label: String, message: String) = mapOf("success" to false, "error" to mapOf("message" to message, "label" to label, "type" to type))
    val s = obSearches[e.arg<String>("search_id")]
    val days = e.arg<Int>("lock_period") ?: 0
    when {
      s == null -> refused("EXPIRED_SEARCH_ERROR", "Search expired", "Price the loan again before locking its rate.")
      obPrograms.none { it.id == e.arg<String>("product_id") && it.ineligible(s) == null } -> refused("INVALID_PRODUCT_ERROR", "Product", "The product is not offered for this scenario.")
      listOfNotNull(l.rateLockExpiresAt, l.obRateInfo?.get("rate_lock_expiration_date")?.let { java.time.Instant.parse(it.toString()) }).any { it.isAfter(data.now()) } &&
        e.arg<Boolean>("overwrite_lock_rate") != true -> refused("invalid", "Rate lock", "The loan's rate is already locked.")
      days <= 0 -> refused("invalid", "Lock period", "The lock period must be at least one day.")
      else -> {
        // Locked at the vendor: the loan carries the lock as ob_rate_info, with the rate, price and period sent, and the P&I and APR that the search's quote gives that rate.
        val rate = e.arg<Double>("rate") ?: l.rate
        val term = obPrograms.single { it.id == e.arg<String>("product_id") }.term
        val mr = rate / 1200
        l.rate = rate
        l.obRateInfo = mapOf("status" to "locked", "rate" to rate, "rate_lock_request_date" to StubData.iso(data.now()),
          "rate_lock_expiration_date" to StubData.iso(data.now().plus(days.toLong(), java.time.temporal.ChronoUnit.DAYS)), "rate_lock_period" to days,
          "rate_lock_price" to s.amount * (100 - (e.arg<Double>("price") ?: 100.0)) / 100, "rate_lock_apr" to rate + 0.12,
          "rate_lock_p_and_i_pmt" to s.amount * mr / (1 - Math.pow(1 + mr, -term.toDouble())))
        mapOf("success" to true, "lock_status" to "LOCKED", "lock_period" to days)
      }
    }
  })

/** The pricing form of a search that starts from no loan. */
internal fun obNewForm() = StubRest.form("ob_pricing", listOf("loanAmount" to "currency", "appraisedValue" to "currency", "fico" to "integer",
  "propertyState" to "text", "propertyZip" to "zip", "loanPurpose" to "text", "lockInDays" to "integer"), mapOf("loanPurpose" to "Purchase", "lockInDays" to 30),
  title = "Loan scenario")

/** The compliance questions before a rate lock (Form.fromJson); a brokered channel (above 0) also asks how the broker is paid. */
internal fun obComplianceForm(channel: Int?) = StubRest.form("ob_compliance", listOfNotNull("first_time_home_buyer" to "boolean", "owner_occupied" to "boolean",
  if ((channel ?: 0) > 0) "broker_compensation" to "single_choice" else null), options = mapOf("broker_compensation" to listOf("Lender paid", "Borrower paid")),
  title = "Compliance questions")

// ---- Pricing by Mortech: the pricing vendor is per user (the partner prices with Mortech, the officer with Optimal Blue);
// Mortech's pricing form names the scenario as PricingMortechProductSearchParams does, and a search is priced from it as an OB search is ----
internal fun pricingVendor(u: StubUser) = if (u.accountType == "partner") "MORTECH" else "OPTIMAL_BLUE"

/** The Mortech pricing form (Form.fromJson), its values as strings (Form.toMortechPricingParams reads strings); prefilled from a visible loan. */
private fun StubGraphql.mortechForm(me: StubUser, appGuid: String?): Obj {
  val l = appGuid?.let { data.loan(it)?.takeIf { l -> data.canSee(me, l) } ?: throw StubGqlError("Loan not found", "NOT_FOUND") }
  fun n(v: Double) = "%.0f".format(java.util.Locale.US, v)
  return StubRest.form("mortech_pricing", listOf("loanAmount" to "currency", "appraisedValue" to "currency", "fico" to "integer",
    "propertyState" to "text", "propertyZip" to "zip", "loanPurpose" to "text", "lockInDays" to "integer"),
    mapOf("loanAmount" to l?.let { n(it.amount) }, "appraisedValue" to l?.let { n(it.value) }, "propertyState" to l?.state, "propertyZip" to l?.zip,
      "loanPurpose" to if (l == null || l.purpose == "Purchase") "PURCHASE" else "REFINANCE", "lockInDays" to "30").filterValues { it != null },
    title = "Loan scenario")
}

private fun StubGraphql.mortechRoots(): Obj = mapOf<String, Any?>(
  "pricing_form" to { e: Env ->
    val me = e.ctx().user()
    if (pricingVendor(me) != "MORTECH") throw StubGqlError("Pricing by Mortech is not enabled", "FORBIDDEN")
    mapOf("custom_form" to mapOf("form" to StubServer.toJson(mortechForm(me, e.arg<Any>("app_guid")?.toString()))))
  })

/** pricing.search: the scenario's quote as Quote.parser reads it (a JSON string), or an error for a scenario without a loan amount. */
internal fun mortechSearch(params: Any?): String {
  val p = params as? Map<*, *> ?: throw StubGqlError("mortechSearchParams must be an object", "BAD_REQUEST")
  val s = try { obSearch(null, p) } catch (e: StubHttpError) { throw StubGqlError(e.message ?: "Invalid scenario", "BAD_REQUEST") }
  return StubServer.toJson(obQuote(s))
}

// ---- VOA order form: the borrower's profile as the form LoanInfoQuery reads; the web loan application: the servicer's settings ----
private fun StubGraphql.profileRoots(): Obj = mapOf<String, Any?>(
  "user_profile" to { e: Env ->
    // The app sends a loan's id as its LoanId holds it (the loan sheet's: its guid), an application's numeric id; the stand-in's JSON reads every number as a double ("1021.0").
    val id = e.arg<Any>("id")?.toString()?.removeSuffix(".0")
    val me = e.ctx().user()
    val borrower = when (e.arg<Any>("type")?.toString()) {
      "LOAN" -> data.loan(id)?.takeIf { data.canSee(me, it) }?.borrowerGuid
      "USER_LOAN_APP" -> data.loanApp(id)?.takeIf { data.canSee(me, it) }?.appUserGuid
      else -> null
    }?.let(data::contact) ?: throw StubGqlError("Loan not found", "NOT_FOUND")
    fun field(name: String, type: String, required: Boolean = true) = mapOf("type" to type, "name" to name, "required" to required,
      "description" to "", "label" to StubRest.label(name), "number_rules" to null,
      "date_rules" to if (type == "date") mapOf("type" to type, "name" to name, "required" to required, "description" to "", "label" to "Date of birth",
        "min_year" to "1900-01-01", "max_year" to java.time.LocalDate.now().minusYears(18).toString()) else null, "choice_rules" to null)
    mapOf("profile_form" to mapOf("name" to "voa_request", "pages" to listOf(
      mapOf("name" to "Borrower", "field_names" to listOf("first_name", "last_name", "email", "phone")),
      mapOf("name" to "Identity", "field_names" to listOf("ssn", "dob")),
      mapOf("name" to "Address", "field_names" to listOf("street1", "street2", "city", "state", "zip"))),
      "fields" to listOf(field("first_name", "text"), field("last_name", "text"), field("email", "email"), field("phone", "phone"), field("ssn", "ssn"),
        field("dob", "date"), field("street1", "text"), field("street2", "text", false), field("city", "text"), field("state", "text"), field("zip", "zip")),
      "personal_info" to mapOf("email" to borrower.email, "first_name" to borrower.firstName, "last_name" to borrower.lastName, "ssn" to null, "dob" to null,
        "street1" to null, "street2" to null, "city" to null, "state" to null, "zip" to null, "phone" to borrower.phone)))
  },
  // The app asks with the signed-in contact's guid: a borrower's or partner's gets their officer's settings.
  "servicer_profile" to { e: Env ->
    val c = data.contact(e.arg<Any>("guid")?.toString()) ?: throw StubGqlError("Profile not found", "NOT_FOUND")
    val lo = if (c.type == "servicer") c else data.contact(c.servicerGuid) ?: throw StubGqlError("Profile not found", "NOT_FOUND")
    mapOf("guid" to lo.guid, "first_name" to lo.firstName, "last_name" to lo.lastName, "email" to lo.email, "title" to lo.title,
      "unformatted_phone" to lo.phone, "settings" to mapOf("url" to "${srv.baseUrl}/loan_app/new?servicer=${lo.guid}"))
  })

/** The loan's dynamic letters, named as the dynamicLetterArtifacts query names them. */
private fun dynamicLetters(l: StubLoan) = listOf("Pre-approval letter", "Pre-qualification letter").map { "$it (${l.loanNumber})" }
