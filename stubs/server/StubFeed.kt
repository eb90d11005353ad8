// Stand-in for the app's backend: the GraphQL root fields and REST routes for activity feed, chat and notification inbox,
// beside those in StubGraphql.kt and StubRest.kt.
// The activity feed's loan tasks are an officer's activities (the Activity interface of
// CompleteActivityDetails). The app sends the officer's contact guid where the operations say
// loan_guid (ActivityFeedViewModel.servicerId), so a scope is that guid, the user's own guid or one
// loan's guid. Unfinished tasks are grouped by task type into events; a group of one is not
// aggregated. Cursors are task guids; a page holds `first` tasks (default 10).
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.feedRoots(): Obj = mapOf(
  "loan_task_summary" to { e: Env ->
    val open = feedTasks(e, e.arg("servicer_guid")).filter { !it.completed }
    mapOf("count" to open.size, "icons" to open.map { taskIcon(it.taskType) }.distinct(),
      "tasks" to mapOf("items" to open.take(3).map { mapOf("node" to mapOf("loan" to activityView(it))) }))
  },
  "loan_tasks" to { e: Env ->
    val tasks = feedTasks(e, e.arg("loan_guid"))
    val done = tasks.filter { it.completed }
    val open = tasks.filter { !it.completed }
    val after = e.arg<String>("after")?.takeIf { it.isNotEmpty() }
    mapOf("count" to open.size, "total" to done.size,
      "finished" to mapOf("items" to taskPage(done, after, e.arg("first")).first.map { mapOf("cursor" to it.guid, "node" to mapOf("loan" to activityView(it))) }),
      "unfinished" to open.groupBy { it.taskType }.map { (type, list) -> eventView(type, list) + mapOf(
        "is_aggregated" to (list.size > 1),
        "tasks" to mapOf("items" to list.map { mapOf("node" to mapOf("loan" to activityView(it))) })) },
      "page" to pageView(if (e.arg<Boolean>("resolved") == false) open else done, after, e.arg("first")))
  },
  "aggregated_loan_tasks" to { e: Env ->
    val type = e.arg<String>("event_id")
    val open = feedTasks(e, e.arg("loan_guid")).filter { !it.completed }
    val list = open.filter { it.taskType == type }.takeIf { it.isNotEmpty() } ?: throw StubGqlError("Event not found", "NOT_FOUND")
    mapOf("items" to open.groupBy { it.taskType }.map { (t, l) -> eventView(t, l) }, "total" to list.size,
      "page" to pageView(list, e.arg<String>("after")?.takeIf { it.isNotEmpty() }, e.arg("first")))
  },
  "activity_feed_settings" to { e: Env ->
    val me = e.ctx().user()
    // One group a task type, hidden ones too (so they can be shown again): the screen titles a group by its first setting's title.
    feedTasks(e, e.arg("entity_guid"), withHidden = true).map { it.taskType }.distinct().map { type ->
      val stored = settingValue(me, settingName(type))
      mapOf("group" to eventName(type), "setting_name" to settingName(type), "title" to eventName(type), "icon_name" to taskIcon(type),
        "options" to listOf(mapOf("label" to "Show", "value" to "on"), mapOf("label" to "Hide", "value" to "off")),
        "value" to stored, "label" to if (stored == "off") "Hide" else "Show")
    }
  },
  "mark_loan_tasks_complete" to { e: Env ->
    val me = e.ctx().user()
    val ids = e.arg<List<Any?>>("guids").orEmpty().map { it.toString() }
    val changed = data.loanTasks.filter { it.guid in ids && it.ownerGuid == me.guid }.onEach { it.completed = e.arg<Boolean>("complete") ?: true }
    // The events of the changed tasks, with the tasks still open in each (the app renames the group it changed from the first).
    mapOf("loan_tasks" to changed.map(::activityView),
      "aggregated_loan_tasks" to changed.map { it.taskType }.distinct().map { t -> eventView(t, data.loanTasks.filter { it.ownerGuid == me.guid && !it.completed && it.taskType == t }) })
  },
  "mark_aggregated_loan_tasks_completed" to { e: Env ->
    val me = e.ctx().user()
    val type = e.arg<String>("event_id")
    mapOf("loan_tasks" to data.loanTasks.filter { it.ownerGuid == me.guid && !it.completed && it.taskType == type }.onEach { it.completed = true }.map(::activityView))
  },
  // The app asks for the next page with the Appraisal it holds: its guid as loan_guid and its
  // loan_guid as after (ActivityFeedAppraisalFragment), so an appraisal's guid is its loan's guid and
  // its loan_guid is where the next page starts (the last event given).
  "appraisal_events" to { e: Env ->
    val loan = data.loan(e.arg("loan_guid"))?.takeIf { data.canSee(e.ctx().user(), it) } ?: throw StubGqlError("Loan not found", "NOT_FOUND")
    appraisalView(loan, e.arg<String>("after")?.takeIf { it.isNotEmpty() && it != loan.guid })
  },
  "mark_all_loan_tasks_completed" to { e: Env ->
    val me = e.ctx().user()
    mapOf("loan_tasks" to data.loanTasks.filter { it.ownerGuid == me.guid && !it.completed }.onEach { it.completed = true }.map(::activityView))
  },
)

/** The signed-in officer's tasks within [scope] (their contact guid, their user guid or one of their loans); hidden task types left out unless [withHidden]. */
private fun StubGraphql.feedTasks(e: Env, scope: String?, withHidden: Boolean = false): List<StubLoanTask> {
  val me = e.ctx().user()
  val mine = data.loanTasks.filter { it.ownerGuid == me.guid && (withHidden || settingValue(me, settingName(it.taskType)) != "off") }.sortedByDescending { it.createdAt }
  return when (scope) {
    null, "", me.guid, me.contactGuid -> mine
    else -> data.loan(scope)?.takeIf { data.canSee(me, it) }?.let { l -> mine.filter { it.loanGuid == l.guid } } ?: throw StubGqlError("Loan not found", "NOT_FOUND")
  }
}

private fun StubGraphql.settingValue(me: StubUser, name: String): String =
  data.activityFeedSettings[me.guid]?.entries?.lastOrNull { it.key.substringBefore('@') == name }?.let { (it.value as? Map<*, *>)?.get("value")?.toString() } ?: "on"

private fun settingName(type: String) = "${type}_enabled"
private fun eventName(type: String) = type.split('_').joinToString(" ") { it.replaceFirstChar(Char::uppercase) }
/** The app's drawable for a task type, in the server's spelling (the app turns '-' into '_'). */
private fun taskIcon(type: String) = when (type) { "doc_request" -> "sn-icon-document-add"; "doc_uploaded" -> "sn-icon-export"; "rate_lock" -> "sn-icon-lock"; "appraisal" -> "sn-icon-home-door"; else -> "sn-icon-check-circle" }

/** One event: the open tasks of one type. */
private fun eventView(type: String, list: List<StubLoanTask>): Obj = mapOf("id" to type, "name" to eventName(type), "type" to taskIcon(type),
  "title" to "{ count } ${eventName(type).lowercase()} tasks", "subtitle" to list.firstOrNull()?.title, "count" to list.size, "icon" to taskIcon(type))

/** A page of [list] after the task guid [after]: the tasks and whether more follow. */
private fun taskPage(list: List<StubLoanTask>, after: String?, first: Int?): Pair<List<StubLoanTask>, Boolean> {
  val from = if (after == null) 0 else list.indexOfFirst { it.guid == after }.let { if (it < 0) throw StubGqlError("Unknown cursor $after") else it + 1 }
  val n = first ?: 10
  return list.drop(from).take(n) to (list.size > from + n)
}

private fun StubGraphql.pageView(list: List<StubLoanTask>, after: String?, first: Int?): Obj {
  val (page, more) = taskPage(list, after, first)
  return mapOf("edges" to mapOf("cursor" to after, "has_next" to more, "end_cursor" to page.lastOrNull()?.guid),
    "items" to page.map { mapOf("id" to it.guid, "node" to mapOf("loan" to activityView(it))) })
}

/** A page of three of the loan's appraisal events, newest first, after the event [after]. */
private fun StubGraphql.appraisalView(loan: StubLoan, after: String?): Obj {
  val all = data.appraisalEvents.filter { it.loanGuid == loan.guid }.sortedByDescending { it.at }
  val from = after?.let { a -> all.indexOfFirst { it.guid == a } + 1 } ?: 0
  val page = all.drop(from).take(3)
  return mapOf("__typename" to "Appraisal", "label" to "Appraisal", "guid" to loan.guid, "loan_guid" to (page.lastOrNull()?.guid ?: loan.guid),
    "has_more" to (all.size > from + page.size),
    "events" to page.map { ev -> mapOf("appraisal_history_guid" to ev.guid, "status_description" to ev.status,
      "servicer_read" to (ev.guid in loan.appraisalReadGuids), "event_ts" to StubData.iso(ev.at),
      "image_url" to ev.imageUrl?.let { srv.baseUrl + it }, "viewable" to (ev.imageUrl != null)) })
}

/** A loan task as the Activity that CompleteActivityDetails reads. */
private fun StubGraphql.activityView(t: StubLoanTask): Obj {
  val loan = data.loan(t.loanGuid)
  val borrower = data.contact(loan?.borrowerGuid)
  val loanArg = mapOf("__typename" to "Loan", "label" to "Loan ${loan?.loanNumber}", "value" to t.loanGuid)
  val appraisal = if (t.taskType != "appraisal" || loan == null) emptyList() else listOf(mapOf("type" to "view_appraisal", "name" to "view_appraisal",
    "text" to "View appraisal", "icon" to "sn-icon-home-door", "argument" to appraisalView(loan, null)))
  val actions = appraisal + listOf(mapOf("type" to "view_loan_options", "name" to "view_loan", "text" to "View loan", "icon" to "sn-icon-home-door", "argument" to loanArg)) +
    listOfNotNull(borrower?.let { b -> mapOf("type" to "view_app_user", "name" to "view_borrower", "text" to "Contact ${b.firstName}", "icon" to "sn-icon-person",
      "argument" to mapOf("__typename" to "AppUser", "name" to b.fullName, "guid" to b.guid, "label" to b.id.toString())) }) +
    // Each disclosure package of the loan still waiting on the borrower opens in its sheet (loan_key: the assignment's guid).
    data.disclosures.filter { it.loanGuid == t.loanGuid && it.status != "completed" }.map { d -> mapOf("type" to "handle_disclosure_assignment",
      "name" to "handle_disclosure", "text" to d.name, "icon" to "sn-icon-document-add", "argument" to mapOf("__typename" to "DisclosureAssignment",
        "text" to d.name, "loan_key" to d.guid, "reference" to mapOf("type" to "Loan", "id" to t.loanGuid))) }
  return mapOf("__typename" to "LoanTask", "id" to t.guid, "guid" to t.guid, "name" to t.title, "title" to t.title, "task_type" to t.taskType,
    "loan_guid" to t.loanGuid, "completed" to t.completed, "created_at" to t.createdAt,
    "status" to if (t.completed) "resolved" else "unresolved", "type" to t.taskType, "label" to "${borrower?.fullName ?: ""} · Loan ${loan?.loanNumber}",
    "start_creditor" to mapOf("start" to StubData.iso(t.createdAt), "end" to null), "due" to null,
    "actions" to actions, "order_id" to null, "total" to null, "progress" to null)
}

internal fun StubRest.feedRoutes() {
  // The borrower task web app. The app's web view loads it first (fromMobile), then calls its navigateTo with a task's route
  // (the loan details' activationRoute): the page of that loan's task of that type, whose "Mark as done" link completes it.
  on("GET", "/borrower/task", auth = false) {
    if (param("type") == null && param("loan") == null) return@on StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>Tasks</h1>$taskNavigation</body></html>")
    val (t, l) = borrowerTask(this)
    val body = if (t.completedAt != null) "<p id=\"status\">Done on ${StubData.iso(t.completedAt)!!.take(10)}.</p>"
      else "<p>Send us proof of your home insurance for this loan.</p><a id=\"complete\" href=\"${srv.baseUrl}/borrower/task/complete?type=${t.type}&loan=${l.guid}\">Mark as done</a>"
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>${taskTitle(t)}</h1><p>Loan ${l.loanNumber}, ${l.address}</p>$body$taskNavigation</body></html>")
  }
  // Completing a task that is already done changes nothing and says so; a completed task's page closes the task screen.
  on("GET", "/borrower/task/complete") {
    val (t, l) = borrowerTask(this)
    if (t.completedAt != null) return@on StubServer.text(409, "text/html; charset=utf-8",
      "<html><body><h1>${taskTitle(t)}</h1><p id=\"error\">This task is already done.</p>$taskNavigation</body></html>")
    t.completedAt = data.now()
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>${taskTitle(t)}</h1><p id=\"status\">Done: loan ${l.loanNumber}.</p>$taskNavigation" +
      "<script>if (window.webkit) webkit.close('{}');</script></body></html>")
  }
}

/**
 * What every page of the task web app defines for the app's screen: navigateTo (a task's route) and navigateBack (system
 * back: a task's page goes to the page before; the first page, the task list, closes the screen).
 */
private const val taskNavigation = "<script>window.navigateTo = function (route) { location.href = route; };" +
  "window.navigateBack = function () { if (history.length > 1 && /[?&]type=/.test(location.search)) history.back(); else webkit.close('{}'); };</script>"

/** The task a borrower task page is opened for: the one of the query's type on the query's loan, which the user must see. */
private fun StubRest.borrowerTask(r: StubRest.Req): Pair<StubBorrowerTask, StubLoan> {
  val l = data.loan(r.required("loan"))?.takeIf { data.canSee(r.me, it) } ?: throw StubHttpError(404, "Loan not found")
  val t = data.borrowerTasks.firstOrNull { it.loanGuid == l.guid && it.type == r.required("type") } ?: throw StubHttpError(404, "Task not found")
  return t to l
}

private fun taskTitle(t: StubBorrowerTask) = if (t.type == "evidence_of_insurance") "Home insurance" else t.type
