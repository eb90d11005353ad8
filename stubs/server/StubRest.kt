// Stand-in for the app's backend: the REST endpoints of ApiService and UploadApi
// (com.ralmetia.api.client) and the other paths the app loads (files, RSS, web pages), answered in
// the JSON shapes that the app's parsers read (snake_case keys as in its models). Where the model
// class is missing from the tree (Session, Loan3, LoanApp, LoProfile's wrapper...) the shape is the
// one the remaining parsers and SessionFields imply. Errors are {"error": ..., "success": false}
// with 401 (no or bad token: "Bad Token" signs the app out), 404 (unknown loan, document...),
// 422 (missing or invalid field).
package stubs.server

import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.net.URLEncoder
import java.time.Instant
import java.time.temporal.ChronoUnit

class StubRest(internal val srv: StubServer) {
  internal val data get() = srv.data

  /** What a handler sees: the call, its path parameters and (for authenticated routes) the user. */
  inner class Req(val call: StubCall, private val params: Map<String, String>, private val user: StubUser?) {
    val me: StubUser get() = user ?: throw StubHttpError(401, "Not signed in")
    fun path(name: String) = params.getValue(name)
    fun param(name: String) = call.param(name)
    fun required(name: String) = call.required(name)
  }

  private class Route(val method: String, val regex: Regex, val names: List<String>, val auth: Boolean, val fn: Req.() -> Any?)
  private val routes = mutableListOf<Route>()
  /** Access requests the borrower made and their pages haven't carried out yet: the request's guid to the loan's guid and grant. */
  private val accessRequests = mutableMapOf<String, Pair<String, Boolean>>()

  internal fun on(method: String, pattern: String, auth: Boolean = true, fn: Req.() -> Any?) {
    val names = Regex("\\{(\\w+)}").findAll(pattern).map { it.groupValues[1] }.toList()
    val rx = "^" + pattern.split(Regex("\\{\\w+}")).joinToString("([^/]+?)") { Regex.escape(it) } + "/?$"
    routes += Route(method, Regex(rx), names, auth, fn)
  }

  fun handle(call: StubCall): MockResponse {
    val matches = routes.mapNotNull { r -> r.regex.find(call.path)?.let { r to it } }
    if (matches.isEmpty()) throw StubHttpError(404, "Not found: ${call.method} ${call.path}")
    val (route, m) = matches.firstOrNull { it.first.method == call.method } ?: throw StubHttpError(405, "${call.method} not allowed on ${call.path}")
    val params = route.names.zip(m.groupValues.drop(1).map { java.net.URLDecoder.decode(it, "UTF-8") }).toMap()
    val user = if (route.auth) srv.requireUser(call) else data.userByToken(call.token)
    return when (val out = Req(call, params, user).(route.fn)()) {
      is MockResponse -> out
      null, Unit -> StubServer.ok()
      else -> StubServer.ok(out)
    }
  }

  init {
    // ---- sign-in (server-driven steps), session, device ----
    on("POST", "/auth/v1/sync", auth = false) { authSync(call) }
    on("GET", "/auth/v1/ping/{guid}", auth = false) {
      mapOf("current_state" to (data.attempts[path("guid")]?.state ?: throw StubHttpError(404, "Unknown authentication attempt")))
    }
    // An app built for a group gets its group's first officer; an app without a group has no default code (the user picks an officer).
    on("GET", "/install/activation_lookup.json", auth = false) {
      val group = param("group_id")?.trim().orEmpty()
      mapOf("activation_code" to if (group.isEmpty()) "" else (data.contacts.firstOrNull { it.type == "servicer" && groupSlug(it.company) == group.lowercase() }
        ?: throw StubHttpError(404, "Unknown group $group")).activationCode)
    }
    // The hosts that serve the API: this server, as the request reached it (ApiBaseUrl reads hostname and value).
    on("GET", "/app_api/v1/api_base_urls.json", auth = false) {
      mapOf("api_base_urls" to listOfNotNull(call.request.getHeader("Host")?.let { mapOf("hostname" to it, "value" to (param("group_id") ?: "")) }))
    }
    on("GET", "/app_api/v1/user") { sessionJson(me, call.token!!) }
    on("GET", "/app_api/v1/logout") { data.tokens.remove(call.token); me.pushToken = null; null }
    on("POST", "/app_api/v1/register_push_token") {
      me.pushToken = required("device_token"); mapOf("endpoint_arn" to "arn:stub:push:${me.guid}:${me.pushToken}")
    }
    on("POST", "/app_api/v2/device_snapshot") { data.deviceSnapshots += call.json; null }
    on("POST", "/stats/collect", auth = false) { data.stats += call.json; null }
    on("POST", "/profiles_api/v1/lo_lookup.json", auth = false) {
      val q = (param("query") ?: param("q") ?: param("search") ?: "").lowercase()
      experts(data.contacts.filter { it.type == "servicer" && "${it.fullName} ${it.email} ${it.activationCode}".lowercase().contains(q) })
    }
    on("GET", "/group_profiles/json/{group}/loanofficers.json", auth = false) { experts(data.contacts.filter { it.type == "servicer" && groupSlug(it.company) == path("group").lowercase() }) }
    on("GET", "/api/v1/two_factor_auth/request_authentication") {
      // The methods the user can receive a code by (TwoFactorAuthDialog lists their labels, sends back the type).
      val methods = listOfNotNull(me.phone.takeIf { it.isNotBlank() }?.let { mapOf("label" to "Text message to ***-***-" + it.takeLast(4), "type" to "sms") },
        mapOf("label" to "Email to " + me.email.replaceBefore('@', me.email.take(1) + "***"), "type" to "email"))
      mapOf("needs_two_factor_authentication" to true, "methods" to methods)
    }
    on("POST", "/api/v1/two_factor_auth/send_verification_code") {
      val method = required("auth_method")
      if (method !in setOf("sms", "email")) throw StubHttpError(422, "auth_method must be sms or email")
      data.twoFactorCodes[me.guid] = StubData.TWO_FACTOR_CODE; mapOf("success" to true, "auth_method" to method)
    }
    on("POST", "/api/v1/two_factor_auth/authenticate") {
      // A refused code, a blank one among them, answers without a token (the app reads that as a failure).
      val code = param("code")?.takeIf { it.isNotBlank() }
      if (code == null || code != data.twoFactorCodes[me.guid]) return@on mapOf("success" to false, "error" to "Invalid verification code")
      data.twoFactorCodes.remove(me.guid)
      val token = "2fa-" + data.newGuid(); data.twoFactorTokens[token] = me.guid
      mapOf("success" to true, "token" to token, "required" to (me.phone.filter { it.isDigit() }.length < 10), "phone" to me.phone)
    }
    on("POST", "/api/v1/two_factor_auth/verify_phone") {
      val phone = required("phone").filter { it.isDigit() }
      if (phone.length >= 10) me.phone = phone
      mapOf("success" to true, "verified_phone" to (phone.length >= 10), "phone" to me.phone)
    }

    // ---- profile and settings ----
    on("GET", "/app_api/v1/profile.json") { profileJson(data.servicerFor(me), data.contactOf(me)?.partnerGuid?.let(data::contact)) }
    on("GET", "/profiles/json/{code}/profile.json", auth = false) {
      val lo = data.contacts.firstOrNull { it.type == "servicer" && it.activationCode.equals(path("code"), true) }
        ?: throw StubHttpError(404, "Unknown profile code")
      profileJson(lo, null)
    }
    on("GET", "/api/v1/custom_settings") {
      mapOf("group_key" to param("group_key"), "support_email" to "support@loans.example", "pricing_vendor" to pricingVendor(me),
        "passcode_required" to false, "chat_enabled" to me.chatEnabled)
    }
    on("GET", "/app_api/v1/custom_loan_filters.json") {
      // In the shape FilterSection and LoanFilter read: sections of filters typed "Sorting", "Milestone", "Loan Folder" or "Bool".
      val steps = data.loansFor(me).flatMap { l -> l.milestones.map { it.name } }.distinct()
      val folders = data.loansFor(me).map { if (it.active) "My Pipeline" else "Archive" }.distinct()
      val sort = listOf(mapOf("section_key" to "sort", "section_title" to "Sort by", "filters" to listOf(
        mapOf("key" to "updated_at", "type" to "Sorting", "label" to "Last updated", "value" to "Date"),
        mapOf("key" to "loan_number", "type" to "Sorting", "label" to "Loan number", "value" to "String"))))
      val f = mapOf("sorting_options" to sort, "filtering_options" to listOf(
        mapOf("section_key" to "milestone", "section_title" to "Milestone", "filters" to listOf(
          mapOf("key" to "milestone", "type" to "Milestone", "choices" to steps, "options" to steps.associateWith { true }))),
        mapOf("section_key" to "loan_folder", "section_title" to "Loan folder", "filters" to listOf(
          mapOf("key" to "loan_folder", "type" to "Loan Folder", "choices" to folders, "options" to folders.associateWith { true }))),
        mapOf("section_key" to "is_rate_locked", "section_title" to "Rate lock", "filters" to listOf(mapOf("key" to "is_rate_locked", "type" to "Bool",
          "true_label" to "Locked", "false_label" to "Not locked", "true_checked" to false, "false_checked" to false)))))
      mapOf("loans" to f, "loan_applications" to mapOf("sorting_options" to sort, "filtering_options" to emptyList<Any>()))
    }

    // ---- loans ----
    // An agent's pipeline also lists the loans they are on without the borrower's access, where they ask for it.
    on("GET", "/app_api/v1/loans") { mapOf("loans" to (data.loansFor(me) + data.loans.filter { me.contactGuid in it.partnerGuids && !it.partnerHasAccess })
      .map { loanJson(it) + loanExtras(it, me) }) }
    on("GET", "/app_api/v1/loan/{guid}") { visibleLoan(me, path("guid")).let { loanJson(it) + loanExtras(it, me) } }
    on("GET", "/app_api/v1/remote_loan/{guid}") { visibleLoan(me, path("guid")).let { loanJson(it) + loanExtras(it, me) } + ("remote" to true) }
    on("POST", "/app_api/v1/loan/{guid}/request_loan_access") {
      val l = data.loan(path("guid")) ?: throw StubHttpError(404, "Loan not found")
      if (me.guid !in l.accessRequests) l.accessRequests += me.guid
      data.userOfContact(l.borrowerGuid)?.let { data.addPush(it, "Access requested", "${me.fullName} asked to see your loan.", "loan_access_request", l.guid, me) }
      null
    }
    // The borrower's request to grant or revoke the agent's access answers the page that carries it out (the app opens it in
    // its web view): the page, opened once, grants or revokes as the request asked.
    on("GET", "/app_api/v1/new_loan_access_request") {
      val l = visibleLoan(me, required("loan_guid"))
      val request = data.newGuid()
      accessRequests[request] = l.guid to (param("is_granting_access") == "true")
      mapOf("success" to true, "partner_has_access" to l.partnerHasAccess, "request_link" to "${srv.baseUrl}/loan_access_request/$request")
    }
    on("GET", "/loan_access_request/{guid}", auth = false) {
      val (loanGuid, grant) = accessRequests.remove(path("guid")) ?: throw StubHttpError(404, "This request was used or never made")
      val l = data.loan(loanGuid) ?: throw StubHttpError(404, "Loan not found")
      l.partnerHasAccess = grant
      StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>${if (grant) "Access granted" else "Access revoked"}</h1>" +
        "<p>Loan ${l.loanNumber}: your agent ${if (grant) "can now see" else "can no longer see"} your loan.</p></body></html>")
    }
    on("GET", "/app_api/v1/remote_loan_milestone_events/{guid}") {
      val l = visibleLoan(me, path("guid"))
      val events = l.milestones.filter { it.completedAt != null }.map { m -> mapOf("guid" to StubGraphql.uuidOf("ev-${m.id}"),
        "type" to (param("type") ?: "milestone"), "name" to m.name, "description" to m.description, "created_at" to m.completedAt,
        "contact" to data.contact(l.servicerGuid)?.let(::contactJson)) }
      mapOf("events" to events, "remote_loan_milestone_events" to events, "page" to (param("page") ?: "1").toInt(), "total_pages" to 1)
    }
    on("POST", "/app_api/v1/mark_appraisal_history_item_read") { data.loansFor(me).forEach { it.appraisalReadGuids += required("appraisal_history_guid") }; null }
    on("GET", "/app_api/v1/doc_recommendations") { mapOf("doc_names" to data.docRecommendations) }
    on("POST", "/app_api/v1/retrieve_county_limits.json") { countyDefaults(me) }

    // ---- loan applications ----
    on("GET", "/app_api/v1/loan_apps") { mapOf("loan_apps" to data.loanAppsFor(me).map(::loanAppJson)) }
    on("POST", "/app_api/v1/new_loan_app") {
      if (me.accountType == "partner") throw StubHttpError(403, "Partners can't start applications")
      // The app sends the name only; an officer's application without an applicant is filed under the officer until one is invited.
      val borrower = if (me.accountType == "app_user") me.contactGuid else param("app_user_guid") ?: me.contactGuid
      val a = StubLoanApp(data.nextId(), data.newGuid(), param("loan_app_name")?.takeIf { it.isNotBlank() } ?: "New application",
        borrower, data.contact(borrower)?.servicerGuid ?: data.servicerFor(me).guid, data.now())
      data.loanApps += a
      loanAppResponse(a)
    }
    on("GET", "/app_api/v1/loan_app_info") { loanAppResponse(visibleApp(me, required("loan_app_id"))) }
    on("GET", "/app_api/v1/loan_app_status") {
      // Without loan_app_id: the user's latest application (the launcher's refresh asks so), or none started.
      val a = param("loan_app_id")?.let { visibleApp(me, it) } ?: data.loanAppsFor(me).maxByOrNull { it.createdAt }
        ?: return@on mapOf("started" to false, "has_loan" to data.loansFor(me).isNotEmpty())
      mapOf("loan_app_id" to a.guid, "started" to true, "submitted" to a.submitted, "rejected" to a.rejected, "has_loan" to (a.loanGuid != null),
        "use_embedded" to false, "allow_changes" to !a.submitted, "total_phases" to a.totalPhases, "phases_complete" to a.phasesComplete)
    }
    on("POST", "/app_api/v1/save_loan_app") {
      val a = visibleApp(me, required("loan_app_id"))
      val body = (call.json as? Map<*, *>) ?: throw StubHttpError(422, "body must be a JSON object")
      ((body["values"] as? Map<*, *>) ?: body).forEach { (k, v) -> a.values[k.toString()] = v }
      a.updatedAt = data.now(); loanAppResponse(a)
    }
    on("POST", "/app_api/v1/submit_loan_app") {
      val a = visibleApp(me, required("loan_app_id"))
      if (a.submitted) throw StubHttpError(422, "This application was already submitted")
      val phase = param("phase")?.toIntOrNull() ?: (a.totalPhases - 1)
      (call.json as? Map<*, *>)?.let { (it["values"] as? Map<*, *>) ?: it }?.forEach { (k, v) -> a.values[k.toString()] = v }
      a.phasesComplete = maxOf(a.phasesComplete, (phase + 1).coerceAtMost(a.totalPhases)); a.updatedAt = data.now()
      if (a.phasesComplete >= a.totalPhases) { a.submitted = true; a.submittedAt = a.updatedAt }
      data.users.firstOrNull { it.contactGuid == a.servicerGuid }?.let { data.addPush(it, "Application submitted", "${a.name} was submitted.", "view_loan_app", a.guid, me) }
      loanAppResponse(a)
    }
    on("POST", "/app_api/v1/delete_loan_app") {
      val a = visibleApp(me, param("loan_app_id") ?: param("guid") ?: param("id") ?: throw StubHttpError(422, "loan_app_id is required"))
      data.loanApps.remove(a); data.folders.removeAll { it.loanAppGuid == a.guid }; null
    }
    on("POST", "/app_api/v1/return_loan_app") {
      val a = visibleApp(me, required("loan_app_id"))
      a.submitted = false; a.rejected = true; a.returnMessage = param("message"); param("phase")?.toIntOrNull()?.let { a.phasesComplete = (it - 1).coerceAtLeast(0) }
      data.userOfContact(a.appUserGuid)?.let { data.addPush(it, "Application returned", a.returnMessage ?: "Please review your application.", "view_loan_app", a.guid, me) }
      loanAppJson(a)
    }

    // ---- documents, folders, uploads ----
    // The upload's "body" part carries the session token too, so these authenticate in upload().
    on("POST", "/api/v1/loan_docs.json", auth = false) { upload(this, replace = false) }
    on("PUT", "/api/v1/loan_docs.json", auth = false) { upload(this, replace = true) }
    on("DELETE", "/api/v1/loans/delete_document/{guid}") {
      val d = visibleDoc(me, path("guid")); data.docs.remove(d); data.folder(d.folderGuid)?.let(data::refreshFolderStatus); null
    }
    on("PUT", "/api/v1/loans/rename_document/{guid}") { visibleDoc(me, path("guid")).name = required("document_name"); null }
    on("POST", "/api/v1/loan_docs/reject_doc") {
      val d = visibleDoc(me, required("doc_id"))
      d.status = "rejected"; d.notes = param("push_msg").orEmpty()
      val f = data.folder(d.folderGuid)!!; data.refreshFolderStatus(f); f.statusMessage = d.notes
      data.userOfContact(f.appUserGuid)?.let { data.addPush(it, "Document rejected", "${d.name}: ${d.notes}", "view_disclosure_package", f.loanGuid, me) }
      null
    }
    on("POST", "/api/v1/loans/request_document/{guid}") {
      val l = visibleLoan(me, path("guid"))
      val name = param("name") ?: param("doc_name") ?: param("task_name") ?: throw StubHttpError(422, "name is required")
      val f = data.addFolder(name, l.borrowerGuid, l.guid, null).apply { eventMessage = param("message") }
      data.userOfContact(l.borrowerGuid)?.let { data.addPush(it, "Document requested", "Please upload: $name", "view_disclosure_package", l.guid, me) }
      mapOf("success" to true, "loan_doc_folder" to folderJson(f))
    }
    on("GET", "/files/docs/{guid}/meta.json", auth = false) {
      val d = data.doc(path("guid")) ?: throw StubHttpError(404, "Document not found")
      mapOf("doc_url" to docUrl(srv, d), "allow_share" to true, "allow_external_viewer" to true, "require_passcode" to false)
    }
    on("GET", "/files/docs/{guid}/{name}", auth = false) {
      val d = data.doc(path("guid")) ?: throw StubHttpError(404, "Document not found")
      StubServer.bytes(d.contentType, d.bytes, d.name)
    }
    on("POST", "/chat/upload_file") {
      // The app sends the file as base64 text (in lines) with its MIME type and no name: the name comes from the type.
      val mime = param("mime_type")?.takeIf { it.contains('/') }
      val ext = when (mime) { null -> "bin"; "image/jpeg" -> "jpg"; "text/plain" -> "txt"; else -> mime.substringAfter('/').substringBefore(';').filter(Char::isLetterOrDigit) }
      val name = param("file_name") ?: param("filename") ?: param("name") ?: "attachment.$ext"
      val b64 = param("file") ?: param("data") ?: param("content") ?: throw StubHttpError(422, "file is required")
      val bytes = try { java.util.Base64.getMimeDecoder().decode(b64.substringAfter("base64,")) } catch (e: Exception) { b64.toByteArray() }
      val g = data.newGuid(); data.chatUploads[g] = name to bytes
      mime?.let { data.chatUploadTypes[g] = it }
      mapOf("success" to true, "guid" to g, "attachment_guid" to g, "url" to "${srv.baseUrl}/chat/files/$g/${enc(name)}")
    }
    on("GET", "/chat/files/{guid}/{name}", auth = false) {
      val (name, bytes) = data.chatUploads[path("guid")] ?: throw StubHttpError(404, "File not found")
      StubServer.bytes(data.chatUploadTypes[path("guid")] ?: if (name.endsWith(".pdf")) "application/pdf" else "application/octet-stream", bytes, name)
    }

    // ---- disclosures, assignments, custom forms ----
    on("GET", "/api/v1/disclosures") {
      val l = visibleLoan(me, required("loan_guid"))
      mapOf("disclosure_packages" to data.disclosures.filter { it.loanGuid == l.guid }.map { d ->
        val co = d.assigneeGuid != l.borrowerGuid
        mapOf("guid" to d.guid, "loan_guid" to d.loanGuid, "borrower_assignments" to if (co) emptyList() else listOf(assignmentJson(d, locked(d.twoFactor))),
          "co_borrower_assignments" to if (co) listOf(assignmentJson(d, locked(d.twoFactor))) else emptyList())
      })
    }
    on("GET", "/api/v1/incomplete_assignments") {
      mapOf("assignments" to data.disclosures.filter { it.status != "completed" && data.loan(it.loanGuid)?.let { l -> data.canSee(me, l) } == true }.map { assignmentJson(it, locked(it.twoFactor)) })
    }
    on("GET", "/api/v1/assignments/{guid}") { assignment(me, path("guid")).let { assignmentJson(it, locked(it.twoFactor)) } }
    on("GET", "/api/v1/assignments/{guid}/entity") {
      val a = assignment(me, path("guid")); a.startedAt = a.startedAt ?: data.now()
      val doc = a.docGuids.firstOrNull()?.let(data::doc)?.takeIf { a.status != "completed" }
      // A marked package's address is given only to a request with the user's two-factor token.
      if (locked(a.twoFactor)) mapOf("url_type" to if (doc != null) "pdf" else "esign", "needs_two_factor_authentication" to true)
      else if (doc != null) mapOf("url" to StubRest.docUrl(srv, doc), "url_type" to "pdf", "needs_two_factor_authentication" to false)
      else mapOf("url" to "${srv.baseUrl}/esign/${a.guid}", "url_type" to "esign", "needs_two_factor_authentication" to false)
    }
    on("POST", "/api/v1/assignments/{guid}") {
      val a = assignment(me, path("guid"))
      val files = parts(call).filter { it.fileName != null }
      if (files.isEmpty()) throw StubHttpError(422, "file is required")
      val f = data.foldersOfLoan(data.loan(a.loanGuid)!!).firstOrNull { it.name == a.name } ?: data.addFolder(a.name, a.assigneeGuid, a.loanGuid, null)
      files.forEach { p -> a.docGuids += data.addDoc(f, p.fileName!!, p.bytes, p.contentType ?: "application/pdf").guid }
      a.status = "completed"; a.completedAt = data.now(); null
    }
    on("GET", "/api/v1/form_requests") {
      val l = param("loan_guid")?.let { visibleLoan(me, it) }
      mapOf("form_requests" to data.formRequests.filter { (l == null || it.loanGuid == l.guid) && (param("app_user_guid") == null || it.appUserGuid == param("app_user_guid")) }
        .filter { data.loan(it.loanGuid)?.let { x -> data.canSee(me, x) } == true }.map { formRequestJson(it, locked(it.twoFactor)) })
    }
    on("POST", "/api/v1/form_requests") {
      val l = visibleLoan(me, required("loan_guid"))
      val type = required("form_type")
      val borrowers = call.queryValues("borrower_guids[]")
      borrowers.forEach { b -> data.formRequests += StubFormRequest(data.newGuid(), type.replace('_', ' ').replaceFirstChar { it.uppercase() }, type, l.guid, b, me.contactGuid, data.now()) }
      null
    }
    on("GET", "/api/v1/form_requests/{guid}") { formRequest(me, path("guid")).let { formRequestJson(it, locked(it.twoFactor)) } }
    on("POST", "/api/v1/form_requests/{guid}/save") { formRequest(me, path("guid")).also { saveForm(it, call) }.let(::formRequestJson) }
    on("POST", "/api/v1/form_requests/{guid}/complete") {
      val r = formRequest(me, path("guid")); saveForm(r, call)
      r.completed = true; r.accepted = true; r.completedAt = data.now(); formRequestJson(r)
    }

    // ---- credit, letters, pricing, VOA ----
    on("GET", "/app_api/v1/credit_reports") { mapOf("credit_reports" to data.creditReports.filter { it.loanGuid == visibleLoan(me, required("guid")).guid }.map(::creditJson)) }
    on("GET", "/app_api/v1/credit_auth_form") {
      val l = visibleLoan(me, required("guid"))
      val b = data.contact(l.borrowerGuid); val c = data.contact(l.coBorrowerGuid)
      val borrower = listOf("first_name" to "text", "last_name" to "text", "email" to "email", "ssn" to "ssn", "dob" to "text")
      val co = if (c == null) emptyList() else listOf("include_co_borrower" to "boolean") + borrower.map { (k, t) -> "co_borrower_$k" to t }
      form("credit_auth", borrower + co, mapOf("first_name" to b?.firstName, "last_name" to b?.lastName, "email" to b?.email) +
        (if (c == null) emptyMap() else mapOf("co_borrower_first_name" to c.firstName, "co_borrower_last_name" to c.lastName, "co_borrower_email" to c.email)),
        listOf(page("Borrower", borrower.map { it.first })) + (if (c == null) emptyList() else listOf(page("Co-borrower", listOf("include_co_borrower")),
          page("Co-borrower details", co.drop(1).map { it.first }, "include_co_borrower", null))))
    }
    on("POST", "/app_api/v1/order_credit_from_form") {
      val l = visibleLoan(me, required("guid"))
      val body = call.json.let { if (it is String) StubServer.parseJson(it) else it } as? Map<*, *> ?: emptyMap<String, Any?>()
      val v = ((body["credit_auth_form"] as? Map<*, *>)?.let { (it["values"] as? Map<*, *>) ?: it } ?: (body["values"] as? Map<*, *>) ?: body)
      fun scores(prefix: String): List<Int>? {
        val ssn = str(v["${prefix}ssn"])?.filter(Char::isDigit)?.takeIf { it.isNotEmpty() } ?: return null
        if (ssn.length != 9) throw StubHttpError(422, "The social security number must have 9 digits")
        val base = 580 + ((ssn.takeLast(4).toInt() * 37 + "${v["${prefix}last_name"]}".lowercase().sumOf { it.code }) % 240)
        return listOf(base, base - 7, base + 6)
      }
      val borrowerScores = scores("") ?: throw StubHttpError(422, "ssn is required")
      val coScores = if (truthy(v["include_co_borrower"])) scores("co_borrower_") else null
      val name = listOfNotNull(str(v["first_name"]), str(v["last_name"])).joinToString(" ").ifBlank { data.contact(l.borrowerGuid)?.fullName ?: "" }
      val r = StubCreditReport(data.newGuid(), l.guid, data.now(), name).apply {
        status = "pending"; scores.clear(); scores += borrowerScores; this.coScores = coScores
        coBorrowerName = if (coScores != null) listOfNotNull(str(v["co_borrower_first_name"]), str(v["co_borrower_last_name"])).joinToString(" ") else null
      }
      data.creditReports += r; creditJson(r)
    }
    on("GET", "/app_api/v1/credit_report_status") {
      val r = data.creditReports.firstOrNull { it.guid == required("guid") } ?: throw StubHttpError(404, "Credit report not found")
      if (r.status == "pending" && r.orderedAt.isBefore(Instant.now().minusSeconds(2))) r.status = "complete"
      mapOf("status" to if (r.status == "pending") "waiting" else "success", "error" to null)
    }
    on("GET", "/app_api/v1/letter_inputs/{type}") {
      val l = letterLoan(this); val a = letterApp(this)
      val b = data.contact(l?.borrowerGuid ?: a?.appUserGuid)
      val price = l?.let { if (it.purpose == "Purchase") it.value else null } ?: num(a?.values?.get("purchase_price"))
      form(path("type"), listOf("borrower_name" to "text", "email" to "email", "purchase_price" to "currency", "loan_amount" to "currency",
        "expiration_days" to "integer"), mapOf("borrower_name" to b?.fullName, "email" to b?.email, "purchase_price" to price,
        "loan_amount" to (l?.amount ?: num(a?.values?.get("loan_amount"))), "expiration_days" to 90),
        listOf(page("Borrower", listOf("borrower_name", "email")), page("Amounts", listOf("purchase_price", "loan_amount", "expiration_days"))))
    }
    on("POST", "/app_api/v1/letter_email_parameters/{type}") {
      val l = letterLoan(this); val a = letterApp(this)
      val v = (call.jsonMap["values"] as? Map<*, *>) ?: call.jsonMap
      val price = num(v["purchase_price"]); val amount = num(v["loan_amount"]) ?: throw StubHttpError(422, "loan_amount is required")
      if (price != null && amount > price) throw StubHttpError(422, "The loan amount can't exceed the purchase price")
      val name = str(v["borrower_name"]) ?: data.contact(l?.borrowerGuid ?: a?.appUserGuid)?.fullName ?: ""
      val title = path("type").replace('_', ' ').replaceFirstChar(Char::uppercase) + " letter"
      val pdf = data.minimalPdf("$title for $name: loan amount ${"$"}${"%,.0f".format(amount)}" +
        (price?.let { ", purchase price ${"$"}${"%,.0f".format(it)}" } ?: "") + ", valid ${str(v["expiration_days"]) ?: "90"} days")
      val f = l?.let { data.foldersOfLoan(it).firstOrNull { x -> x.name == "Letters" } ?: data.addFolder("Letters", it.borrowerGuid, it.guid, null) }
        ?: a?.let { data.foldersOfApp(it).firstOrNull { x -> x.name == "Letters" } ?: data.addFolder("Letters", it.appUserGuid, null, it.guid) }
      val d = f?.let { data.addDoc(it, "$title.pdf", pdf, "application/pdf", "complete") }
      mapOf("success" to true, "pdf" to "data:application/pdf;base64," + java.util.Base64.getEncoder().encodeToString(pdf),
        "loan_doc_guid" to d?.guid, "email_subject" to "Your $title", "email_body" to "Hi $name, your $title is attached.",
        "cc" to listOfNotNull(data.contact(l?.servicerGuid ?: a?.servicerGuid)?.email))
    }
    on("GET", "/integrations/v2/ob/new_pricing_form") { param("loan_guid")?.let { pricingForm(visibleLoan(me, it)) } ?: obNewForm() }
    on("POST", "/integrations/v2/ob/search.json") { me; obQuote(obSearch(null, (call.json as? Map<*, *>)?.let { (it["values"] as? Map<*, *>) ?: it })) }
    on("GET", "/integrations/v2/ob/search/{id}/ineligible") { me; obIneligible(path("id")) }
    on("GET", "/integrations/v2/ob/search/{id}/products/{pid}/fees") { me; obFees(path("id"), path("pid")) }
    on("GET", "/api/v1/verification_of_assets/get_android_app_user_sso_url") {
      mapOf("sso_url" to "${srv.baseUrl}/voa/connect?user=${me.guid}&page=${param("page_number")}&package=${enc(param("package_name") ?: "")}")
    }

    // ---- contacts, links, sharing, messages ----
    for (type in listOf("app_user", "partner", "servicer")) {
      on("GET", "/app_api/v1/contact/$type/{id}") { visibleContact(me, type, path("id")).let { if (type == "servicer") contactJson(it) + servicerJson(it) else contactJson(it) } }
      on("POST", "/app_api/v1/contact/$type/{guid}/update_image/{image_type}") {
        val c = visibleContact(me, type, path("guid"))
        val img = parts(call).firstOrNull { it.fileName != null } ?: throw StubHttpError(422, "image is required")
        val g = data.newGuid(); data.chatUploads[g] = img.fileName!! to img.bytes
        val url = "${srv.baseUrl}/chat/files/$g/${enc(img.fileName)}"
        if (path("image_type").contains("header")) c.headerImgUrl = url else c.profileImgUrl = url
        contactJson(c)
      }
    }
    on("POST", "/app_api/v1/contact/partner") {
      // The app's Contact.toMap sends every key, blank or not: a blank name, email or guid counts as missing, a blank unformatted_phone gives way to phone; other keys are set as sent.
      val b = call.jsonMap; fun v(vararg keys: String) = keys.firstNotNullOfOrNull { k -> str(b[k])?.takeIf { it.isNotBlank() } }
      val existing = v("guid", "contact_guid")?.let { data.contact(it) }?.takeIf { it.type == "partner" }
      val first = v("name", "first_name") ?: existing?.firstName ?: throw StubHttpError(422, "name is required")
      val email = v("email") ?: existing?.email ?: throw StubHttpError(422, "email is required")
      val c = existing ?: data.addContact("partner", first, "", email, "").apply { servicerGuid = data.servicerFor(me).guid; activationCodeId = data.nextId() }
      c.firstName = first; c.email = email
      str(b["last_name"])?.let { c.lastName = it }; (v("unformatted_phone", "phone") ?: str(b["unformatted_phone"]))?.let { c.phone = it.filter(Char::isDigit) }
      str(b["company_name"])?.let { c.company = it }; str(b["title"])?.let { c.title = it }; str(b["unformatted_office_phone"])?.let { c.officePhone = it.filter(Char::isDigit) }
      c.notifications.keys.forEach { k -> (b[k] as? Boolean)?.let { c.notifications[k] = it } }
      contactJson(c)
    }
    on("POST", "/app_api/v1/contact/delete_partner/{guid}") { data.contacts.remove(visibleContact(me, "partner", path("guid"))); null }
    on("POST", "/app_api/v1/make_servicer_default/{guid}") { data.contactOf(me)!!.servicerGuid = visibleContact(me, "servicer", path("guid")).guid; null }
    on("GET", "/api/v1/links") {
      val owner = param("contact_guid")?.takeIf { it.isNotBlank() } ?: data.servicerFor(me).guid
      // Unless contact_only, the contact's links are merged with its loan officer's (a borrower's home shows the officer's).
      val owners = setOfNotNull(owner, data.contact(owner)?.servicerGuid?.takeIf { param("contact_only") != "true" })
      mapOf("links" to data.links.filter { it.contactGuid in owners }.map(::linkJson), "has_lo_access" to (owner == data.servicerFor(me).guid),
        "button_types" to linkTypesJson())
    }
    on("POST", "/api/v1/links") {
      val owner = param("contact_guid")?.takeIf { it.isNotBlank() } ?: data.contactOf(me)!!.guid
      (call.jsonMap["links"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach { m ->
        val title = str(m["title"] ?: m["name"]) ?: throw StubHttpError(422, "title is required")
        val url = str(m["url"]) ?: throw StubHttpError(422, "url is required")
        val l = str(m["guid"] ?: m["id"])?.let { g -> data.links.firstOrNull { it.guid == g } }
        if (l != null) { l.title = title; l.url = url } else data.links += StubLink(data.newGuid(), owner, title, url, str(m["link_type"] ?: m["type"]) ?: "0")
      }
      mapOf("links" to data.links.filter { it.contactGuid == owner }.map(::linkJson), "button_types" to linkTypesJson())
    }
    on("DELETE", "/api/v1/links") {
      val ids = (call.jsonMap["link_ids"] as? List<*>).orEmpty().map { it.toString() }
      val owner = param("contact_guid")?.takeIf { it.isNotBlank() } ?: data.contactOf(me)!!.guid
      data.links.removeAll { it.guid in ids && it.contactGuid == owner }
      mapOf("links" to data.links.filter { it.contactGuid == owner }.map(::linkJson), "button_types" to linkTypesJson())
    }
    on("POST", "/api/v1/contacts/sync") { data.hermesSyncs += StubHermesSync(data.newGuid(), me.guid, "in_progress", data.now()); syncStatus(me) }
    on("GET", "/api/v1/contacts/sync") { syncStatus(me) }
    on("GET", "/app_api/v1/sharing_content/{type}/{guid}") {
      // The texts that share the app of the contact asked for: a loan officer's own app, or a partner's app co-branded with its officer.
      val c = visibleContact(me, path("type"), path("guid"))
      val lo = if (c.type == "servicer") c else data.contact(c.servicerGuid) ?: data.servicerFor(me)
      val link = if (c.type == "servicer") "${srv.baseUrl}/join/${lo.activationCode}" else "${srv.baseUrl}/p/${c.activationCode.ifBlank { c.guid }}"
      val from = if (c == lo) lo.fullName else "${c.fullName} and ${lo.fullName}"
      mapOf("emailSharingSubject" to "Get the mortgage app from $from", "emailSharingBody" to "<p>Download the mortgage app from $from: <a href=\"$link\">$link</a></p>",
        "emailSharingDisclaimer" to "${lo.company} NMLS ${lo.license}".trim(), "smsSharing" to "Get the mortgage app from $from: $link",
        "partnerEmailSharingSubject" to "Let's work together, from ${lo.fullName}", "partnerEmailSharingBody" to "<p>Co-brand the mortgage app with ${lo.fullName}: <a href=\"$link\">$link</a></p>",
        "partnerSmsSharing" to "Co-brand the mortgage app with ${lo.fullName}: $link")
    }
    on("POST", "/api/v1/prospects") {
      // The share's recipients (ShareActivity): each a prospect of the officer (and of the co-branding partner, contact_guid),
      // unless a contact has that email; either way it keeps how the share went and the message (note).
      val list = (call.jsonMap["prospects"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
      if (list.isEmpty()) throw StubHttpError(422, "prospects is required")
      val partner = data.contact(param("contact_guid"))?.takeIf { it.type == "partner" }
      mapOf("prospects" to list.map { p ->
        val email = str(p["email"]).orEmpty().trim()
        val phone = str(p["phone"]).orEmpty().filter(Char::isDigit)
        if (email.isBlank() && phone.isBlank()) throw StubHttpError(422, "email or phone is required")
        val c = data.contacts.firstOrNull { email.isNotBlank() && it.email.equals(email, true) }
          ?: data.addContact("prospect", str(p["first_name"] ?: p["name"]) ?: "", str(p["last_name"]) ?: "", email, phone)
            .apply { servicerGuid = data.servicerFor(me).guid; partnerGuid = partner?.guid }
        c.apply { lastActivityAt = data.now(); sentText = p["sent_text"] == true; sentEmail = p["sent_email"] == true; note = str(p["note"]).orEmpty() }
        contactJson(c)
      })
    }
    on("POST", "/app_api/v1/send_share_app_email") { data.sentMessages += StubSentMessage(me.guid, mapOf("kind" to "share_app") + call.jsonMap, data.now()); null }
    on("GET", "/app_api/v1/share_app_template") { StubServer.text(200, "text/html", "<p>Get the app from ${data.servicerFor(me).fullName}</p>") }
    on("POST", "/app_api/v1/send_message") { sendMessage(this) }

    // ---- learn ----
    on("GET", "/app_api/v1/retrieve_glossary_terms.json", auth = false) { mapOf("terms" to data.glossary.map { (t, d) -> mapOf("term" to t, "definition" to d) }) }
    on("GET", "/api/v1/news_feed/rss.xml", auth = false) { rss("Mortgage news", data.news) }
    on("GET", "/blog/rss/{device}.xml", auth = false) {
      // The officer's own articles (by servicer_guid, else activation code), each link tagged with the reading device.
      val lo = data.contacts.firstOrNull { it.type == "servicer" && (it.guid == param("servicer_guid") || it.activationCode.equals(param("code") ?: "-", true)) }
        ?: throw StubHttpError(404, "Unknown loan officer")
      rss("${lo.fullName}'s blog", data.articles.filter { it.author == lo.fullName }.map { StubFeedItem(it.title, it.link + "?device=" + enc(path("device")), it.author, it.date, it.summary) })
    }

    // ---- pages the app opens in WebViews ----
    for (p in listOf("/letters/loan", "/voa/connect", "/join/{code}"))
      on("GET", p, auth = false) { StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>Stand-in page</h1><p>${call.path}</p></body></html>") }

    // Each group of jobs adds its own routes in its file (StubAuth.kt, StubHome.kt...); the first match wins.
    authRoutes(); homeRoutes(); feedRoutes(); loansRoutes(); appsRoutes(); docsRoutes(); contactsRoutes()
  }

  // ---- sign-in steps ----
  private fun authSync(call: StubCall): Map<String, Any?> {
    val body = call.jsonMap.mapValues { str(it.value) ?: "" }
    val a = body["auth_guid"]?.let { data.attempts[it] } ?: StubAttempt(data.newGuid()).also { data.attempts[it.guid] = it }
    a.error = ""; a.fieldErrors.clear()
    body.forEach { (k, v) -> if (k != "password" && k != "action") a.values[k] = v }
    a.values["auth_guid"] = a.guid
    fun need(vararg keys: String): Boolean {
      keys.filter { body[it].isNullOrBlank() }.forEach { a.fieldErrors[it] = "${it.replace('_', ' ').replaceFirstChar(Char::uppercase)} is required" }
      if (a.fieldErrors.isNotEmpty()) a.error = "Please fill in the required fields."
      return a.fieldErrors.isEmpty()
    }
    // A signed-in attempt whose token was revoked (logout) has expired: the launcher wipes it and starts again.
    if (a.state == "auth_complete" && a.values["token"]?.let { data.tokens[it] } == null) a.state = "expired"
    when (body["action"]) {
      // The officer picker (ExpertChooserActivity) sends the attempt back with the picked officer's code and no action.
      null, "" -> if (a.state == "auth_expert_chooser" && body["expert_chosen"] == "true" && officer(body) != null) a.state = "auth_register"
      "start_over" -> { a.state = "auth_start"; a.values.keys.retainAll(setOf("auth_guid", "device_id", "device_model", "device_os", "device_name", "device_type", "group_id", "app_version", "activation_code")) }
      "forgot_password" -> a.state = "auth_forgot_password"
      "sign_in" -> if (a.state != "auth_sign_in") a.state = "auth_sign_in" else if (need("email", "password")) {
        val u = data.userByEmail(body["email"])
        if (u == null || u.password != body["password"]) { a.error = "Invalid email or password."; a.fieldErrors["password"] = a.error }
        else signedIn(a, u)
      }
      "register" -> if (a.state != "auth_register") a.state = if (officer(body) == null) "auth_expert_chooser" else "auth_register" else if (need("first_name", "last_name", "email", "password")) {
        val email = body.getValue("email").trim()
        when {
          !Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email) -> { a.error = "Please enter a valid email."; a.fieldErrors["email"] = a.error }
          data.userByEmail(email) != null -> { a.error = "An account already exists for this email."; a.fieldErrors["email"] = a.error }
          body.getValue("password").length < 8 -> { a.error = "Password must be at least 8 characters."; a.fieldErrors["password"] = a.error }
          else -> {
            val lo = officer(body) ?: data.servicerFor(null)
            signedIn(a, data.addUser("app_user", body.getValue("first_name").trim(), body.getValue("last_name").trim(), email,
              body.getValue("password"), body["phone"].orEmpty(), lo.guid))
          }
        }
      }
      "send_reset" -> if (need("email")) a.state = "auth_reset_sent"
      else -> a.error = "Unknown action ${body["action"]}"
    }
    val u = data.user(a.userGuid).takeIf { a.state == "auth_complete" }
    // The launcher opens the sign-in screen once an attempt has authenticated_data; until the user signs in it
    // carries no token (the app passes it through without storing it). A completed flow has no state definition.
    return mapOf("success" to (u != null), "error" to a.error, "values" to a.values, "privacy_policy" to "${srv.baseUrl}/privacy",
      "current_state" to a.state, "current_state_definition" to stateDefinition(a).takeIf { u == null },
      "global_action_definitions" to if (a.state == "auth_start") null else mapOf("start_over" to action("BACK", "start_over")),
      "authenticated_data" to if (u != null) sessionJson(u, a.values.getValue("token")) else if (a.state == "auth_start") null else mapOf("success" to false, "error" to a.error))
  }

  /** The officer that a sign-up names (by guid or activation code), if any. */
  private fun officer(body: Map<String, String>) = (body["servicer_guid"] ?: body["activation_code"])?.let { k ->
    data.contacts.firstOrNull { it.type == "servicer" && (it.guid == k || it.activationCode.equals(k, true)) } }

  private fun signedIn(a: StubAttempt, u: StubUser) {
    a.state = "auth_complete"; a.userGuid = u.guid; a.values["token"] = srv.issueToken(u); a.values["email"] = u.email
  }

  private fun action(label: String, value: String, validate: Boolean = false) =
    mapOf("label" to label, "key" to "action", "value" to value, "validate" to validate, "progress_text" to "Please wait...")

  private fun stateDefinition(a: StubAttempt): Map<String, Any?> {
    fun field(key: String, hint: String, type: String, required: Boolean = true) =
      mapOf("key" to key, "hint" to hint, "type" to type, "required" to required, "value" to (a.values[key] ?: ""), "error" to (a.fieldErrors[key] ?: ""))
    val startOver = action("BACK TO SIGN IN", "start_over")
    val (title, fields, actions) = when (a.state) {
      "auth_register" -> Triple("Create your account", listOf(field("first_name", "First name", "NAME"), field("last_name", "Last name", "NAME"),
        field("email", "Email", "EMAIL"), field("phone", "Phone", "PHONE", false), field("password", "Password", "PASSWORD")),
        listOf(action("CREATE ACCOUNT", "register", true), startOver))
      "auth_forgot_password" -> Triple("Reset your password", listOf(field("email", "Email", "EMAIL")), listOf(action("SEND RESET LINK", "send_reset", true), startOver))
      "auth_expert_chooser" -> Triple("Find your loan officer", listOf(mapOf("key" to "expert_chosen", "hint" to "Your loan officer's name", "type" to "EXPERT_CHOOSER",
        "required" to true, "value" to "true", "expert_chooser_key" to "activation_code", "error" to "")), listOf(startOver))
      "auth_reset_sent" -> Triple("Check your email for a reset link", emptyList(), listOf(startOver))
      "auth_sign_in" -> Triple("Sign in", listOf(field("email", "Email", "EMAIL"), field("password", "Password", "PASSWORD")),
        listOf(action("SIGN IN", "sign_in", true), action("CREATE ACCOUNT", "register"), action("Forgot password?", "forgot_password"),
          action("Sign in with your company (SSO)", "sso") + mapOf("custom_action" to "sso", "sso_settings" to mapOf("enabled" to true,
            "login" to "${srv.baseUrl}/sso/login?auth_guid=${a.guid}", "redirect" to "${srv.baseUrl}/sso_consume"))))
      else -> Triple("Welcome", emptyList(), listOf(action("SIGN IN", "sign_in"), action("CREATE ACCOUNT", "register")))
    }
    return mapOf("title" to title, "error" to a.error, "fields" to fields, "primary_action" to actions.getOrNull(0),
      "secondary_action" to actions.getOrNull(1), "additional_actions" to actions.drop(2), "refresh_rate" to -1,
      "show_keyboard" to fields.isNotEmpty(), "welcome_header" to listOf("Welcome to", data.servicerFor(null).company))
  }

  fun sessionJson(u: StubUser, token: String): Map<String, Any?> {
    val c = data.contactOf(u)!!
    val lo = data.servicerFor(u)
    val isLo = u.accountType == "servicer"
    val flags = featureFlags(u)
    val user = mapOf("id" to u.id, "guid" to u.guid, "contact_id" to c.id.toString(), "contact_guid" to c.guid, "contact_type" to u.accountType,
      "email" to u.email, "default_activation_code" to lo.activationCode, "name" to u.firstName, "last_name" to u.lastName, "phone" to u.phone,
      "account_type" to u.accountType, "parent_type" to "", "active" to true, "account_locked" to false, "permissions" to flags,
      "ob_business_channels" to if (isLo) "1,2" else null, "created_at" to u.createdAt, "wootric_settings" to null)
    return flags + mapOf("success" to true, "error" to "", "token" to token, "user" to user,
      "first_name" to u.firstName, "last_name" to u.lastName, "contact_id" to c.id.toString(), "contact_guid" to c.guid,
      "contact_type" to u.accountType, "user_id" to u.id, "user_email" to u.email, "guid" to u.guid, "user_phone" to u.phone,
      "account_type" to u.accountType, "parent_account_type" to "", "user_created_at" to u.createdAt,
      "default_activation_code" to lo.activationCode, "crm_integration" to crmVendor(u), "accountLocked" to false,
      "ob_business_channels" to if (isLo) "1,2" else "", "loan_context" to (u.accountType == "app_user"))
  }

  /** The CRM that an officer's contacts sync with (CrmViewModel reads a VendorType name). */
  fun crmVendor(u: StubUser): String = if (u.accountType == "servicer") "MOCK_VENDOR" else ""

  fun featureFlags(u: StubUser): Map<String, Boolean> {
    val lo = u.accountType == "servicer"; val borrower = u.accountType == "app_user"
    val on = listOf("user_has_cobrand", "has_loan_object", "user_has_myloan", "user_has_education", "user_has_calculator", "user_has_scanner",
      "user_has_1003", "user_has_pre_approval", "user_has_disclosures", "user_has_prequal", "user_has_loan_app_access", "user_has_loan_app_create",
      "hasRefreshedContactUI", "canViewLoanDocsPriorToLoan", "hasVoa", "refine_refreshed_reports_enabled", "user_has_unassociated_prequal",
      "allowViewMobileLoanDocs", "allow_sending_prequal_and_preapp_through_ralmetia", "rate_locking_enabled", "allowCreatePartner",
      "allowEditPartner", "allowDeletePartner", "shareFlowEnabled", "unified_share_flow_enabled", "has_loan_filtering",
      "allowCreatePartnerLinks", "hasFormRequests", "chatAllowed", "profile_has_cobrand", "profile_has_myloan", "profile_has_education",
      "profile_has_calculator", "profile_has_scanner", "web_calcs_19_9_0_enabled", "user_has_multi_loan_and_multi_doc",
      "profile_has_multi_loan_and_multi_doc", "bx_refresh__home_and_profile_enabled", "multi_loan_apps_enabled", "du_enabled",
      "view_du_findings_enabled", "view_dynamic_letters_from_mobile_loan", "edit_loan_related_contacts_on_mobile", "active",
      "doc_upload_screen_enabled", "loan_document_sheet_enabled")
    return (on.associateWith { true } + mapOf("user_has_app_users" to lo, "user_has_ob_search" to lo, "hasActivityFeed" to lo,
      "hermes_enabled" to lo, "push_updates_to_los_enabled" to lo, "user_has_mmg" to false, "company_requires_authentication" to false,
      "collectNpsOnMobile" to false, "log_analytics_to_segment" to false, "show_snui_contact_page_mobile" to borrower,
      "chatEnabled" to u.chatEnabled, "phased_loan_app_enabled" to data.loanAppsFor(u).any { it.totalPhases > 1 })).mapValues { (k, v) -> v && k !in u.flagsOff }
  }

  private fun experts(list: List<StubContact>) = list.map { c -> mapOf("guid" to c.guid, "id" to c.id, "name" to c.fullName, "email" to c.email,
    "photo_url" to c.profileImgUrl, "photoUrl" to c.profileImgUrl, "title" to c.title, "activation_code" to c.activationCode) }
    .let { mapOf("experts" to it, "items" to it, "loan_officers" to it) }

  /** A servicer in the keys ServicerFromJson reads (the officer's contact and the profile's info). */
  fun servicerJson(lo: StubContact): Map<String, Any?> = mapOf(
    "guid" to lo.guid, "sid" to lo.id.toString(), "imgUrl" to lo.profileImgUrl, "headerImgUrl" to lo.headerImgUrl,
    "servicerName" to lo.firstName, "servicerLastName" to lo.lastName, "servicerUnformattedPhone" to lo.phone,
    "servicerOfficeUnformattedPhone" to lo.officePhone, "servicerTitle" to lo.title, "servicerEmail" to lo.email, "servicerWebsite" to lo.website,
    "servicerLicense" to lo.license, "servicerFormattedAddress" to "1 Center St, Provo, UT 84601", "servicerStreet1" to "1 Center St",
    "servicerStreet2" to "", "servicerCity" to "Provo", "servicerState" to "UT", "servicerZip" to "84601", "servicerMsg" to lo.bio,
    "enrollmentStatus" to if (lo.userGuid != null) "enrolled" else "not_enrolled", "effectiveCompanyName" to lo.company)

  private fun profileJson(lo: StubContact, partner: StubContact?): Map<String, Any?> = mapOf("data" to mapOf("info" to servicerJson(lo) + mapOf(
    "hasCalculator" to true, "hasEducation" to true, "hasScanner" to true, "hasMultiLoanAndMultiDoc" to true, "hasMyLoan" to true,
    "display_share_button" to true, "loan_app_start_label" to "Start application", "loan_app_continue_label" to "Continue application",
    "cobrandPermission" to true, "shortUrl" to "${srv.baseUrl}/join/${lo.activationCode}", "legalDisclaimer" to "Equal Housing Lender.",
    "tridDisclaimer" to "", "affordabilityDisclaimer" to "Estimates only.", "educationDisclaimer" to "For education only.",
    "privacyPolicyLink" to "${srv.baseUrl}/privacy", "consumerAccessLink" to "${srv.baseUrl}/consumer-access", "copyright" to "© Ralmetia Home Loans",
    "groupUrl" to srv.baseUrl, "ehLogos" to emptyList<Any>(), "createShortcut" to false,
    "lo_licenses" to listOf(mapOf("state_code" to "UT", "state_license" to lo.license)), "company_licenses" to listOf(mapOf("state_code" to "UT", "state_license" to "NMLS #9000")),
    "partner" to partner?.let { mapOf("guid" to it.guid, "name" to it.firstName, "last_name" to it.lastName, "email" to it.email,
      "unformatted_phone" to it.phone, "unformatted_office_phone" to it.officePhone, "title" to it.title, "company_name" to it.company, "profile_img_url" to it.profileImgUrl) })))

  // ---- JSON of the app's REST models ----
  fun loanJson(l: StubLoan): Map<String, Any?> {
    val b = data.contact(l.borrowerGuid); val cb = l.coBorrowerGuid?.let(data::contact); val lo = data.contact(l.servicerGuid)
    fun borrower(c: StubContact?) = c?.let { mapOf("guid" to it.guid, "first_name" to it.firstName, "last_name" to it.lastName, "email" to it.email,
      "phone" to it.phone, "cell_phone" to it.phone, "home_phone" to "", "work_phone" to "", "econsent_status" to "accepted",
      "app_user" to (data.userOfContact(it.guid) != null)) }
    val property = mapOf("street" to l.street, "city" to l.city, "state" to l.state, "zip" to l.zip)
    return mapOf("id" to l.id, "guid" to l.guid, "loan_number" to l.loanNumber, "loan_amount" to l.amount, "amount" to l.amount,
      "loan_purpose" to l.purpose, "interest_rate" to l.rate, "loan_term" to l.termMonths, "active" to l.active,
      "status" to l.currentMilestone?.name, "created_at" to l.createdAt, "updated_at" to l.updatedAt, "rate_lock_expiration" to l.rateLockExpiresAt,
      "property" to property, "loan_property" to property, "borrower" to borrower(b), "co_borrower" to borrower(cb),
      "borrowers" to listOf(mapOf("pair_id" to 1, "index" to 0, "borrower" to borrower(b), "coborrower" to borrower(cb))),
      "loan_officer" to lo?.let(::contactJson), "partners" to l.partnerGuids.mapNotNull(data::contact).map(::contactJson),
      "partner_has_access" to l.partnerHasAccess,
      "loan_milestones" to l.milestones.map { m -> mapOf("id" to m.id, "step" to m.step, "name" to m.name, "description" to m.description,
        "completed" to (m.completedAt != null), "completed_at" to m.completedAt, "isCurrentMilestone" to (l.currentMilestone == m),
        "notes" to m.description, "client_msg" to m.description, "partner_msg" to m.description, "originator_msg" to m.description,
        "status_msg_completed" to "Completed", "status_msg_in_progress" to "In progress", "status_msg_not_started" to "Not started",
        "loan_milestone_definition" to mapOf("name" to m.name, "description" to m.description, "step" to m.step, "client_msg" to m.description,
          "partner_msg" to m.description, "originator_msg" to m.description, "status_msg_completed" to "Completed",
          "status_msg_in_progress" to "In progress", "status_msg_not_started" to "Not started")) },
      "loan_doc_folders" to data.foldersOfLoan(l).map(::folderJson), "appraisal_history" to emptyList<Any>())
  }

  fun loanAppJson(a: StubLoanApp): Map<String, Any?> = mapOf("id" to a.id.toString(), "guid" to a.guid, "loan_app_id" to a.guid, "name" to a.name,
    "loan_id" to a.loanGuid, "submitted" to a.submitted,
    // The sheet's title: "Application for" the program the borrower chose (the form's loan purpose).
    "program_type" to (a.values["loan_purpose"] ?: "a mortgage"), "submitted_at" to a.submittedAt, "created_at" to a.createdAt,
    "created_at_index" to data.placeOf(a), "updated_at" to a.updatedAt,
    "total_phases" to a.totalPhases, "phases_complete" to a.phasesComplete,
    // Its sections, numbered from 1 as return_loan_app's phase takes them.
    "phases" to loanAppPhases(a).mapIndexed { i, pages -> mapOf("id" to i + 1, "title" to pages.first()["title"], "is_visible" to true) }, "rejected" to a.rejected, "return_message" to a.returnMessage,
    "status" to when { a.submitted -> "submitted"; a.rejected -> "returned"; else -> "in_progress" }, "app_user_guid" to a.appUserGuid,
    "app_user" to data.contact(a.appUserGuid)?.let { mapOf("guid" to it.guid, "id" to it.id.toString(), "name" to it.firstName, "last_name" to it.lastName, "email" to it.email) }, "use_embedded" to false, "allow_changes" to !a.submitted,
    "is_editable" to !a.submitted, "title" to a.name, "phase_number" to a.phasesComplete.coerceAtMost(a.totalPhases - 1),
    "subtitle" to "${a.phasesComplete} of ${a.totalPhases} sections complete", "current_step" to when { a.submitted -> "Submitted"; a.rejected -> "Returned"; else -> loanAppPhases(a)[a.phasesComplete.coerceAtMost(a.totalPhases - 1)].first()["title"] },
    "started_date" to a.createdAt, "submitted_date" to a.submittedAt, "contact" to data.contact(a.appUserGuid)?.let { mapOf("guid" to it.guid, "id" to it.id.toString(), "type" to it.type, "name" to it.firstName, "first_name" to it.firstName, "last_name" to it.lastName, "email" to it.email, "phone" to it.phone) }, "logs" to loanAppLogs(a),
    "can_order_credit" to (a.loanGuid != null), "can_view_credit_reports" to (a.loanGuid != null), "is_returnable" to a.submitted, "is_deletable" to !a.submitted,
    "is_voa_enabled" to true, "is_voa_orderable" to true, "processing_voa_count" to data.voaOrders.count { it.loanAppGuid == a.guid && it.accounts.isEmpty() },
    "pending_voa_count" to data.voaOrders.count { it.loanAppGuid == a.guid && it.accounts.isNotEmpty() && !it.approved }, "is_prequal_allowed" to true, "is_preapproval_allowed" to true, "can_request_revision" to a.submitted,
    "loan_app_url" to "${srv.baseUrl}/loan_app/${a.guid}", "values" to a.values, "loan_doc_folders" to data.foldersOfApp(a).map(::folderJson))

  /** The application's history: started, each completed section, then submitted or returned. */
  private fun loanAppLogs(a: StubLoanApp): List<Map<String, Any?>> {
    val who = data.contact(a.appUserGuid)
    fun log(phase: Int, event: String, label: String, at: Any?) = mapOf("phase" to phase, "event" to event, "actor_name" to who?.fullName,
      "actor_email" to who?.email, "label" to label, "created_at" to at)
    return listOf(log(0, "started", "Application started", a.createdAt)) +
      (1..a.phasesComplete).map { log(it, "phase_completed", "Section $it of ${a.totalPhases} completed", a.updatedAt) } +
      listOfNotNull(a.submittedAt?.let { log(a.totalPhases, "submitted", "Application submitted", it) },
        a.returnMessage?.takeIf { a.rejected }?.let { log(a.phasesComplete, "returned", "Returned: $it", a.updatedAt) })
  }

  private fun loanAppResponse(a: StubLoanApp) = mapOf("success" to true, "loan_app" to loanAppJson(a),
    "form" to form("loan_app", listOf("first_name" to "text", "last_name" to "text", "email" to "email", "phone" to "phone",
      "loan_purpose" to "single_choice", "property_county" to "county", "property_state" to "text", "purchase_price" to "currency", "property_value" to "currency",
      "loan_amount" to "currency", "annual_income" to "currency", "employer" to "text"), a.values, loanAppPhases(a), mapOf("loan_purpose" to listOf("Purchase", "Refinance")),
      // The property's county is picked with its state (FormPageFragment's county field, CountyFieldValidator saves both); the
      // counties' table holds a few states, so it is optional.
      extras = mapOf("property_county" to mapOf("secondary_key" to "property_state", "required" to false))))

  /** The application's sections (phases), each its form's pages; a section is named by its first page. */
  private fun loanAppPhases(a: StubLoanApp) = listOf(
      listOf(page("Your name", listOf("first_name", "last_name")), page("How we reach you", listOf("email", "phone"))),
      listOf(page("Your loan", listOf("loan_purpose", "property_county", "property_state")), page("Purchase price", listOf("purchase_price"), "loan_purpose", "Purchase"),
        page("Home value", listOf("property_value"), "loan_purpose", "Refinance")),
      listOf(page("Loan amount", listOf("loan_amount"))),
      listOf(page("Income", listOf("annual_income", "employer")))).take(a.totalPhases)

  fun folderJson(f: StubFolder): Map<String, Any?> = mapOf("id" to f.id.toString(), "guid" to f.guid, "name" to f.name, "status" to f.status,
    "status_string" to f.status.replaceFirstChar(Char::uppercase), "status_message" to f.statusMessage, "is_wrapped" to false,
    "borrower_complete_count" to data.docsIn(f).size, "borrower_marked_completed_at" to f.borrowerMarkedCompletedAt,
    "loan_guid" to f.loanGuid, "loan_app_guid" to f.loanAppGuid, "app_user_guid" to f.appUserGuid, "loan_docs" to data.docsIn(f).map(::docJson))

  fun docJson(d: StubDoc): Map<String, Any?> = mapOf("id" to d.id.toString(), "guid" to d.guid, "name" to d.name, "title" to d.name,
    "doc_type" to d.contentType, "image_url" to docUrl(srv, d), "status" to d.status, "notes" to d.notes,
    "borrower_completed_at" to d.borrowerCompletedAt, "can_view" to d.canView, "created_at" to d.createdAt, "loan_doc_folder_guid" to d.folderGuid)

  fun contactJson(c: StubContact): Map<String, Any?> = mapOf("id" to c.id.toString(), "guid" to c.guid, "contact_guid" to c.guid, "type" to c.type,
    "contact_type" to c.type, "name" to c.firstName, "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
    "unformatted_phone" to c.phone, "formatted_phone" to c.phone, "phone" to c.phone, "cell_phone" to c.phone, "work_phone" to "", "home_phone" to "",
    "unformatted_office_phone" to c.officePhone, "formatted_office_phone" to c.officePhone, "title" to c.title, "company_name" to c.company, "bio" to c.bio,
    "license" to c.license, "website" to c.website, "profile_img_url" to c.profileImgUrl, "header_img_url" to c.headerImgUrl,
    "street1" to "", "street2" to "", "city" to "", "state" to "", "zip" to "", "formattedAddress" to "", "primaryContact" to false,
    "display_share_button" to true, "shortUrl" to "", "enrollment_status" to if (c.userGuid != null) "enrolled" else "not_enrolled",
    "send_install_notifications" to c.notifications["send_install_notifications"], "email_milestone_progress" to c.notifications["email_milestone_progress"],
    "push_milestone_progress" to c.notifications["push_milestone_progress"], "push_document_upload_notification" to c.notifications["push_document_upload_notification"],
    "servicer_guid" to c.servicerGuid, "partner_guid" to c.partnerGuid, "last_activity_at" to c.lastActivityAt,
    "allow_loan_app_access" to c.allowLoanAppAccess, "activation_code" to c.activationCode,
    "loan_guid" to data.loans.firstOrNull { it.borrowerGuid == c.guid && it.active }?.guid,
    "loan_app_guid" to data.loanApps.firstOrNull { it.appUserGuid == c.guid }?.guid,
    "loans" to data.loans.filter { it.onLoan(c.guid) }.map { mapOf("id" to it.id, "guid" to it.guid, "loan_number" to it.loanNumber,
      "amount" to it.amount, "active" to it.active, "created_at" to it.createdAt, "updated_at" to it.updatedAt,
      "property" to mapOf("street" to it.street, "city" to it.city, "state" to it.state, "zip" to it.zip)) },
    "loan_apps" to data.loanApps.filter { it.appUserGuid == c.guid }.map(::loanAppJson))

  private fun linkJson(l: StubLink) = mapOf("id" to l.guid, "guid" to l.guid, "title" to l.title, "url" to l.url, "link_type" to l.linkType, "contact_guid" to l.contactGuid)

  /** A request for a marked disclosure or form is locked until it carries a two-factor token that authenticate issued to its user. */
  private fun Req.locked(marked: Boolean) = marked && data.twoFactorTokens[call.request.getHeader("sn-two-factor-auth-token")] != me.guid

  private fun Req.assignmentJson(d: StubDisclosure, locked: Boolean = false) = mapOf("guid" to d.guid, "id" to d.id, "label" to d.name, "type_label" to "Disclosure", "loan_guid" to d.loanGuid, "status" to d.status,
    "sub_label" to if (d.status == "completed") "Signed" else "Ready to sign", "due_date" to d.dueAt?.let { StubData.iso(it) },
    "completed" to (d.status == "completed"), "completed_at" to d.completedAt, "started_at" to d.startedAt,
    "action_options" to actionOptions(d),
    "needs_two_factor_authentication" to locked, "assignee_guid" to d.assigneeGuid, "assignee" to contactAbout(me, d)?.let(::contactJson),
    "loan_docs" to d.docGuids.mapNotNull(data::doc).map(::docJson))

  /** Whom [u] contacts about a disclosure: the borrower it is assigned to, or for a borrower the loan's officer. */
  fun contactAbout(u: StubUser, d: StubDisclosure) = data.contact(if (u.accountType == "app_user") data.loan(d.loanGuid)?.servicerGuid else d.assigneeGuid)

  /** What the disclosure's assignee can do with it: nothing once completed, read a package of documents, or sign one. */
  fun actionOptions(d: StubDisclosure) = when {
      d.status == "completed" -> emptyList()
      // A package of documents to read (no e-sign page): viewed and accepted.
      d.docGuids.isNotEmpty() -> listOf(option("View", "view"), option("Accept", "accept"), option("Contact", "contact"))
      else -> listOf(option("Sign", "esign"), option("Upload signed pages", "upload_disclosure_doc"),
        option("Scan signed pages", "scan_disclosure_doc"), option("Contact", "contact"))
    }

  /** The activity feed's sheet picks an option's row by its style, the other sheets by its type. */
  private fun option(label: String, type: String) = mapOf("label" to label, "type" to type, "style" to type)

  private fun formRequestJson(r: StubFormRequest, locked: Boolean = false) = mapOf("guid" to r.guid, "name" to r.name, "form_type" to r.formType, "loan_guid" to r.loanGuid,
    "owner_guid" to r.ownerGuid, "owner_name" to data.contact(r.ownerGuid)?.fullName, "owner_email" to data.contact(r.ownerGuid)?.email,
    "accepted" to r.accepted, "completed" to r.completed, "completed_at" to r.completedAt, "created_at" to r.createdAt, "rejected" to false,
    "status" to if (r.completed) "completed" else "pending", "allow_changes" to !r.completed, "allow_completed" to true,
    "borrower_accepted" to r.accepted, "coborrower_accepted" to false, "has_coborrower" to false, "needs_two_factor_authentication" to locked,
    // A locked form's fields and answers are withheld (the app reads a missing form_def as an empty form).
    "completed_loan_doc" to null, "form_def" to if (locked) null else form(r.formType, r.fields, r.values, options = r.options))

  private fun creditJson(r: StubCreditReport) = mapOf("guid" to r.guid, "owner_guid" to r.loanGuid, "order_date" to r.orderedAt,
    "owner" to mapOf("owner_guid" to r.loanGuid, "loan_borrower" to mapOf("full_name" to r.borrowerName), "loan_co_borrower" to r.coBorrowerName?.let { mapOf("full_name" to it) }),
    "credit_ref_number" to "CR-" + r.guid.take(8), "full_name" to r.borrowerName, "status" to r.status,
    "viewable_report" to (r.status == "complete"), "borrower_score_equifax" to r.scores[0].toString(),
    "borrower_score_experian" to r.scores[1].toString(), "borrower_score_transunion" to r.scores[2].toString(),
    "coborrower_score_equifax" to r.coScores?.get(0)?.toString(), "coborrower_score_experian" to r.coScores?.get(1)?.toString(),
    "coborrower_score_transunion" to r.coScores?.get(2)?.toString())

  private fun syncStatus(u: StubUser): Map<String, Any?> {
    val s = data.hermesSyncs.lastOrNull { it.ownerGuid == u.guid }
    if (s != null && s.state == "in_progress" && s.createdAt.isBefore(Instant.now().minusSeconds(3))) { s.state = "completed"; s.updatedAt = Instant.now() }
    return mapOf("data" to mapOf("is_configured" to true, "is_synchronizing" to (s?.state == "in_progress"), "last_sync_date" to s?.updatedAt,
      "message" to if (s?.state == "in_progress") "Syncing contacts" else "Up to date"))
  }

  // ---- handlers ----
  private class Part(val name: String, val fileName: String?, val contentType: String?, val bytes: ByteArray)

  private fun parts(call: StubCall): List<Part> {
    val boundary = Regex("boundary=\"?([^\";]+)").find(call.contentType)?.groupValues?.get(1) ?: throw StubHttpError(400, "multipart body expected")
    val out = mutableListOf<Part>()
    MultipartReader(Buffer().write(call.body), boundary).use { r ->
      while (true) {
        val p = r.nextPart() ?: break
        val cd = p.headers["Content-Disposition"].orEmpty()
        out += Part(Regex("name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: "", Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1),
          p.headers["Content-Type"], p.body.readByteArray())
      }
    }
    return out
  }

  private fun upload(req: Req, replace: Boolean): Any? {
    val call = req.call
    val all = parts(call)
    val meta = all.firstOrNull { it.name == "body" }?.let { p -> (try { StubServer.parseJson(String(p.bytes)) } catch (e: Exception) { null }) as? Map<*, *> } ?: emptyMap<Any, Any>()
    fun field(k: String) = call.query(k) ?: str(meta[k]) ?: all.firstOrNull { it.name == k && it.fileName == null }?.let { String(it.bytes) }
    val token = call.token ?: field("token")?.takeIf { it.isNotBlank() } ?: throw StubHttpError(401, "Not signed in")
    val me = data.userByToken(token) ?: throw StubHttpError(401, "Bad Token")
    val files = all.filter { it.fileName != null && it.name != "body" }
    if (files.isEmpty()) throw StubHttpError(422, "file is required")
    val ext = files.first().fileName!!.substringAfterLast('.', "")
    val name = (field("name")?.takeIf { it.isNotBlank() } ?: files.first().fileName!!).let { if ('.' !in it && ext.isNotEmpty()) "$it.$ext" else it }
    // convert_to_pdf makes one PDF of the uploaded page images, however many; other files (a PDF) are kept as sent.
    val combine = call.query("convert_to_pdf") == "true" && files.all { it.contentType?.startsWith("image/") == true }
    val pdf by lazy { imagesToPdf(files.map { it.bytes }) }
    val pdfName = if (name.endsWith(".pdf")) name else name.removeSuffix(".$ext") + ".pdf"
    // A wrapped folder (LoanDoc.toLoanApp, which a rejected document's Replace uploads into) bears its one document's guid: the upload is that document's new file.
    val wrapped = field("loan_doc_folder_guid")?.takeIf { !replace && it.isNotBlank() && data.folder(it) == null }?.let { data.doc(it) }
    if (replace || wrapped != null) {
      val d = (wrapped ?: field("loan_doc_guid")?.let { data.doc(it) })?.takeIf { data.canSee(me, data.folder(it.folderGuid)!!) } ?: throw StubHttpError(404, "Document not found")
      d.bytes = if (combine) pdf else files.first().bytes
      d.contentType = if (combine) "application/pdf" else files.first().contentType?.substringBefore(';') ?: d.contentType
      d.status = "processing"; d.name = if (combine) pdfName else name; d.notes = field("message").orEmpty()
      data.folder(d.folderGuid)?.let(data::refreshFolderStatus)
      return mapOf("success" to true, "loan_doc" to docJson(d))
    }
    val loan = field("loan_guid")?.takeIf { it.isNotBlank() }?.let { visibleLoan(me, it) }
    val app = field("loan_app_guid")?.takeIf { it.isNotBlank() }?.let { visibleApp(me, it) }
    val folder = field("loan_doc_folder_guid")?.takeIf { it.isNotBlank() }?.let { g -> data.folder(g)?.takeIf { data.canSee(me, it) } ?: throw StubHttpError(404, "Folder not found") }
      ?: loan?.let { l -> data.foldersOfLoan(l).firstOrNull { it.name == "Uploads" } ?: data.addFolder("Uploads", l.borrowerGuid, l.guid, null) }
      ?: app?.let { a -> data.foldersOfApp(a).firstOrNull { it.name == "Uploads" } ?: data.addFolder("Uploads", a.appUserGuid, null, a.guid) }
      ?: data.folders.firstOrNull { it.name == "Uploads" && it.appUserGuid == me.contactGuid && it.loanGuid == null && it.loanAppGuid == null }
      ?: data.addFolder("Uploads", me.contactGuid, null, null)
    val docs = if (combine) listOf(data.addDoc(folder, pdfName, pdf, "application/pdf"))
    else files.map { p -> data.addDoc(folder, if (files.size == 1) name else p.fileName!!, p.bytes, p.contentType?.substringBefore(';') ?: "application/octet-stream") }
    docs.forEach { it.uploadedByGuid = me.guid; it.notes = field("message").orEmpty() }
    val l = folder.loanGuid?.let(data::loan)
    l?.updatedAt = data.now()
    val owner = data.contact(l?.servicerGuid ?: app?.servicerGuid ?: data.contact(folder.appUserGuid)?.servicerGuid)?.let { data.userOfContact(it.guid) }
    if (owner != null && owner != me) {
      data.addPush(owner, "Document uploaded", "${me.fullName} uploaded ${docs.first().name}", "view_documents", l?.guid ?: folder.loanAppGuid, me)
      if (l != null) data.loanTasks += StubLoanTask(data.newGuid(), "${docs.first().name} uploaded", "doc_uploaded", l.guid, owner.guid, data.now())
    }
    return mapOf("success" to true, "loan_doc" to docJson(docs.first()), "loan_docs" to docs.map(::docJson), "loan_doc_folder" to folderJson(folder))
  }

  private fun sendMessage(req: Req): Any? {
    val me = req.me
    val b = req.call.jsonMap
    val message = str(b["message"])?.takeIf { it.isNotBlank() } ?: throw StubHttpError(422, "message is required")
    val loan = str(b["loan_id"])?.let { visibleLoan(me, it) }
    val app = str(b["loan_app_id"])?.let { visibleApp(me, it) }
    // A CRM contact (a partner's externalContacts) has no account, so its message reaches no one, like a contact without one.
    val guid = str(b["guid"])
    val crm = guid?.let { g -> data.hermesContacts.firstOrNull { it.guid == g && it.ownerGuid == me.guid } }
    val contact = guid?.takeIf { crm == null }?.let { g -> data.contact(g) ?: throw StubHttpError(404, "Contact not found") }
    val recipients = when {
      crm != null -> emptyList()
      contact != null -> listOfNotNull(data.userOfContact(contact.guid))
      // A loan's message is a notification to the loan's borrower.
      loan != null -> listOfNotNull(data.userOfContact(loan.borrowerGuid))
      app != null -> listOf(app.appUserGuid, app.servicerGuid).mapNotNull(data::userOfContact)
      else -> throw StubHttpError(422, "loan_id, loan_app_id or guid is required")
    }.filter { it != me }
    data.sentMessages += StubSentMessage(me.guid, b, data.now())
    recipients.forEach { data.addPush(it, "Message from ${me.fullName}", message, "message", loan?.guid ?: app?.guid ?: contact?.guid, me) }
    return mapOf("success" to true, "recipients" to recipients.map { it.fullName })
  }

  /** Takes the answers of a posted Form: its "values" map and the "value" of each of its "fields". */
  private fun saveForm(r: StubFormRequest, call: StubCall) {
    val b = call.jsonMap
    ((b["values"] as? Map<*, *>) ?: b.filterKeys { it != "fields" }).forEach { (k, v) -> r.values[k.toString()] = v }
    (b["fields"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>().forEach { f ->
      val k = str(f["name"] ?: f["key"]); if (k != null && f.containsKey("value")) r.values[k] = f["value"]
    }
  }

  private fun letterLoan(req: Req): StubLoan? = req.call.query("loan_guid")?.takeIf { it.isNotBlank() }?.let { visibleLoan(req.me, it) }
  private fun letterApp(req: Req): StubLoanApp? = req.call.query("loan_app_guid")?.takeIf { it.isNotBlank() }?.let { visibleApp(req.me, it) }

  private fun visibleLoan(u: StubUser, guid: String): StubLoan = data.loan(guid)?.takeIf { data.canSee(u, it) } ?: throw StubHttpError(404, "Loan not found")
  private fun visibleApp(u: StubUser, guid: String): StubLoanApp = data.loanApp(guid)?.takeIf { data.canSee(u, it) } ?: throw StubHttpError(404, "Loan application not found")
  private fun visibleDoc(u: StubUser, guid: String): StubDoc = data.doc(guid)?.takeIf { data.canSee(u, data.folder(it.folderGuid)!!) } ?: throw StubHttpError(404, "Document not found")
  private fun assignment(u: StubUser, guid: String) = data.disclosures.firstOrNull { it.guid == guid && data.loan(it.loanGuid)?.let { l -> data.canSee(u, l) } == true }
    ?: throw StubHttpError(404, "Assignment not found")
  private fun formRequest(u: StubUser, guid: String) = data.formRequests.firstOrNull { it.guid == guid && data.loan(it.loanGuid)?.let { l -> data.canSee(u, l) } == true }
    ?: throw StubHttpError(404, "Form request not found")

  /** A contact of [type] that [u] may see: their own loan officer and partner, a loan officer's own contacts, or a partner's fellow partners. */
  private fun visibleContact(u: StubUser, type: String, idOrGuid: String): StubContact {
    val c = data.contact(idOrGuid)?.takeIf { it.type == type } ?: throw StubHttpError(404, "Contact not found")
    val mine = data.contactOf(u)!!
    val ok = c == mine || c.servicerGuid == mine.guid || c.guid == mine.servicerGuid || c.guid == mine.partnerGuid ||
      (u.accountType == "partner" && data.loansFor(u).any { it.onLoan(c.guid) }) || (type == "servicer" && u.accountType != "app_user") ||
      (u.accountType == "partner" && type == "partner" && c.servicerGuid == mine.servicerGuid)
    if (!ok) throw StubHttpError(404, "Contact not found")
    return c
  }

  private fun rss(title: String, items: List<StubFeedItem>): MockResponse {
    fun x(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    val fmt = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.withZone(java.time.ZoneOffset.UTC)
    val body = items.joinToString("") { i -> "<item><title>${x(i.title)}</title><link>${x(i.link)}</link><author>${x(i.author)}</author>" +
      "<pubDate>${fmt.format(i.date)}</pubDate><description>${x(i.summary)}</description>" +
      // An item with no text of its own carries no content: the app opens its link instead.
      (if (i.summary.isBlank()) "" else "<content:encoded><![CDATA[<p>${i.summary}</p>]]></content:encoded>") + "</item>" }
    return StubServer.text(200, "application/rss+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
      "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel><title>${x(title)}</title>" +
      "<link>${srv.baseUrl}</link><description>${x(title)}</description>$body</channel></rss>")
  }

  companion object {
    fun str(v: Any?): String? = when (v) {
      null -> null
      is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
      is String -> v
      else -> v.toString()
    }

    fun truthy(v: Any?) = v == true || str(v).equals("true", true) || str(v) == "1"

    fun num(v: Any?): Double? = when (v) { is Number -> v.toDouble(); else -> str(v)?.replace(Regex("[$,]"), "")?.toDoubleOrNull() }

    fun enc(s: String) = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
    fun docUrl(srv: StubServer, d: StubDoc) = "${srv.baseUrl}/files/docs/${d.guid}/${enc(d.name)}"

    /** A server-defined form (the app's Form model: fields with name/type/value, plus values), laid out in "structure":
     *  a list of pages (or of phases, each a list of pages); by default one page with every field. */
    fun form(name: String, fields: List<Pair<String, String>>, values: Map<String, Any?> = emptyMap(), structure: List<Any>? = null,
      options: Map<String, List<String>> = emptyMap(), title: String = label(name), extras: Map<String, Map<String, Any?>> = emptyMap()) = mapOf("name" to name,
      "fields" to fields.map { (k, t) -> mapOf("name" to k, "key" to k, "type" to t, "label" to label(k), "title" to label(k),
        "value" to values[k], "required" to true, "error" to null, "options" to options[k]?.map { mapOf("label" to it, "value" to it) })  + extras[k].orEmpty() },
      "values" to values, "view" to "form", "next" to null,
      "structure" to (structure ?: listOf(page(title, fields.map { it.first }))))

    /** A field's key in words: "co_borrower_dob" is "Co-borrower date of birth". */
    fun label(key: String) = key.replace('_', ' ').replace(Regex("([a-z])([A-Z])"), "$1 $2").lowercase().replace("co borrower", "co-borrower")
      .split(' ').joinToString(" ") { words[it] ?: it }.replaceFirstChar(Char::uppercase)

    private val words = mapOf("ssn" to "SSN", "dob" to "date of birth", "fico" to "FICO score")

    /** One page of a form's structure; with [fieldId] it shows only while that field holds [value]. */
    fun page(title: String, fields: List<String>, fieldId: String? = null, value: String? = null) =
      mapOf("title" to title, "fields" to fields, "field_id" to fieldId, "value" to value)

    fun pricingForm(l: StubLoan) = form("ob_pricing", listOf("loanAmount" to "currency", "appraisedValue" to "currency", "fico" to "integer",
      "propertyState" to "text", "propertyZip" to "zip", "loanPurpose" to "text", "lockInDays" to "integer"),
      mapOf("loanAmount" to l.amount, "appraisedValue" to l.value, "fico" to 712, "propertyState" to l.state, "propertyZip" to l.zip,
        "loanPurpose" to l.purpose, "lockInDays" to 30), title = "Loan scenario")
  }
}
