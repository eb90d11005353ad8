// Stand-in for the app's backend: the GraphQL endpoint (POST {base}/graphql, Apollo Android 2 body
// {operationName, variables, query}; GET with ?query= too). graphql-java executes each document
// against schema.graphqls (and the schema-*.graphqls of each group of jobs). Every object is a Map: a value, or a lambda (DataFetchingEnvironment) ->
// value that runs only when the field is selected (so arguments and relations work). Root fields
// are the entries of queries() and mutations() below. Add an operation: declare its fields in
// schema.graphqls and add map entries here; unions and interfaces resolve by the "__typename" entry.
package stubs.server

import graphql.ExecutionInput
import graphql.GraphQL
import graphql.GraphQLContext
import graphql.GraphqlErrorBuilder
import graphql.execution.CoercedVariables
import graphql.execution.DataFetcherExceptionHandler
import graphql.execution.DataFetcherExceptionHandlerParameters
import graphql.execution.DataFetcherExceptionHandlerResult
import graphql.language.ArrayValue
import graphql.language.BooleanValue
import graphql.language.EnumValue
import graphql.language.FloatValue
import graphql.language.IntValue
import graphql.language.NullValue
import graphql.language.ObjectValue
import graphql.language.StringValue
import graphql.language.Value
import graphql.language.VariableReference
import graphql.schema.Coercing
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.GraphQLScalarType
import graphql.schema.GraphQLSchema
import graphql.schema.TypeResolver
import graphql.schema.idl.FieldWiringEnvironment
import graphql.schema.idl.InterfaceWiringEnvironment
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import graphql.schema.idl.UnionWiringEnvironment
import graphql.schema.idl.WiringFactory
import okhttp3.mockwebserver.MockResponse
import java.io.File
import java.security.MessageDigest
import java.time.Instant
import java.util.Base64
import java.util.Locale
import java.util.concurrent.CompletableFuture

/** A GraphQL error with [message] as its text (the field itself answers null). */
class StubGqlError(message: String, val code: String = "BAD_REQUEST") : RuntimeException(message)

typealias Env = DataFetchingEnvironment
typealias Obj = Map<String, Any?>

class StubGraphql(internal val srv: StubServer) {
  internal val data get() = srv.data
  private val persisted = mutableMapOf<String, String>()
  val schema: GraphQLSchema
  private val engine: GraphQL
  private val roots: Obj

  /** What each fetcher can see of the request. */
  class Ctx(val user: StubUser?, val call: StubCall?) {
    fun user(): StubUser = user ?: throw StubGqlError("Not signed in", "UNAUTHENTICATED")
  }

  init {
    val registry = SchemaParser().parse(loadSdl())
    val wiring = RuntimeWiring.newRuntimeWiring().apply {
      scalar(scalar("ISO8601DateTime", iso = true))
      // Each of these names becomes a pass-through scalar, so an argument of any shape or value
      // (any string, or an object with any fields) reaches the fetchers unchecked, and output
      // values are returned as given. Standard GraphQL enums and input object types differ: a
      // value outside the enum, or an input field the type does not declare, fails validation.
      listOf("JSON", "ActivityFeedSettingUpdateType", "VerificationOrderFormType", "PricingMortechProductSearchParams",
        "EmailType", "VerificationOrderOwnerType", "SnContactOwnerType", "SnContactType", "CrmContactVendor", "PricingVendor")
        .forEach { scalar(scalar(it, iso = false)) }
      wiringFactory(object : WiringFactory {
        val byTypename = TypeResolver { env ->
          val name = (env.getObject<Any?>() as? Map<*, *>)?.get("__typename") as? String
          env.schema.getObjectType(name) ?: throw StubGqlError("no __typename for ${env.fieldType}")
        }
        override fun providesTypeResolver(environment: InterfaceWiringEnvironment) = true
        override fun getTypeResolver(environment: InterfaceWiringEnvironment) = byTypename
        override fun providesTypeResolver(environment: UnionWiringEnvironment) = true
        override fun getTypeResolver(environment: UnionWiringEnvironment) = byTypename
        override fun getDefaultDataFetcher(environment: FieldWiringEnvironment): DataFetcher<*> = mapFetcher
      })
    }.build()
    schema = SchemaGenerator().makeExecutableSchema(registry, wiring)
    engine = GraphQL.newGraphQL(schema).defaultDataFetcherExceptionHandler(errorHandler).build()
    // Each group of jobs adds its own root fields in its file (StubAuth.kt, StubHome.kt...).
    roots = queries() + mutations() + authRoots() + homeRoots() + feedRoots() + loansRoots() + appsRoots() + docsRoots() + contactsRoots()
  }

  // ---- HTTP ----
  fun handle(call: StubCall): MockResponse {
    val body = if (call.method == "GET") mapOf(
      "query" to call.query("query"), "operationName" to call.query("operationName"),
      "variables" to call.query("variables")?.let { StubServer.parseJson(it) },
      "extensions" to call.query("extensions")?.let { StubServer.parseJson(it) })
    else call.jsonMap
    val hash = ((body["extensions"] as? Map<*, *>)?.get("persistedQuery") as? Map<*, *>)?.get("sha256Hash") as? String
    val query = (body["query"] as? String)?.takeIf { it.isNotBlank() }?.also { q -> persisted[hash ?: sha256(q)] = q }
      ?: hash?.let { persisted[it] }
      ?: return StubServer.json(200, mapOf("errors" to listOf(mapOf("message" to
        if (hash != null) "PersistedQueryNotFound" else "No query sent"))))
    if (call.token != null && data.userByToken(call.token) == null) throw StubHttpError(401, "Bad Token")
    @Suppress("UNCHECKED_CAST")
    val vars = (body["variables"] as? Map<String, Any?>) ?: emptyMap()
    return StubServer.json(200, execute(query, vars, body["operationName"] as? String, data.userByToken(call.token), call))
  }

  /** Runs one document; also usable without HTTP (e.g. from a test). */
  fun execute(query: String, variables: Map<String, Any?> = emptyMap(), operationName: String? = null, user: StubUser? = null, call: StubCall? = null): Map<String, Any?> {
    val input = ExecutionInput.newExecutionInput().query(query).operationName(operationName).variables(variables)
      .root(roots).graphQLContext(mapOf("stub" to Ctx(user, call))).build()
    return engine.execute(input).toSpecification()
  }

  // ---- roots ----
  private fun queries(): Obj = mapOf(
    "ws_server" to { _: Env -> mapOf("connection_url" to srv.wsUrl) },
    "pricing" to { _: Env -> pricingView() },
    "public" to { _: Env -> mapOf("servicer_activation_code" to { e: Env ->
      val key = e.arg<String>("unique_key")
      val lo = data.contacts.firstOrNull { it.type == "servicer" && (key == null || it.guid == key || it.id.toString() == key || it.activationCode.equals(key, true)) }
      lo?.let { mapOf("code" to it.activationCode) }
    }) },
    "user" to { e: Env -> userView(e.ctx().user()) },
    "settings" to { e: Env -> settingsView(e.ctx().user()) },
    "viewer" to { e: Env -> mapOf("user" to userView(e.ctx().user()), "settings" to mapOf("filter" to data.chatDisclaimer)) },
    "loan" to { e: Env -> loanView(visibleLoan(e, e.arg<Any>("guid") ?: e.arg<Any>("id"))) },
    "loans" to { e: Env ->
      val s = e.arg<String>("search")?.lowercase()
      page(e, data.loansFor(e.ctx().user()).filter { s == null || it.address.lowercase().contains(s) || it.loanNumber.contains(s) }, ::loanView)
    },
    "user_loan_app" to { e: Env -> loanAppView(visibleApp(e, e.arg<Any>("guid") ?: e.arg<Any>("id"))) },
    "document" to { e: Env ->
      val d = data.doc(e.arg("guid")) ?: throw StubGqlError("Document not found", "NOT_FOUND")
      if (!data.canSee(e.ctx().user(), data.folder(d.folderGuid)!!)) throw StubGqlError("Document not found", "NOT_FOUND")
      docView(d)
    },
    "loanDetails" to { e: Env -> loanDetails(e) },
    // The context asked for; with none asked for, the only one, the user's own when there is none, or null when the user must pick between several.
    "contextPickerContext" to { e: Env -> borrowerContexts(e.ctx().user(), e).let { all -> if (all.isEmpty()) ownContext(e) else all
      .takeIf { it.size == 1 || e.arg<Any>("loanGuid") != null || e.arg<Any>("loanAppGuid") != null }?.firstOrNull() } },
    "contextPickerContexts" to { e: Env -> borrowerContexts(e.ctx().user(), e) + listOfNotNull(ownContext(e, forPicker = true)) },
    "app_users" to { e: Env ->
      val me = e.ctx().user()
      val s = e.arg<String>("search")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
      // A partner's clients are the borrowers on the loans it may open (GET loan's rule).
      val partnerLoans = data.loansFor(me).takeIf { me.accountType == "partner" }
      val list = data.contacts.filter { it.type == "app_user" && (me.accountType != "servicer" || it.servicerGuid == me.contactGuid) }
        .filter { c -> partnerLoans == null || partnerLoans.any { it.onLoan(c.guid) } }
        .filter { s == null || "${it.firstName} ${it.lastName} ${it.email}".lowercase().contains(s) }
        .sortedWith(compareBy({ it.lastName }, { it.firstName }))
      page(e, list, ::appUserView, totalKey = "filteredTotal")
    },
    "partner" to { e: Env ->
      val key = e.arg<Any>("id")?.toString() ?: e.arg("guid")
      data.contacts.firstOrNull { it.type == "partner" && (it.guid == key || it.id.toString() == key) }?.let(::partnerView)
        ?: throw StubGqlError("Partner not found", "NOT_FOUND")
    },
    "partners" to { e: Env -> page(e, contactsOfType(e, "partner"), ::partnerView, totalKey = "filteredTotal") },
    "servicers" to { e: Env -> page(e, contactsOfType(e, "servicer"), ::servicerView, totalKey = "filteredTotal") },
    "contactSearch" to { e: Env -> mapOf("results" to contactsOfType(e, "app_user").map(::appUserView)) },
    "partnerSearch" to { e: Env -> mapOf("results" to contactsOfType(e, "partner").map(::partnerView)) },
    "servicerSearch" to { e: Env -> mapOf("results" to contactsOfType(e, "servicer").map(::servicerView)) },
    "verification_order" to { e: Env -> voaView(voa(e.arg("guid"))) },
    "ausActiveRequestQuery" to { e: Env ->
      visibleLoan(e, e.arg("loanGuid"))
      data.ausRequests[e.arg<String>("loanGuid")]?.lastOrNull()?.let { ausView(it) }?.takeIf { it["status"] == "running" }
    },
    "dynamicLetterArtifacts" to { e: Env ->
      val l = visibleLoan(e, e.arg("loanGuid"))
      listOf("Pre-approval letter", "Pre-qualification letter").mapIndexed { i, n ->
        mapOf("guid" to uuidOf("letter-${l.guid}-$i"), "name" to "$n (${l.loanNumber})", "created_at" to l.updatedAt)
      }
    },
    "ob_compliance_questions" to { e: Env ->
      e.ctx().user()
      StubServer.toJson(obComplianceForm(e.arg<Any>("business_channel")?.toString()?.toIntOrNull()))
    },
    "hermesContactQuery" to { e: Env ->
      data.hermesContacts.firstOrNull { it.guid == e.arg<String>("contactGuid") }?.let(::hermesView)
        ?: throw StubGqlError("Contact not found", "NOT_FOUND")
    },
    "hermesContacts" to { e: Env -> page(e, data.hermesContacts.filter { it.ownerGuid == e.ctx().user().guid }, ::hermesView) },
    // A partner's CRM contacts (ContactsBoundaryCallback's Other tab, ContactRepository2's card by guid), found by name or email.
    "externalContacts" to { e: Env ->
      val me = e.ctx().user()
      val guid = e.arg<Any>("guid")
      val s = e.arg<String>("search")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
      val list = data.hermesContacts.filter { it.ownerGuid == me.guid && (guid == null || guid == it.guid) }
        .filter { s == null || "${it.first} ${it.last} ${it.email}".lowercase().contains(s) }
      val p = page(e, list, ::externalView, totalKey = "filteredTotal")
      p + ("edges" to (p["nodes"] as List<*>).map { mapOf("node" to it) })
    },
    "hermesSyncRequestQuery" to { e: Env -> data.hermesSyncs.lastOrNull { it.ownerGuid == e.ctx().user().guid }?.let(::hermesSyncView) },
    "channel" to { e: Env -> findChannel(e)?.let { channelView(it, e.ctx().user()) } },
    "channels" to { e: Env ->
      val me = e.ctx().user()
      val text = (e.arg<String>("text") ?: e.arg("search"))?.lowercase()?.takeIf { it.isNotBlank() }
      val list = data.channelsFor(me).filter { c -> text == null || c.name.lowercase().contains(text) ||
        c.members.mapNotNull(data::user).any { it.fullName.lowercase().contains(text) } }
      val p = page(e, list, { c: StubChannel -> channelView(c, me) }, first = e.arg<Int>("first") ?: e.arg("count"),
        after = e.arg<String>("after") ?: e.arg("cursor") ?: e.arg("top"))
      p + ("edges" to (p["nodes"] as List<*>).mapIndexed { i, n -> mapOf("cursor" to (p["cursors"] as List<*>)[i], "node" to n) })
    },
    "push_message_records" to { e: Env -> page(e, data.pushRecordsFor(e.ctx().user()), ::pushView) },
    // The application to continue: the one named by party_key, else the borrower's latest unsubmitted one.
    "loan_app_button" to { e: Env ->
      val apps = data.loanAppsFor(e.ctx().user()).filter { !it.rejected }
      val open = e.arg<String>("party_key")?.let(data::loanApp)?.takeIf { it in apps } ?: apps.lastOrNull { !it.submitted }
      mapOf("text" to if (open != null) "Your loan application is waiting for you." else "Ready to start your loan application?",
        "button_text" to if (open != null) "Continue application" else "Start application",
        "is_multi_loan" to (apps.size > 1), "loan_app_id" to open?.guid.orEmpty())
    },
  )

  private fun mutations(): Obj = mapOf(
    "update_activity_feed_setting" to { e: Env ->
      val me = e.ctx().user()
      val s = e.arguments["setting"] as? Map<*, *> ?: throw StubGqlError("setting must be an object")
      fun pick(vararg k: String) = k.firstNotNullOfOrNull { s[it] }?.toString()
      val name = pick("settings_name", "settingsName", "settingName", "setting_name", "name", "key") ?: throw StubGqlError("setting name is required")
      val setting = mapOf("value" to pick("value"), "owner_id" to (pick("entityGuid", "entity_guid", "owner_id") ?: me.guid),
        "owner_type" to (pick("scopeEntityType", "scope_entity_type", "owner_type") ?: "SERVICER_PROFILE"), "setting_name" to name)
      data.activityFeedSettings.getOrPut(me.guid) { mutableMapOf() }[name + "@" + setting["owner_id"]] = setting
      mapOf("setting" to setting)
    },
    "ausRun" to { e: Env ->
      val l = visibleLoan(e, e.arg("loanGuid"))
      val r = Triple(data.newGuid(), "running", data.now())
      data.ausRequests.getOrPut(l.guid) { mutableListOf() } += r
      mapOf("request" to ausView(r))
    },
    "create_loan_doc_folder" to { e: Env -> createFolder(e) },
    "delete_loan_doc_folder" to { e: Env ->
      val f = data.folder(e.arg("guid"))?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Folder not found", "NOT_FOUND")
      data.folders.remove(f); data.docs.removeAll { it.folderGuid == f.guid }
      mapOf("loan_doc_folder" to folderView(f), "success" to true)
    },
    "hermesSyncContacts" to { e: Env ->
      val s = StubHermesSync(data.newGuid(), e.ctx().user().guid, "in_progress", data.now())
      data.hermesSyncs += s
      mapOf("syncRequest" to hermesSyncView(s))
    },
    "mark_all_push_message_records_as_read" to { e: Env -> markPush(e.ctx().user(), null, true) },
    "mark_push_message_records_as_read" to { e: Env ->
      markPush(e.ctx().user(), e.arg<List<Any?>>("push_message_record_ids").orEmpty().map { it.toString() }, e.arg("mark_as_read") ?: true)
    },
    "ob_product_search" to { e: Env ->
      @Suppress("UNCHECKED_CAST") val p = e.arguments["product_search_params"] as Map<String, Any?>
      val l = data.loan(p["loanGuid"]?.toString())?.takeIf { data.canSee(e.ctx().user(), it) }
      if (l == null) mapOf("success" to false, "missing_los_fields" to false, "search_results" to null, "custom_form" to null,
        "error" to mapOf("message" to "Loan not found", "label" to "Loan", "type" to "not_found"))
      else {
        // Each answer for a loan carries its pricing form: with the quote, alone, or with the search's error.
        val form = StubServer.toJson(StubRest.pricingForm(l))
        fun answer(results: Any?, error: Any? = null) =
          mapOf("success" to (results != null), "missing_los_fields" to false, "search_results" to results, "custom_form" to form, "error" to error)
        try {
          val update = p["updateValues"]?.toString()?.let { StubServer.parseJson(it) as? Map<*, *> }?.let { (it["values"] as? Map<*, *>) ?: it }
          // A loan that lacks a value the search needs (its amount or its property's value) gets the form to fill it in, and no error.
          if (update == null && (l.amount <= 0 || l.value <= 0)) answer(null)
          else answer(StubServer.toJson(obQuote(obSearch(l, update))))
        } catch (x: StubHttpError) {
          answer(null, mapOf("message" to x.message, "label" to "Scenario", "type" to "invalid"))
        }
      }
    },
    "ob_submit_compliance_questions" to { e: Env ->
      visibleLoan(e, e.arg("loan_guid"))
      val ok = try { StubServer.parseJson(e.arg<String>("answers") ?: "") != null } catch (x: Exception) { false }
      mapOf("success" to ok, "error" to if (ok) null else mapOf("message" to "answers must be JSON", "label" to "answers", "type" to "invalid"))
    },
    "voa_order_with_form" to { e: Env ->
      val guid = e.arg<String>("record_guid")
      val l = data.loan(guid); val a = data.loanApp(guid)
      if ((l == null || !data.canSee(e.ctx().user(), l)) && (a == null || !data.canSee(e.ctx().user(), a))) throw StubGqlError("Loan not found", "NOT_FOUND")
      data.voaOrders += StubVoaOrder(data.nextId(), data.newGuid(), l?.guid, a?.guid, data.now()).apply { reportReady = false; reportReadyAt = null; status = "pending"
        // The order keeps the borrower's details as the form sent them; the borrower is invited at its email.
        form = e.arg<Any>("voa_form") as? Map<*, *>
        emails += "invite:" + (form?.get("email") ?: "") }
      mapOf("success" to true)
    },
    "voa_resubmit_request" to { e: Env -> voa(e.arg("order_guid")).selectedAccounts = e.arg<List<Any?>>("selected_accounts")?.map { it.toString() }; mapOf("success" to true) },
    "voa_refresh_report" to { e: Env ->
      val o = voa(e.arg("order_guid"))
      o.reportRefreshedAt = data.now(); e.arg<List<Any?>>("selected_accounts")?.let { a -> o.selectedAccounts = a.map { it.toString() } }
      mapOf("success" to true)
    },
    "voa_approve_report" to { e: Env -> voa(e.arg("order_guid")).approved = true; mapOf("success" to true) },
    "voa_upgrade_order" to { e: Env -> voa(e.arg("order_guid")).voaType = "voai"; mapOf("success" to true) },
    "voa_send_borrower_fix_accounts_link" to { e: Env -> voa(e.arg("order_guid")).emails += "fix_link:" + (e.arg<String>("message") ?: ""); mapOf("success" to true) },
    "voa_resend_email" to { e: Env -> voa(e.arg("order_guid")).emails += "resend"; mapOf("success" to true) },
    "send_email" to { e: Env -> sendLetterEmail(e) },
    "update_recent_activity" to { e: Env ->
      val me = e.ctx().user()
      val c = data.contact(e.arg<Any>("guid")?.toString())
      if (c == null) mapOf("success" to false, "msg" to "Contact not found")
      else {
        val at = (e.arguments["time"] as? String)?.let(StubData::parseInstant) ?: data.now()
        c.lastActivityAt = at; me.recentActivity[c.guid] = at
        mapOf("success" to true, "msg" to "updated")
      }
    },
    "enable_chat" to { e: Env -> val u = e.ctx().user(); u.chatEnabled = e.arg<Boolean>("enabled") == true
      mapOf("success" to true, "opted_in" to u.chatEnabled, "message" to if (u.chatEnabled) "Chat is on" else "Chat is off") },
    "sendMessage" to { e: Env ->
      val me = e.ctx().user()
      val c = data.channel(e.arg<Any>("channelGuid")?.toString())?.takeIf { me.guid in it.members } ?: throw StubGqlError("Channel not found", "NOT_FOUND")
      val text = e.arg<String>("message").orEmpty()
      if (text.isBlank()) throw StubGqlError("message can't be blank")
      val m = srv.chat.post(c, me, text, e.arg<Any>("messageGuid")?.toString(), emptyList())
      mapOf("message" to messageView(m, me), "success" to true)
    },
    "createOrUpdateChannel" to { e: Env ->
      val me = e.ctx().user()
      val existing = data.channel(e.arg<Any>("guid")?.toString())
      val members = membersOf(e.arg("members"))
      val c = if (existing != null) {
        if (me.guid !in existing.members) throw StubGqlError("Channel not found", "NOT_FOUND")
        existing.apply { e.arg<String>("name")?.let { name = it }; members.forEach { if (it.guid !in this.members) this.members += it.guid }; updatedAt = data.now() }
      } else channelWith(me, members, e.arg("name"))
      mapOf("channel" to channelView(c, me))
    },
    "checkRelationship" to { e: Env ->
      val me = e.ctx().user()
      val members = membersOf(e.arg("members"))
      val related = members.all { m -> related(me, m) }
      if (!related && e.arg<Boolean>("force") != true) mapOf("warnings" to listOf("Relationship Warning"), "channel" to null)
      else mapOf("warnings" to emptyList<String>(), "channel" to channelView(channelWith(me, members, null), me))
    },
  )

  // ---- views (one Map per object; lambdas are fields computed on demand) ----
  /** The signed-in user's feature flags, grouped as SettingsQuery reads them (ConfigSyncManager). */
  private fun settingsView(u: StubUser): Obj {
    val f = srv.rest.featureFlags(u)
    fun group(vararg keys: String) = keys.associateWith { f[it] ?: false }
    return mapOf(
      "flags" to group("web_calcs_19_9_0_enabled", "bx_refresh__home_and_profile_enabled", "multi_loan_apps_enabled",
        "allow_sending_prequal_and_preapp_through_ralmetia", "log_analytics_to_segment", "show_snui_contact_page_mobile",
        "unified_share_flow_enabled", "view_dynamic_letters_from_mobile_loan", "edit_loan_related_contacts_on_mobile") +
        ("loan_context" to (u.accountType == "app_user")),
      "rate_locking_flags" to group("rate_locking_enabled", "push_updates_to_los_enabled"),
      "du_flags" to group("du_enabled", "view_du_findings_enabled"),
      "hermes_flags" to group("hermes_enabled") + ("crm_integration" to srv.rest.crmVendor(u)),
      "reporting_flags" to group("refine_refreshed_reports_enabled"))
  }

  private fun userView(u: StubUser): Obj = mapOf(
    "id" to u.id, "guid" to u.guid, "email" to u.email, "first_name" to u.firstName, "last_name" to u.lastName,
    "fullName" to u.fullName, "account_type" to u.accountType,
    "push_message_record_service" to { _: Env -> pushService(u) },
    "doc_definitions" to { e: Env -> docDefinitions(e) },
    // MultiLoanAppQuery (My Loan, the launcher): the user's loans and applications. A loan's last_email_sent (which the
    // app's loan mapper formats, never null) is its latest notification, or its creation.
    "user_loans" to { _: Env -> mapOf(
      "loans" to data.loansFor(u).map { l -> loanView(l) + mapOf("loan_app_guid" to data.loanApps.firstOrNull { it.loanGuid == l.guid }?.guid,
        "last_email_sent" to (data.pushRecords.filter { it.detail == l.guid }.maxOfOrNull { it.createdAt } ?: l.createdAt)) },
      "loan_apps" to data.loanAppsFor(u).map { a -> loanAppView(a) + ("progress" to a.phasesComplete * 100 / a.totalPhases) }) })

  private fun pricingView(): Obj = mapOf("vendor" to { e: Env -> pricingVendor(e.ctx().user()) }, "search" to { e: Env ->
    e.ctx().user()
    val params = e.arguments["mortechSearchParams"]
    mortechSearch((params as? String)?.let { runCatching { StubServer.parseJson(it) }.getOrNull() } ?: params)
  })

  fun loanView(l: StubLoan): Obj = mapOf(
    "id" to l.id, "guid" to l.guid, "remote_id" to "LOS-${l.loanNumber}", "loan_number" to l.loanNumber, "loan_amount" to l.amount,
    "loan_purpose" to l.purpose, "interest_rate" to l.rate, "created_at" to l.createdAt, "updated_at" to l.updatedAt, "active" to l.active,
    "loan_property" to mapOf("street" to l.street, "city" to l.city, "state" to l.state, "zip" to l.zip),
    "loan_milestones" to l.milestones.map { milestoneView(l, it) },
    "loan_doc_folders" to { _: Env -> data.foldersOfLoan(l).map(::folderView) },
    "borrower" to { _: Env -> data.contact(l.borrowerGuid)?.let(::appUserView) },
    "servicer_profile" to { _: Env -> data.contact(l.servicerGuid)?.let(::servicerView) },
    "verification_orders" to { e: Env -> voaOrders(e, data.voaOrders.filter { it.loanGuid == l.guid }) })

  private fun milestoneView(l: StubLoan, m: StubMilestone): Obj = mapOf(
    "id" to m.id, "status" to when { m.completedAt != null -> "completed"; l.currentMilestone == m -> "in_progress"; else -> "not_started" },
    "completed" to (m.completedAt != null), "loan_id" to l.id, "isCurrentMilestone" to (l.currentMilestone == m),
    "loan_milestone_definition_id" to m.step,
    "loan_milestone_definition" to mapOf("id" to m.step, "step" to m.step, "name" to m.name, "description" to m.description,
      "client_msg" to m.description, "partner_msg" to "${m.name}: ${m.description}", "originator_msg" to "${m.name} step"))

  fun loanAppView(a: StubLoanApp): Obj = mapOf(
    "id" to a.id, "guid" to a.guid, "name" to a.name, "loan_id" to a.loanGuid?.let { data.loan(it)?.id }, "submitted" to a.submitted,
    "submitted_at" to a.submittedAt, "created_at" to a.createdAt, "created_at_index" to data.placeOf(a),
    "updated_at" to a.updatedAt, "total_phases" to a.totalPhases, "phases_complete" to a.phasesComplete,
    "loan_doc_folders" to { _: Env -> data.foldersOfApp(a).map(::folderView) },
    "verification_orders" to { e: Env -> voaOrders(e, data.voaOrders.filter { it.loanAppGuid == a.guid }) })

  fun folderView(f: StubFolder): Obj = mapOf(
    "__typename" to "LoanDocFolder", "id" to f.id, "guid" to f.guid, "name" to f.name, "status" to f.status, "status_message" to f.statusMessage,
    "borrower_complete_count" to data.docsIn(f).size, "borrower_marked_completed_at" to f.borrowerMarkedCompletedAt,
    "owning_loan_guid" to f.loanGuid, "owning_user_loan_app_guid" to f.loanAppGuid, "owning_app_user_guid" to f.appUserGuid,
    "loan_docs" to { _: Env -> data.docsIn(f).map(::docView) })

  fun docView(d: StubDoc): Obj = mapOf(
    "__typename" to "LoanDoc", "id" to d.id, "guid" to d.guid, "name" to d.name, "status" to d.status, "notes" to d.notes,
    "image_url" to StubRest.docUrl(srv, d), "can_view" to d.canView, "borrower_completed_at" to d.borrowerCompletedAt, "created_at" to d.createdAt)

  private fun appUserView(c: StubContact): Obj = mapOf(
    "id" to c.id, "guid" to c.guid, "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
    "unformatted_phone" to c.phone, "allow_loan_app_access" to c.allowLoanAppAccess, "last_activity_at" to c.lastActivityAt,
    "default_loan_guid" to { _: Env -> data.loans.firstOrNull { it.borrowerGuid == c.guid && it.active }?.guid },
    "loans" to { e: Env -> val me = e.ctx().user()
      data.loans.filter { it.onLoan(c.guid) && (me.accountType != "partner" || data.canSee(me, it)) }
      .filter { l -> e.arg<Any>("servicer_profile_guid")?.toString().let { it == null || it == l.servicerGuid } }.map(::loanView) },
    "user_loan_apps" to { e: Env -> val me = e.ctx().user()
      data.loanApps.filter { it.appUserGuid == c.guid && (me.accountType != "partner" || data.canSee(me, it)) }.map(::loanAppView) },
    "servicer_profile" to { _: Env -> c.servicerGuid?.let(data::contact)?.let(::servicerView) },
    "loan_borrower" to mapOf("home_phone" to "", "cell_phone" to c.phone, "work_phone" to ""),
    "partner" to { _: Env -> c.partnerGuid?.let(data::contact)?.let(::partnerView) },
    "user" to { _: Env -> data.userOfContact(c.guid)?.let(::userView) ?: mapOf("email" to c.email) })

  private fun servicerView(c: StubContact): Obj = mapOf("id" to c.id, "guid" to c.guid, "first_name" to c.firstName, "last_name" to c.lastName,
    "email" to c.email, "title" to c.title, "unformatted_phone" to c.phone)

  private fun partnerView(c: StubContact): Obj = mapOf("id" to c.id, "guid" to c.guid, "activation_code_id" to c.activationCodeId,
    "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email, "unformatted_phone" to c.phone,
    "company_name" to c.company, "title" to c.title)

  private fun voaView(o: StubVoaOrder): Obj = mapOf(
    "id" to o.id, "guid" to o.guid, "allow_refresh" to o.reportReady, "report_is_refreshable" to o.reportReady,
    "report_refreshed_at" to o.reportRefreshedAt, "report_ready_at" to o.reportReadyAt, "report_ready" to o.reportReady,
    "report_approved" to o.approved, "voa_type" to o.voaType,
    "account_report" to mapOf("status" to o.status, "voa_type" to o.voaType, "errors" to emptyList<String>(),
      "accounts" to o.accounts.filter { a -> o.selectedAccounts?.contains(a.id) ?: true }.map { a -> mapOf(
        "id" to a.id, "account_error" to a.error, "available_balance" to a.availableBalance, "balance" to a.balance,
        "institution" to a.institution, "name" to a.name, "nsf_count" to 0, "number" to a.number, "owner" to a.owner,
        "sixty_day_average_balance" to a.balance * 0.97, "type" to a.type,
        "transactions" to a.transactions.map { (amt, date, desc) -> mapOf("amount" to amt, "date" to date, "description" to desc) }) }))

  private fun voaOrders(e: Env, list: List<StubVoaOrder>): List<Obj> {
    val ready = (e.arguments["status_filters"] as? Map<*, *>)?.get("with_report_ready_or_refreshed") == true
    return list.filter { !ready || it.reportReady || it.reportRefreshedAt != null }
      .sortedByDescending { it.createdAt }.take(e.arg<Int>("limit") ?: Int.MAX_VALUE).map(::voaView)
  }

  private fun ausView(r: Triple<String, String, Instant>): Obj {
    val status = if (r.second == "running" && r.third.isBefore(Instant.now().minusSeconds(5))) "completed" else r.second
    return mapOf("guid" to r.first, "status" to status, "created_at" to r.third)
  }

  private fun externalView(h: StubHermesContact): Obj = mapOf("__typename" to "Contact", "guid" to h.guid, "id" to h.crmContactId,
    "first_name" to h.first, "last_name" to h.last, "phone" to h.phone, "email" to h.email, "title" to "")

  private fun hermesView(h: StubHermesContact): Obj = mapOf(
    "guid" to h.guid, "firstName" to h.first, "lastName" to h.last, "email" to h.email, "cellPhone" to h.phone, "homePhone" to null,
    "workPhone" to null, "createdAt" to h.createdAt, "updatedAt" to h.createdAt,
    "connection" to mapOf("guid" to uuidOf("conn-" + h.guid), "createdAt" to h.createdAt, "updatedAt" to h.createdAt, "crmContactId" to h.crmContactId,
      "crmContactVendor" to "SALESFORCE", "snContactGuid" to h.snContactGuid, "snContactType" to "PROSPECT", "snOwnerGuid" to h.ownerGuid,
      "snOwnerType" to "SERVICER"))

  private fun hermesSyncView(s: StubHermesSync): Obj {
    if (s.state == "in_progress" && s.createdAt.isBefore(Instant.now().minusSeconds(3))) { s.state = "completed"; s.updatedAt = Instant.now() }
    // The state in the app's SyncState names (CrmViewModel reads it with SyncState.valueOf).
    return mapOf("state" to if (s.state == "in_progress") "SYNCING" else "SYNCED", "createdAt" to s.createdAt, "updatedAt" to s.updatedAt)
  }


  private fun pushService(u: StubUser): Obj {
    val recs = data.pushRecordsFor(u)
    val unread = recs.count { !it.read }
    return mapOf("unread_count" to unread, "total_count" to recs.size, "subtitle" to if (unread == 0) "No new messages" else "$unread new",
      "push_message_records" to { e: Env -> page(e, data.pushRecordsFor(u), ::pushView) })
  }

  private fun pushView(p: StubPushRecord): Obj = mapOf("id" to p.id, "effective_title" to p.title, "message" to p.message,
    "action_type" to p.actionType, "detail" to p.detail, "marked_as_read" to p.read, "created_at" to p.createdAt,
    "from_user" to p.fromUserGuid?.let(data::user)?.let { mapOf("name" to it.fullName, "email" to it.email) })

  private fun markPush(u: StubUser, ids: List<String>?, read: Boolean): Obj {
    val changed = data.pushRecordsFor(u).filter { (ids == null || it.id.toString() in ids) && it.read != read }.onEach { it.read = read }
    return mapOf("updated_push_message_record_ids" to changed.map { it.id.toString() }, "push_message_record_service" to pushService(u))
  }

  private fun chatUserView(u: StubUser): Obj = mapOf("userId" to u.guid, "guid" to u.guid, "firstName" to u.firstName, "lastName" to u.lastName,
    "fullName" to u.fullName, "email" to u.email, "photoUrl" to "", "isOnline" to srv.chat.isOnline(u.guid), "phone" to u.phone,
    "role" to when (u.accountType) { "servicer" -> "Loan Officer"; "partner" -> "Partner"; else -> "Borrower" })

  fun channelView(c: StubChannel, me: StubUser): Obj = mapOf(
    // ChannelMessagesQuery asks for messages(first, after), newest first like channelMessages' default.
    "messages" to { e: Env -> (channelView(c, me)["channelMessages"] as (Env) -> Any?)(e) },
    // The app shows a channel's description as its list row's preview: the last message, unless one is set.
    "id" to c.id, "guid" to c.guid, "key" to c.guid, "name" to c.name,
    "description" to { _: Env -> c.description.ifBlank { data.messagesIn(c).maxByOrNull { it.createdAt }?.text.orEmpty() } },
    "type" to { _: Env -> data.messagesIn(c).any { m -> m.fromUserGuid != me.guid && m.createdAt.isAfter(c.lastRead[me.guid] ?: Instant.EPOCH) } },
    "createdAt" to c.createdAt, "updatedAt" to c.updatedAt,
    "unreadCount" to { _: Env -> data.messagesIn(c).count { m -> m.fromUserGuid != me.guid && m.createdAt.isAfter(c.lastRead[me.guid] ?: Instant.EPOCH) } },
    "users" to c.members.mapNotNull(data::user).map(::chatUserView),
    "lastMessage" to { _: Env -> data.messagesIn(c).lastOrNull()?.let { messageView(it, me) } },
    "channelMessages" to { e: Env ->
      val desc = e.arg<String>("order")?.contains("DESC", ignoreCase = true) ?: true
      val list = data.messagesIn(c).let { if (desc) it.sortedByDescending { m -> m.createdAt } else it.sortedBy { m -> m.createdAt } }
      val readUpTo = c.lastRead[me.guid] ?: Instant.EPOCH
      c.lastRead[me.guid] = Instant.now()
      page(e, list, { m: StubChatMessage -> messageView(m, me, readUpTo) })
    })

  // readUpTo: when the reader last read the channel; messages from others after it are unread.
  fun messageView(m: StubChatMessage, me: StubUser, readUpTo: Instant? = null): Obj = mapOf(
    "guid" to m.guid, "message" to m.text, "createdAt" to m.createdAt, "fromMe" to (m.fromUserGuid == me.guid),
    "isUnread" to (readUpTo != null && m.fromUserGuid != me.guid && m.createdAt.isAfter(readUpTo)),
    "user" to data.user(m.fromUserGuid)?.let(::chatUserView), "isSystemMessage" to m.system,
    "channelMessageAttachments" to m.attachments)

  // ---- loan details (My Loan hub) ----
  // The upload buttons send what they upload to: the loan shown and, on a folder's page, that folder.
  private fun uploadButtons(loan: StubLoan?, folder: StubFolder?): Obj = mapOf("__typename" to "LoanDetailsUploadButtons",
    "disabled" to (loan?.active == false), "disabledMessage" to "This loan is closed.", "loanGuid" to loan?.guid, "loanDocFolderGuid" to folder?.guid)

  private fun loanDetails(e: Env): Obj {
    val me = e.ctx().user()
    val folder = e.arg<Any>("loanDocFolderGuid")?.toString()?.let { g -> data.folder(g)?.takeIf { data.canSee(me, it) } ?: throw StubGqlError("Folder not found", "NOT_FOUND") }
    val app = (e.arg<Any>("loanAppGuid")?.toString() ?: folder?.loanAppGuid)?.let { visibleApp(e, it) }
    val loan = (e.arg<Any>("loanGuid")?.toString() ?: folder?.loanGuid)?.let { visibleLoan(e, it) }
      ?: if (app != null) null else {
        val appUser = e.arg<Any>("appUserGuid")?.toString() ?: me.contactGuid.takeIf { me.accountType == "app_user" }
        data.loansFor(me).filter { appUser == null || it.onLoan(appUser) }.sortedByDescending { it.active }.firstOrNull()
      }
    val appUserGuid = loan?.borrowerGuid ?: app?.appUserGuid ?: e.arg<Any>("appUserGuid")?.toString() ?: me.contactGuid
    val folders = when { loan != null -> data.foldersOfLoan(loan); app != null -> data.foldersOfApp(app); else -> emptyList() }
    val context = mapOf("appUserGuid" to appUserGuid, "loanGuid" to loan?.guid, "loanAppGuid" to app?.guid,
      "loanDocFolderGuid" to folder?.guid, "canUploadDocs" to (loan?.active ?: true))
    fun task(t: Obj) = mapOf("__typename" to "LoanDetailsLoanTask", "task" to t)
    // The officer's row that adds a task to the loan (a document, a request, a form), in the hub's Tasks and in its documents.
    fun addTask(l: StubLoan) = task(mapOf("__typename" to "LoanDetailsAddLoanTask", "title" to "Add a task", "loanGuid" to l.guid, "loanAppGuid" to null))
    val rows = mutableListOf<Obj>()
    if (e.arg<Boolean>("onlyDocs") == true) {
      if (folder != null) {
        rows += header(folder.name, "loan_doc_folder", loan, app, data.docsIn(folder).count { it.status != "complete" })
        data.docsIn(folder).forEach { rows += task(docView(it)) }
      } else folders.forEach { rows += task(folderView(it)) }
      if (folder == null && loan != null && me.accountType == "servicer") rows += addTask(loan)
      rows += uploadButtons(loan, folder)
      return mapOf("loanDetailsContext" to context, "loanDetailsRows" to rows)
    }
    if (loan != null) {
      rows += header(loan.address, "loan", loan, null, folders.count { it.status == "incomplete" })
      loan.currentMilestone?.let { m ->
        rows += mapOf("__typename" to "LoanDetailsLoanProgress", "displaySmaller" to false, "displayAccessory" to true,
          "totalMilestoneCount" to loan.milestones.size, "loanGuid" to loan.guid, "milestone" to milestoneView(loan, m))
      }
      rows += mapOf("__typename" to "LoanDetailsKeyValues", "keyValues" to listOf(
        kv("Loan number", loan.loanNumber, "text"), kv("Loan amount", Calc.money(loan.amount), "currency"),
        kv("Interest rate", "${loan.rate}%", "percentage"), kv("Purpose", loan.purpose, "text")) +
        listOfNotNull(StubData.iso(loan.rateLockExpiresAt)?.let { kv("Rate lock expires", it, "date") }))
      rows += mapOf("__typename" to "LoanDetailsDivider", "placeholder" to "")
    }
    if (app != null) {
      rows += header(app.name, "loan_app", null, app, 0)
      rows += mapOf("__typename" to "LoanDetailsLoanApplicationStatus", "title" to app.name,
        "description" to if (app.submitted) "Submitted" else "${app.phasesComplete} of ${app.totalPhases} sections complete",
        "buttonText" to if (app.submitted) "View application" else "Continue application", "useEmbedded" to false,
        "allowChanges" to !app.submitted, "loanAppGuid" to app.guid)
      if (!app.submitted) rows += task(mapOf("__typename" to "LoanDetailsContinueLoanApp", "title" to "Finish your application",
        "subtitle" to app.name, "loanAppGuid" to app.guid))
    }
    val tasks = mutableListOf<Obj>()
    folders.forEach { tasks += task(folderView(it)) }
    if (loan != null) {
      data.formRequests.filter { it.loanGuid == loan.guid }.forEach { r -> tasks += task(mapOf("__typename" to "CustomFormRequest",
        "guid" to r.guid, "name" to r.name, "accepted" to r.accepted, "completed" to r.completed, "completed_at" to r.completedAt, "completed_loan_doc" to null)) }
      data.disclosures.filter { it.loanGuid == loan.guid }.forEach { d -> tasks += task(disclosureView(d, me)) }
      if (me.accountType == "servicer") tasks += addTask(loan)
      data.borrowerTasks.filter { it.loanGuid == loan.guid }.forEach { t -> tasks += mapOf("__typename" to "LoanDetailsBorrowerTask", "task" to mapOf(
        "__typename" to "EvidenceOfInsuranceTask", "guid" to t.guid, "completed" to (t.completedAt != null), "activationRoute" to "'${t.route}'")) }
    }
    rows += mapOf("__typename" to "LoanDetailsGroup", "title" to "Tasks", "rows" to tasks)
    rows += uploadButtons(loan, folder)
    if (loan != null && me.accountType == "app_user" && loan.partnerGuids.isNotEmpty())
      rows += mapOf("__typename" to "LoanDetailsGrantOrRevokeAccess", "partnerHasAccess" to loan.partnerHasAccess, "title" to "Your agent's access",
        "actionText" to if (loan.partnerHasAccess) "Revoke access" else "Grant access", "loanGuid" to loan.guid)
    if (loan != null && me.accountType == "partner" && !loan.partnerHasAccess)
      rows += mapOf("__typename" to "LoanDetailsRequestInfo", "title" to "Request loan details", "buttonText" to "Request access", "loanGuid" to loan.guid)
    // The app knows one button action (createNewLoanApp); the icon names a drawable, with hyphens for underscores.
    if (me.accountType == "app_user")
      rows += mapOf("__typename" to "LoanDetailsButton", "title" to "Start a new application", "action" to "createNewLoanApp", "icon" to "sn-icon-plus-circle")
    return mapOf("loanDetailsContext" to context, "loanDetailsRows" to rows)
  }

  private fun header(title: String, type: String, loan: StubLoan?, app: StubLoanApp?, badge: Int): Obj = mapOf("__typename" to "LoanDetailsHeader",
    "title" to title, "type" to type, "loanGuid" to loan?.guid, "loanAppGuid" to app?.guid, "badgeCount" to badge)

  private fun kv(k: String, v: String, t: String) = mapOf("key" to k, "value" to v, "type" to t)

  fun disclosureView(d: StubDisclosure, me: StubUser): Obj {
    val a = srv.rest.contactAbout(me, d)
    return mapOf("__typename" to "DisclosureAssignment", "guid" to d.guid, "name" to d.name, "completed" to (d.status == "completed"),
      "action_type" to "esign", "sub_label" to if (d.status == "completed") "Signed" else "Ready to sign", "due_at" to d.dueAt,
      "completed_at" to d.completedAt, "started_at" to d.startedAt, "status" to d.status,
      "disclosure_package" to mapOf("loan_guid" to d.loanGuid),
      "user_assignments" to srv.rest.actionOptions(d),
      "assignee" to a?.let { mapOf("contact_type" to it.type, "full_name" to it.fullName, "phone" to it.phone, "email" to it.email, "guid" to it.guid) })
  }

  private fun borrowerContexts(me: StubUser, e: Env?): List<Obj> {
    val loanGuid = e?.arg<Any>("loanGuid")?.toString(); val appGuid = e?.arg<Any>("loanAppGuid")?.toString()
    val appUser = e?.arg<Any>("appUserGuid")?.toString() ?: me.contactGuid
    val loans = data.loansFor(me).filter { it.onLoan(appUser) || me.accountType != "app_user" }
    val apps = data.loanAppsFor(me).filter { it.appUserGuid == appUser || me.accountType != "app_user" }
    // alertCount: the requested documents still open (incomplete or rejected); red when any is rejected, else a dark amber that the white count reads on.
    fun alerts(fs: List<StubFolder>): Pair<Int, String?> = fs.filter { it.status == "incomplete" || it.status == "rejected" }
      .let { open -> open.size to (if (open.any { it.status == "rejected" }) "#D32F2F" else if (open.isNotEmpty()) "#A15C00" else null) }
    val all = loans.map { l -> val (n, c) = alerts(data.foldersOfLoan(l)); mapOf("sideMenuTitle" to l.address, "sideMenuSubtitle" to "Loan #${l.loanNumber}", "appUserGuid" to l.borrowerGuid,
      "loanGuid" to l.guid, "loanAppGuid" to null, "showSwitchLoan" to (loans.size + apps.size > 1), "alertCount" to n, "alertColor" to c) } +
      apps.map { a -> val (n, c) = alerts(data.foldersOfApp(a)); mapOf("sideMenuTitle" to a.name, "sideMenuSubtitle" to "Application", "appUserGuid" to a.appUserGuid,
        "loanGuid" to a.loanGuid, "loanAppGuid" to a.guid, "showSwitchLoan" to (loans.size + apps.size > 1), "alertCount" to n, "alertColor" to c) }
    if (loanGuid != null && all.none { it["loanGuid"] == loanGuid }) throw StubGqlError("Loan not found", "NOT_FOUND")
    if (appGuid != null && all.none { it["loanAppGuid"] == appGuid }) throw StubGqlError("Loan application not found", "NOT_FOUND")
    return all.sortedByDescending { (loanGuid != null && it["loanGuid"] == loanGuid) || (appGuid != null && it["loanAppGuid"] == appGuid) }
  }

  private fun createFolder(e: Env): Obj {
    val me = e.ctx().user()
    val name = e.arg<String>("task_name")?.trim().orEmpty()
    if (name.isEmpty()) throw StubGqlError("task_name can't be blank")
    val loan = e.arg<Any>("loan_guid")?.toString()?.let { visibleLoan(e, it) }
    val app = e.arg<Any>("loan_app_guid")?.toString()?.let { visibleApp(e, it) }
    val appUserGuid = loan?.borrowerGuid ?: app?.appUserGuid ?: e.arg<Any>("app_user_guid")?.toString()?.let { g ->
      data.contact(g)?.takeIf { it.type == "app_user" }?.guid ?: throw StubGqlError("Borrower not found", "NOT_FOUND")
    } ?: me.contactGuid
    val f = data.addFolder(name, appUserGuid, loan?.guid, app?.guid)
    f.eventMessage = e.arg("event_message")
    loan?.updatedAt = f.createdAt
    val borrower = data.userOfContact(appUserGuid)
    if (borrower != null && borrower != me && e.arg<Boolean>("send_notification") != false)
      data.addPush(borrower, "New task: $name", f.eventMessage ?: "Your loan officer added a task.", "view_disclosure_package", loan?.guid ?: app?.guid, me)
    return mapOf("loan_doc_folder" to folderView(f), "success" to true)
  }

  // ---- chat helpers ----
  private fun findChannel(e: Env): StubChannel? {
    val me = e.ctx().user()
    (e.arg<Any>("guid")?.toString() ?: e.arg("key"))?.let { g ->
      return data.channel(g)?.takeIf { me.guid in it.members } ?: throw StubGqlError("Channel not found", "NOT_FOUND")
    }
    val members = membersOf(e.arg("members")).map { it.guid }.toSet() + me.guid
    return data.channelsFor(me).firstOrNull { it.members.toSet() == members }
  }

  /** Users named by user guid, contact guid or e-mail. */
  private fun membersOf(ids: List<Any?>?): List<StubUser> = ids.orEmpty().map { id ->
    val s = id.toString()
    data.user(s) ?: data.userOfContact(s) ?: data.userByEmail(s) ?: throw StubGqlError("Unknown chat member $s", "NOT_FOUND")
  }

  private fun channelWith(me: StubUser, members: List<StubUser>, name: String?): StubChannel {
    val set = members.map { it.guid }.toSet() + me.guid
    return data.channels.firstOrNull { it.members.toSet() == set }
      ?: data.addChannel(name ?: (members + me).joinToString(", ") { it.fullName }, if (set.size > 2) "group" else "direct", members + me)
  }

  /** Borrowers, partners and loan officers are related through the borrower's loan officer. */
  private fun related(a: StubUser, b: StubUser): Boolean {
    fun lo(u: StubUser) = if (u.accountType == "servicer") u.contactGuid else data.contactOf(u)?.servicerGuid
    return lo(a) != null && lo(a) == lo(b)
  }

  // ---- shared look-ups ----
  private fun visibleLoan(e: Env, guid: Any?): StubLoan =
    data.loan(guid?.toString())?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Loan not found", "NOT_FOUND")

  private fun visibleApp(e: Env, guid: Any?): StubLoanApp =
    data.loanApp(guid?.toString())?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Loan application not found", "NOT_FOUND")

  private fun voa(guid: Any?): StubVoaOrder = data.voaOrders.firstOrNull { it.guid == guid?.toString() || it.id.toString() == guid?.toString() }
    ?: throw StubGqlError("Verification order not found", "NOT_FOUND")

  internal fun contactsOfType(e: Env, type: String): List<StubContact> {
    val me = e.ctx().user()
    val s = e.arg<String>("search")?.lowercase()
    return data.contacts.filter { it.type == type && (me.accountType != "servicer" || it.servicerGuid == me.contactGuid || it.guid == me.contactGuid) }
      .filter { s == null || "${it.fullName} ${it.email}".lowercase().contains(s) }
  }

  /**
  * Cursor paging as the app asks: first (or count) items after the cursor (opaque, "" or absent =
  * from the start). Answers {nodes, pageInfo, totalCount}; "cursors" is for building edges.
  */
  internal fun <T> page(e: Env, all: List<T>, view: (T) -> Obj, totalKey: String = "totalCount",
            first: Int? = e.arg("first"), after: String? = e.arg("after")): Obj {
    val start = decodeCursor(after)
    val n = (first ?: 25).coerceAtLeast(0)
    val slice = all.drop(start).take(n)
    val cursors = slice.indices.map { encodeCursor(start + it + 1) }
    return mapOf("nodes" to slice.map(view), "cursors" to cursors, totalKey to all.size, "totalCount" to all.size,
      "pageInfo" to mapOf("hasNextPage" to (start + slice.size < all.size), "hasPreviousPage" to (start > 0),
        "startCursor" to cursors.firstOrNull(), "endCursor" to cursors.lastOrNull()))
  }

  private fun encodeCursor(i: Int) = Base64.getEncoder().encodeToString("off:$i".toByteArray())
  private fun decodeCursor(c: String?): Int =
    if (c.isNullOrBlank()) 0 else runCatching { String(Base64.getDecoder().decode(c)).removePrefix("off:").toInt() }.getOrDefault(0)

  companion object {
    private val mapFetcher = DataFetcher { env ->
      val v = (env.getSource<Any?>() as? Map<*, *>)?.get(env.field.name)
      @Suppress("UNCHECKED_CAST")
      if (v is Function1<*, *>) (v as (Env) -> Any?)(env) else v
    }

    private val errorHandler = object : DataFetcherExceptionHandler {
      override fun handleException(p: DataFetcherExceptionHandlerParameters): CompletableFuture<DataFetcherExceptionHandlerResult> {
        val ex = p.exception
        val code = (ex as? StubGqlError)?.code ?: "INTERNAL_SERVER_ERROR"
        if (ex !is StubGqlError) ex.printStackTrace()
        val err = GraphqlErrorBuilder.newError().message(ex.message ?: ex.toString()).path(p.path).location(p.sourceLocation)
          .extensions(mapOf("code" to code)).build()
        return CompletableFuture.completedFuture(DataFetcherExceptionHandlerResult.newResult(err).build())
      }
    }

    fun Env.ctx(): Ctx = graphQlContext.get<Ctx>("stub")
    @Suppress("UNCHECKED_CAST")
    fun <T> Env.arg(name: String): T? = arguments[name] as T?

    fun uuidOf(s: String): String = java.util.UUID.nameUUIDFromBytes(s.toByteArray()).toString()

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** schema.graphqls, then each group's schema-*.graphqls (which extend Query and Mutation), from stubs/server. */
    fun loadSdl(): String {
      var dir: File? = File("").absoluteFile
      while (dir != null) {
        File(dir, "stubs/server").takeIf { File(it, "schema.graphqls").isFile }?.let { d ->
          return (listOf(File(d, "schema.graphqls")) + (d.listFiles { f -> f.name.matches(Regex("schema-.+\\.graphqls")) }?.sorted() ?: emptyList()))
            .joinToString("\n") { it.readText() }
        }
        dir = dir.parentFile
      }
      error("stubs/server/schema.graphqls not found under ${File("").absolutePath}")
    }

    /** ISO8601DateTime (Instant out, string in), or a pass-through scalar for JSON and the loosely typed inputs/enums. */
    private fun scalar(name: String, iso: Boolean): GraphQLScalarType = GraphQLScalarType.newScalar().name(name)
      .coercing(object : Coercing<Any, Any> {
        override fun serialize(input: Any, ctx: GraphQLContext, locale: Locale): Any? = when (input) {
          is Instant -> StubData.iso(input)
          is java.util.Date -> StubData.iso(input.toInstant())
          else -> if (iso) input.toString() else StubServer.plain(input)
        }
        override fun parseValue(input: Any, ctx: GraphQLContext, locale: Locale): Any? = input
        override fun parseLiteral(input: Value<*>, variables: CoercedVariables, ctx: GraphQLContext, locale: Locale): Any? = literal(input, variables)
        override fun valueToLiteral(input: Any, ctx: GraphQLContext, locale: Locale): Value<*> = StringValue(input.toString())
      }).build()

    private fun literal(v: Value<*>, vars: CoercedVariables): Any? = when (v) {
      is StringValue -> v.value
      is BooleanValue -> v.isValue
      is IntValue -> v.value.toInt()
      is FloatValue -> v.value.toDouble()
      is EnumValue -> v.name
      is NullValue -> null
      is ArrayValue -> v.values.map { literal(it, vars) }
      is ObjectValue -> v.objectFields.associate { it.name to literal(it.value, vars) }
      is VariableReference -> vars.get(v.name)
      else -> v.toString()
    }
  }
}
