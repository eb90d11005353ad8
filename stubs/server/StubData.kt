// Stand-in for the app's backend: the in-memory data of stubs.server.StubServer (users, loans, loan
// applications, document folders and documents, contacts, chat, notifications, feeds). Nothing is
// canned per request: StubGraphql and StubRest read and change these objects, and seed() builds the
// starting data set in code. Callers lock on the StubData instance (the server does) before use.
package stubs.server

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID

class StubUser(
  val id: Int, val guid: String, var email: String, var password: String,
  var firstName: String, var lastName: String, var phone: String,
  /** app_user (borrower), servicer (loan officer) or partner (real estate agent). */
  val accountType: String, val contactGuid: String, val createdAt: Instant,
) {
  var chatEnabled = true
  var pushToken: String? = null
  /** Feature flags the user's company has turned off (featureFlags reports them false). */
  val flagsOff = mutableSetOf<String>()
  var recentActivity = mutableMapOf<String, Instant>()
  val fullName get() = "$firstName $lastName".trim()
}

class StubContact(
  val id: Int, val guid: String,
  /** app_user, partner, servicer or prospect (the app's ContactType keys). */
  val type: String, var firstName: String, var lastName: String, var email: String, var phone: String,
) {
  var title = ""
  var company = ""
  var license = ""
  var bio = ""
  var website = ""
  var servicerGuid: String? = null
  var partnerGuid: String? = null
  var userGuid: String? = null
  var activationCode = ""
  var activationCodeId = 0
  var lastActivityAt: Instant? = null
  /** When the contact was added (a prospect's row reads it). */
  var createdAt: Instant? = null
  var allowLoanAppAccess = true
  /** A partner's notification choices (send_install_notifications, email_milestone_progress, push_milestone_progress, push_document_upload_notification), on until the app sends them. */
  var notifications = mutableMapOf("send_install_notifications" to true, "email_milestone_progress" to true, "push_milestone_progress" to true,
    "push_document_upload_notification" to true)
  var profileImgUrl = ""
  var headerImgUrl = ""
  /** The office number, beside the cell (phone); blank where none was given. */
  var officePhone = ""
  /** How a prospect was invited (createProspect's sentText and sentEmail). */
  var sentText = false
  var sentEmail = false
  /** The message a share sent a prospect with (POST /api/v1/prospects' note). */
  var note = ""
  val fullName get() = "$firstName $lastName".trim()
}

class StubMilestone(val id: Int, val step: Int, val name: String, val description: String, var completedAt: Instant?)

class StubLoan(
  val id: Int, val guid: String, val loanNumber: String, var amount: Double, var purpose: String,
  var rate: Double, var termMonths: Int, var street: String, var city: String, var state: String, var zip: String,
  var borrowerGuid: String, var servicerGuid: String, val createdAt: Instant,
) {
  var coBorrowerGuid: String? = null
  var partnerGuids = mutableListOf<String>()
  var partnerHasAccess = true
  var active = true
  var updatedAt: Instant = createdAt
  var rateLockExpiresAt: Instant? = null
  /** The property's value (a purchase's price, a refinance's appraisal), from which its LTV and the pricing scenario are computed. */
  var value = 0.0
  /** The rate locked at the pricing vendor (ob_lock_rate), as RateInfo reads a loan's ob_rate_info. */
  var obRateInfo: Map<String, Any?>? = null
  var milestones = mutableListOf<StubMilestone>()
  var accessRequests = mutableListOf<String>()
  var appraisalReadGuids = mutableSetOf<String>()
  /** The loan file's one checkbox field, as the loan details show and toggle it. */
  var checkboxChecked = false
  /** The partners in the buyer's and seller's agent slots of the loan's related contacts. */
  var buyersAgentGuid: String? = null
  var sellersAgentGuid: String? = null
  /** The loan's borrower pairs after the first (borrower and co-borrower), as contact guids. */
  var morePairs = mutableListOf<Pair<String, String?>>()
  /** A closed loan now serviced, whose borrowers' tasks the loan sheet offers (is_servicing_loan). */
  var servicing = false
  /** All the loan's borrower pairs, the first (borrower and co-borrower) and then [morePairs]. */
  val pairs get() = listOf(borrowerGuid to coBorrowerGuid) + morePairs
  /** Whether [guid] is a borrower or co-borrower in any of the loan's pairs. */
  fun onLoan(guid: String?) = guid != null && pairs.any { guid == it.first || guid == it.second }
  val currentMilestone get() = milestones.firstOrNull { it.completedAt == null } ?: milestones.lastOrNull()
  val address get() = "$street, $city, $state $zip"
}

class StubLoanApp(
  val id: Int, val guid: String, var name: String, val appUserGuid: String, val servicerGuid: String, val createdAt: Instant,
) {
  var loanGuid: String? = null
  var submitted = false
  var submittedAt: Instant? = null
  var totalPhases = 4
  var phasesComplete = 0
  var updatedAt: Instant = createdAt
  var rejected = false
  var returnMessage: String? = null
  val values = mutableMapOf<String, Any?>()
}

class StubFolder(
  val id: Int, val guid: String, var name: String, val appUserGuid: String,
  val loanGuid: String?, val loanAppGuid: String?, val createdAt: Instant,
) {
  /** One of the app's DocStatus keys: incomplete, processing, complete, rejected. */
  var status = "incomplete"
  var statusMessage = ""
  var eventMessage: String? = null
  var borrowerMarkedCompletedAt: Instant? = null
}

class StubDoc(val id: Int, val guid: String, var folderGuid: String, var name: String, val createdAt: Instant) {
  var status = "processing"
  var notes = ""
  var bytes: ByteArray = ByteArray(0)
  var contentType = "application/pdf"
  var borrowerCompletedAt: Instant? = createdAt
  var canView = true
  var uploadedByGuid: String? = null
}

class StubChannel(val id: Int, val guid: String, var name: String, var type: String, val createdAt: Instant) {
  var description = ""
  val members = mutableListOf<String>()
  var updatedAt: Instant = createdAt
  val lastRead = mutableMapOf<String, Instant>()
}

class StubChatMessage(
  val id: Int, val guid: String, val channelGuid: String, val fromUserGuid: String,
  val text: String, val createdAt: Instant, val system: Boolean = false,
) {
  val attachments = mutableListOf<Map<String, Any?>>()
}

class StubPushRecord(
  val id: Int, val userGuid: String, val title: String, val message: String,
  val actionType: String?, val detail: String?, val createdAt: Instant, val fromUserGuid: String?,
) { var read = false }

class StubLoanTask(val guid: String, val title: String, val taskType: String, val loanGuid: String, val ownerGuid: String, val createdAt: Instant) {
  var completed = false
}

/** A task the borrower does in the web app, of one [type] (evidence_of_insurance); its page opens at [route]. */
class StubBorrowerTask(val guid: String, val type: String, val loanGuid: String, val createdAt: Instant) {
  var completedAt: Instant? = null
  val route get() = "/borrower/task?type=$type&loan=$loanGuid"
}

/** One status event of a loan's appraisal; imageUrl is the report it brought, if any. */
class StubAppraisalEvent(val guid: String, val loanGuid: String, val status: String, val at: Instant, val imageUrl: String?)

class StubVoaAccount(
  val id: String, val institution: String, val name: String, val number: String, val owner: String,
  val type: String, var balance: Double, var availableBalance: Double,
) {
  val transactions = mutableListOf<Triple<Double, String, String>>()
  /** Why the account's last pull failed (the app's error types, e.g. NEEDS_USER_ACTION), or null. */
  var error: String? = null
}

class StubVoaOrder(val id: Int, val guid: String, val loanGuid: String?, val loanAppGuid: String?, val createdAt: Instant) {
  var voaType = "voa"
  var reportReady = true
  var reportReadyAt: Instant? = createdAt
  var reportRefreshedAt: Instant? = null
  var approved = false
  var status = "complete"
  var selectedAccounts: List<String>? = null
  val accounts = mutableListOf<StubVoaAccount>()
  val emails = mutableListOf<String>()
  /** The borrower as the officer's order form sent them (VerificationOrderFormType: name, email, SSN, birth date, address, phone). */
  var form: Map<*, *>? = null
}

class StubFormRequest(val guid: String, val name: String, val formType: String, val loanGuid: String, val appUserGuid: String, val ownerGuid: String, val createdAt: Instant) {
  var accepted = false
  var completed = false
  var completedAt: Instant? = null
  val values = mutableMapOf<String, Any?>()
  /** Opens only for a request that carries the user's two-factor token. */
  var twoFactor = false
  /** The form's questions (key to field type), and each multiple-choice question's options. */
  val fields = mutableListOf("donor_name" to "text", "amount" to "currency", "relationship" to "text")
  val options = mutableMapOf<String, List<String>>()
}

class StubDisclosure(val id: Int, val guid: String, val name: String, val loanGuid: String, val assigneeGuid: String, val createdAt: Instant) {
  var status = "pending"
  var completedAt: Instant? = null
  var startedAt: Instant? = null
  var dueAt: Instant? = createdAt.plus(3, ChronoUnit.DAYS)
  val docGuids = mutableListOf<String>()
  /** Opens only for a request that carries the assignee's two-factor token. */
  var twoFactor = false
}

class StubCreditReport(val guid: String, val loanGuid: String, val orderedAt: Instant, val borrowerName: String) {
  var status = "complete"
  val scores = mutableListOf(712, 705, 718)
  var coScores: List<Int>? = null
  var coBorrowerName: String? = null
}

class StubLink(val guid: String, val contactGuid: String, var title: String, var url: String, var linkType: String)
class StubHermesContact(val guid: String, val ownerGuid: String, val first: String, val last: String, val email: String, val phone: String, val createdAt: Instant) {
  var crmContactId = ""
  var snContactGuid: String? = null
}
class StubHermesSync(val guid: String, val ownerGuid: String, var state: String, val createdAt: Instant) { var updatedAt: Instant = createdAt }
class StubFeedItem(val title: String, val link: String, val author: String, val date: Instant, val summary: String)
class StubAttempt(val guid: String) {
  var state = "auth_start"
  var error = ""
  var fieldErrors = mutableMapOf<String, String>()
  val values = mutableMapOf<String, String>()
  var userGuid: String? = null
}
class StubSentMessage(val fromUserGuid: String, val body: Map<String, Any?>, val at: Instant)

class StubData {
  private var seq = 1000
  val now: Instant = Instant.now().truncatedTo(ChronoUnit.SECONDS)

  val users = mutableListOf<StubUser>()
  val contacts = mutableListOf<StubContact>()
  val loans = mutableListOf<StubLoan>()
  val loanApps = mutableListOf<StubLoanApp>()
  val folders = mutableListOf<StubFolder>()
  val docs = mutableListOf<StubDoc>()
  val channels = mutableListOf<StubChannel>()
  val chatMessages = mutableListOf<StubChatMessage>()
  val pushRecords = mutableListOf<StubPushRecord>()
  val loanTasks = mutableListOf<StubLoanTask>()
  val borrowerTasks = mutableListOf<StubBorrowerTask>()
  val appraisalEvents = mutableListOf<StubAppraisalEvent>()
  val voaOrders = mutableListOf<StubVoaOrder>()
  val formRequests = mutableListOf<StubFormRequest>()
  val disclosures = mutableListOf<StubDisclosure>()
  val creditReports = mutableListOf<StubCreditReport>()
  val links = mutableListOf<StubLink>()
  val hermesContacts = mutableListOf<StubHermesContact>()
  val hermesSyncs = mutableListOf<StubHermesSync>()
  val news = mutableListOf<StubFeedItem>()
  val articles = mutableListOf<StubFeedItem>()
  val glossary = mutableListOf<Pair<String, String>>()
  val docRecommendations = mutableListOf<String>()
  /** The company's disclaimer for chats, which the chat list reads from viewer.settings.filter. */
  var chatDisclaimer = ""
  val ausRequests = mutableMapOf<String, MutableList<Triple<String, String, Instant>>>()
  val activityFeedSettings = mutableMapOf<String, MutableMap<String, Any?>>()
  val sentMessages = mutableListOf<StubSentMessage>()
  val stats = mutableListOf<Any?>()
  val deviceSnapshots = mutableListOf<Any?>()
  val chatUploads = mutableMapOf<String, Pair<String, ByteArray>>()
  /** The MIME type each chat upload was sent with. */
  val chatUploadTypes = mutableMapOf<String, String>()
  /** Session token to user guid. */
  val tokens = mutableMapOf<String, String>()
  val attempts = mutableMapOf<String, StubAttempt>()
  val twoFactorCodes = mutableMapOf<String, String>()
  /** Two-factor token (sent as sn-two-factor-auth-token) to the guid of the user it was issued to. */
  val twoFactorTokens = mutableMapOf<String, String>()

  fun nextId() = ++seq
  fun newGuid(): String = UUID.nameUUIDFromBytes("stub-${nextId()}".toByteArray()).toString()
  fun daysAgo(d: Long): Instant = now.minus(d, ChronoUnit.DAYS)

  // ---- look-ups ----
  fun user(guid: String?) = users.firstOrNull { it.guid == guid }
  fun userByEmail(email: String?) = users.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }
  fun userByToken(token: String?) = token?.let { tokens[it] }?.let(::user)
  fun contact(guidOrId: String?) = contacts.firstOrNull { it.guid == guidOrId || it.id.toString() == guidOrId }
  fun contactOf(u: StubUser) = contact(u.contactGuid)
  fun userOfContact(contactGuid: String?) = users.firstOrNull { it.contactGuid == contactGuid }
  fun loan(guidOrId: String?) = loans.firstOrNull { it.guid == guidOrId || it.id.toString() == guidOrId || it.loanNumber == guidOrId }
  fun loanApp(guidOrId: String?) = loanApps.firstOrNull { it.guid == guidOrId || it.id.toString() == guidOrId }
  fun folder(guid: String?) = folders.firstOrNull { it.guid == guid || it.id.toString() == guid }
  fun doc(guidOrId: String?) = docs.firstOrNull { it.guid == guidOrId || it.id.toString() == guidOrId }
  fun channel(guidOrId: String?) = channels.firstOrNull { it.guid == guidOrId || it.id.toString() == guidOrId }
  fun docsIn(f: StubFolder) = docs.filter { it.folderGuid == f.guid }
  fun foldersOfLoan(l: StubLoan) = folders.filter { it.loanGuid == l.guid }
  fun foldersOfApp(a: StubLoanApp) = folders.filter { it.loanAppGuid == a.guid }

  /** The loans a user may see: a borrower's own, a loan officer's pipeline, a partner's shared ones. */
  fun loansFor(u: StubUser): List<StubLoan> = when (u.accountType) {
    "app_user" -> loans.filter { it.onLoan(u.contactGuid) }
    "servicer" -> loans.filter { it.servicerGuid == u.contactGuid }
    else -> loans.filter { u.contactGuid in it.partnerGuids && it.partnerHasAccess }
  }
  /** The people in all of [l]'s pairs. */
  fun borrowersOf(l: StubLoan) = l.pairs.flatMap { listOfNotNull(it.first, it.second) }.mapNotNull(::contact)
  /** [a]'s place among its borrower's applications, counted from 1, as created_at_index gives it. */
  fun placeOf(a: StubLoanApp) = loanApps.filter { it.appUserGuid == a.appUserGuid }.indexOf(a) + 1
  fun loanAppsFor(u: StubUser): List<StubLoanApp> = when (u.accountType) {
    "app_user" -> loanApps.filter { it.appUserGuid == u.contactGuid }
    "servicer" -> loanApps.filter { it.servicerGuid == u.contactGuid }
    else -> emptyList()
  }
  fun canSee(u: StubUser, l: StubLoan) = loansFor(u).contains(l)
  fun canSee(u: StubUser, a: StubLoanApp) = loanAppsFor(u).contains(a)
  fun canSee(u: StubUser, f: StubFolder): Boolean =
    f.loanGuid?.let { loan(it) }?.let { canSee(u, it) }
      ?: f.loanAppGuid?.let { loanApp(it) }?.let { canSee(u, it) }
      ?: (f.appUserGuid == u.contactGuid || contact(f.appUserGuid)?.servicerGuid == u.contactGuid)
  fun channelsFor(u: StubUser) = channels.filter { u.guid in it.members }.sortedByDescending { it.updatedAt }
  fun messagesIn(c: StubChannel) = chatMessages.filter { it.channelGuid == c.guid }
  fun pushRecordsFor(u: StubUser) = pushRecords.filter { it.userGuid == u.guid }.sortedByDescending { it.createdAt }
  /** The borrower's loan officer (their contact's servicer), or the first loan officer. */
  fun servicerFor(u: StubUser?): StubContact =
    (u?.let { contactOf(it) }?.servicerGuid?.let(::contact))
      ?: u?.let { contactOf(it) }?.takeIf { it.type == "servicer" }
      ?: contacts.first { it.type == "servicer" }

  // ---- changes used by both GraphQL and REST ----
  fun addContact(type: String, first: String, last: String, email: String, phone: String): StubContact =
    StubContact(nextId(), newGuid(), type, first, last, email, phone).also { it.createdAt = now(); contacts += it }

  fun addUser(type: String, first: String, last: String, email: String, password: String, phone: String, servicerGuid: String?): StubUser {
    val c = addContact(type, first, last, email, phone)
    c.servicerGuid = servicerGuid
    val u = StubUser(nextId(), newGuid(), email, password, first, last, phone, type, c.guid, now())
    c.userGuid = u.guid
    users += u
    return u
  }

  fun addFolder(name: String, appUserGuid: String, loanGuid: String?, loanAppGuid: String?, status: String = "incomplete"): StubFolder =
    StubFolder(nextId(), newGuid(), name, appUserGuid, loanGuid, loanAppGuid, now()).also { it.status = status; folders += it }

  fun addDoc(folder: StubFolder, name: String, bytes: ByteArray, contentType: String, status: String = "processing"): StubDoc {
    val d = StubDoc(nextId(), newGuid(), folder.guid, name, now())
    d.bytes = bytes; d.contentType = contentType; d.status = status
    docs += d
    refreshFolderStatus(folder)
    return d
  }

  fun refreshFolderStatus(f: StubFolder) {
    val ds = docsIn(f)
    f.status = when {
      ds.isEmpty() -> if (f.status == "rejected") "rejected" else "incomplete"
      ds.all { it.status == "complete" } -> "complete"
      ds.any { it.status == "rejected" } -> "rejected"
      else -> "processing"
    }
    if (ds.isNotEmpty() && f.borrowerMarkedCompletedAt == null) f.borrowerMarkedCompletedAt = now()
  }

  fun addChannel(name: String, type: String, members: List<StubUser>): StubChannel =
    StubChannel(nextId(), newGuid(), name, type, now()).also { c -> c.members += members.map { it.guid }; channels += c }

  fun addChatMessage(c: StubChannel, from: StubUser, text: String, guid: String? = null, at: Instant = now()): StubChatMessage {
    val m = StubChatMessage(nextId(), guid?.takeIf { it.isNotBlank() } ?: newGuid(), c.guid, from.guid, text, at)
    chatMessages += m
    c.updatedAt = at
    c.lastRead[from.guid] = at
    return m
  }

  fun addPush(to: StubUser, title: String, message: String, actionType: String?, detail: String?, from: StubUser?, at: Instant = now()) =
    StubPushRecord(nextId(), to.guid, title, message, actionType, detail, at, from?.guid).also { pushRecords += it }

  /** A strictly increasing clock so that items created in one burst still sort by creation. */
  private var last: Instant = Instant.EPOCH
  fun now(): Instant {
    var t = Instant.now().truncatedTo(ChronoUnit.MILLIS)
    if (!t.isAfter(last)) t = last.plusMillis(1)
    last = t
    return t
  }

  companion object {
    private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
    fun iso(t: Instant?): String? = t?.let { ISO.format(it) }
    fun parseInstant(s: String?): Instant? = try { s?.let { Instant.parse(it) } } catch (e: Exception) { null }

    /** Password of every seeded user. */
    const val PASSWORD = "Password1!"
    const val LO_EMAIL = "olivia.officer@example.com"
    const val BORROWER_EMAIL = "bailey.borrower@example.com"
    const val PARTNER_EMAIL = "parker.partner@example.com"
    const val LO_ACTIVATION_CODE = "OLIVIA"
    const val TWO_FACTOR_CODE = "123456"

    /** The starting data set: a loan officer, a borrower with two loans and an application, ... */
    fun seeded(): StubData = StubData().apply { seed() }
  }

  private fun seed() {
    val lo = addUser("servicer", "Olivia", "Officer", LO_EMAIL, PASSWORD, "8015550100", null)
    contactOf(lo)!!.apply {
      title = "Senior Loan Officer"; company = "Ralmetia Home Loans"; license = "NMLS #100200"; activationCode = LO_ACTIVATION_CODE
      bio = "Helping families in Utah buy homes since 2009."; website = "https://loans.example/olivia"; officePhone = "8015550190"
    }
    val borrower = addUser("app_user", "Bailey", "Borrower", BORROWER_EMAIL, PASSWORD, "8015550111", lo.contactGuid)
    val partner = addUser("partner", "Parker", "Partner", PARTNER_EMAIL, PASSWORD, "8015550122", lo.contactGuid)
    contactOf(partner)!!.apply { title = "Buyer's Agent"; company = "Summit Realty"; activationCodeId = 77; license = "UT RE #5544" }
    contactOf(borrower)!!.apply { partnerGuid = partner.contactGuid; lastActivityAt = daysAgo(1) }
    val coBorrower = addContact("app_user", "Casey", "Borrower", "casey.borrower@example.com", "8015550112")
      .apply { servicerGuid = lo.contactGuid; lastActivityAt = daysAgo(3) }
    val drew = addContact("app_user", "Drew", "Client", "drew.client@example.com", "8015550133").apply { servicerGuid = lo.contactGuid; lastActivityAt = daysAgo(9) }
    addContact("prospect", "Emery", "Prospect", "emery.prospect@example.com", "8015550144").apply { servicerGuid = lo.contactGuid }
    addContact("partner", "Finley", "Title", "finley@titleco.example", "8015550155").apply { servicerGuid = lo.contactGuid; title = "Escrow Officer"; company = "Titleco" }

    val steps = listOf(
      "Application" to "We received your application.", "Disclosures" to "Review and sign your disclosures.",
      "Processing" to "Your file is being processed.", "Appraisal" to "The property is being appraised.",
      "Underwriting" to "An underwriter is reviewing your loan.", "Clear to Close" to "You are clear to close.",
      "Closed" to "Congratulations, your loan has closed.")
    fun milestones(doneCount: Int, startDaysAgo: Long) = steps.mapIndexed { i, (n, d) ->
      StubMilestone(nextId(), i + 1, n, d, if (i < doneCount) daysAgo(startDaysAgo - i * 3L) else null)
    }.toMutableList()

    val purchase = StubLoan(nextId(), newGuid(), "1001001", 425000.0, "Purchase", 6.25, 360, "123 Main St", "Provo", "UT", "84604",
      borrower.contactGuid, lo.contactGuid, daysAgo(20)).apply {
      coBorrowerGuid = coBorrower.guid; partnerGuids += partner.contactGuid; milestones = milestones(3, 20)
      updatedAt = daysAgo(1); rateLockExpiresAt = now.plus(25, ChronoUnit.DAYS)
      buyersAgentGuid = partner.contactGuid; value = 531250.0
    }
    val refi = StubLoan(nextId(), newGuid(), "1001002", 210000.0, "Refinance", 5.875, 180, "45 Canyon Rd", "Orem", "UT", "84097",
      borrower.contactGuid, lo.contactGuid, daysAgo(200)).apply { milestones = milestones(7, 200); updatedAt = daysAgo(160); active = false; value = 220000.0
        servicing = true; morePairs += drew.guid to null }
    loans += purchase; loans += refi
    // Each loan asks for proof of home insurance (guids named from the loan, so the seed's other ids stay as they were).
    loans.forEach { borrowerTasks += StubBorrowerTask(StubGraphql.uuidOf("eoi-${it.guid}"), "evidence_of_insurance", it.guid, it.createdAt) }
    val app = StubLoanApp(nextId(), newGuid(), "Vacation cabin", borrower.contactGuid, lo.contactGuid, daysAgo(2)).apply {
      phasesComplete = 2; updatedAt = daysAgo(1)
      values += mapOf("first_name" to "Bailey", "last_name" to "Borrower", "loan_purpose" to "Purchase", "property_state" to "UT")
    }
    loanApps += app

    val pdf = minimalPdf("Pay stub")
    addFolder("Pay Stubs", borrower.contactGuid, purchase.guid, null).also { addDoc(it, "Pay stub March.pdf", pdf, "application/pdf") }
    addFolder("Bank Statements", borrower.contactGuid, purchase.guid, null).apply { statusMessage = "Last two months, all pages" }
    addFolder("Photo ID", borrower.contactGuid, purchase.guid, null).also { addDoc(it, "Driver license.pdf", minimalPdf("ID"), "application/pdf", "complete"); refreshFolderStatus(it) }
    addFolder("Closing Disclosure", borrower.contactGuid, refi.guid, null).also { addDoc(it, "Closing disclosure.pdf", minimalPdf("CD"), "application/pdf", "complete"); refreshFolderStatus(it) }
    addFolder("W-2s", borrower.contactGuid, null, app.guid)

    val ch = addChannel("Bailey Borrower, Olivia Officer", "direct", listOf(borrower, lo))
    addChatMessage(ch, lo, "Hi Bailey, welcome! Let me know if you have questions.", at = daysAgo(2))
    addChatMessage(ch, borrower, "Thanks Olivia. Do you need anything else for the appraisal?", at = daysAgo(1))
    addChatMessage(ch, lo, "Just the last two bank statements, please.", at = daysAgo(1).plusSeconds(600))
    ch.lastRead[borrower.guid] = daysAgo(1)
    addChannel("Loan 1001001 team", "group", listOf(lo, partner)).also { addChatMessage(it, partner, "Inspection is scheduled for Friday.", at = daysAgo(1)) }
    // The borrower's older channels: with more than three, her chat overlay lists the latest three and a row to the others.
    addChannel("Bailey Borrower, Parker Partner", "direct", listOf(borrower, partner)).also { addChatMessage(it, partner, "The sellers accepted your offer!", at = daysAgo(2)) }
    addChannel("123 Main St showings", "group", listOf(borrower, partner)).also { addChatMessage(it, partner, "Showing confirmed for Saturday at 2.", at = daysAgo(30)) }
    addChannel("Loan 1001002 refinance", "group", listOf(borrower, lo)).also { addChatMessage(it, lo, "Your refinance has closed. Congratulations!", at = daysAgo(160)) }

    // Inbox actions are those MessagesActivity.onMessageClicked opens: for a borrower, view_milestones and view_disclosure_package open My Loan.
    addPush(borrower, "Milestone reached", "Your loan moved to Processing.", "view_milestones", purchase.guid, lo, daysAgo(4))
    addPush(borrower, "Document requested", "Please upload your bank statements.", "view_disclosure_package", purchase.guid, lo, daysAgo(2))
    addPush(lo, "Document uploaded", "Bailey uploaded Pay stub March.pdf", "view_documents", purchase.guid, borrower, daysAgo(3))
    addPush(lo, "Application updated", "Bailey saved the Vacation cabin application.", "view_loan_app", app.guid, borrower, daysAgo(1))

    loanTasks += StubLoanTask(newGuid(), "Bank statements requested", "doc_request", purchase.guid, lo.guid, daysAgo(2))
    loanTasks += StubLoanTask(newGuid(), "Pay stub uploaded", "doc_uploaded", purchase.guid, lo.guid, daysAgo(3))
    loanTasks += StubLoanTask(newGuid(), "Rate lock expires in 25 days", "rate_lock", purchase.guid, lo.guid, daysAgo(1))
    listOf("Appraisal ordered" to 9L, "Inspection scheduled" to 8L, "Inspection completed" to 6L, "Value confirmed" to 5L, "Appraisal report received" to 4L)
      .forEach { (status, d) -> appraisalEvents += StubAppraisalEvent(newGuid(), purchase.guid, status, daysAgo(d), if (d == 4L) "/app_api/v1/view_doc/appraisal/${purchase.guid}" else null) }
    loanTasks += StubLoanTask(newGuid(), "Appraisal report received", "appraisal", purchase.guid, lo.guid, daysAgo(4))

    voaOrders += StubVoaOrder(nextId(), newGuid(), purchase.guid, null, daysAgo(5)).apply {
      accounts += StubVoaAccount("acct-1", "Wasatch Credit Union", "Everyday Checking", "****4821", "Bailey Borrower", "checking", 8421.55, 8300.12)
        .apply { transactions += Triple(-120.45, "2024-05-02", "Grocery"); transactions += Triple(2500.0, "2024-05-01", "Payroll") }
      accounts += StubVoaAccount("acct-2", "Wasatch Credit Union", "Savings", "****9930", "Bailey Borrower", "savings", 40250.0, 40250.0)
      accounts += StubVoaAccount("acct-3", "Canyon Brokerage", "Brokerage", "****1177", "Bailey Borrower", "investment", 0.0, 0.0).apply { error = "NEEDS_USER_ACTION" }
    }
    formRequests += StubFormRequest(newGuid(), "Gift letter", "gift_letter", purchase.guid, borrower.contactGuid, lo.contactGuid, daysAgo(2)).apply {
      fields += "gift_source" to "multi_choice"; options["gift_source"] = listOf("Savings", "Sale of property", "Inheritance")
    }
    addPush(borrower, "Form requested", "Please fill in the Gift letter form.", "view_custom_form", formRequests.last().guid, lo, daysAgo(1)).read = true
    disclosures += StubDisclosure(nextId(), newGuid(), "Initial disclosures", purchase.guid, borrower.contactGuid, daysAgo(15)).apply { status = "completed"; completedAt = daysAgo(14) }
    disclosures += StubDisclosure(nextId(), newGuid(), "Loan estimate", purchase.guid, borrower.contactGuid, daysAgo(1))
    // Marked to open only after two-factor verification (the stand-in asks for it until the request carries the borrower's token).
    disclosures += StubDisclosure(nextId(), newGuid(), "Closing package", purchase.guid, borrower.contactGuid, now).apply { twoFactor = true }
    formRequests += StubFormRequest(newGuid(), "Gift letter", "gift_letter", refi.guid, borrower.contactGuid, lo.contactGuid, daysAgo(1)).apply { twoFactor = true }
    creditReports += StubCreditReport(newGuid(), purchase.guid, daysAgo(19), "Bailey Borrower")
    // Link types are the app's ids: 1 to 14 social networks (3 LinkedIn), 72 verification of assets, others web pages.
    links += StubLink(newGuid(), lo.contactGuid, "Apply online", "https://loans.example/olivia/apply", "0")
    links += StubLink(newGuid(), lo.contactGuid, "Reviews", "https://loans.example/olivia/reviews", "0")
    links += StubLink(newGuid(), lo.contactGuid, "LinkedIn", "https://linkedin.example/in/olivia-officer", "3")
    links += StubLink(newGuid(), lo.contactGuid, "Link your bank accounts", "https://loans.example/olivia/assets", "72")
    hermesContacts += StubHermesContact(newGuid(), lo.guid, "Gale", "Lead", "gale.lead@example.com", "8015550166", daysAgo(30)).apply { crmContactId = "crm-991" }
    hermesSyncs += StubHermesSync(newGuid(), lo.guid, "completed", daysAgo(7))
    hermesContacts += StubHermesContact(newGuid(), partner.guid, "Harper", "Seller", "harper.seller@example.com", "8015550177", daysAgo(12)).apply { crmContactId = "sf-301" }
    hermesContacts += StubHermesContact(newGuid(), partner.guid, "Jordan", "Buyer", "jordan.buyer@example.com", "8015550188", daysAgo(5)).apply { crmContactId = "sf-302" }
    ausRequests[purchase.guid] = mutableListOf(Triple(newGuid(), "completed", daysAgo(6)))

    glossary += listOf(
      "Amortization" to "Paying off a loan with regular payments over time, covering interest and principal.",
      "APR" to "Annual percentage rate: the yearly cost of a loan including interest and certain fees.",
      "Appraisal" to "A professional estimate of a property's market value.",
      "Closing costs" to "Fees paid at closing, such as lender, title and recording fees.",
      "Escrow" to "An account that holds funds for property taxes and insurance.",
      "LTV" to "Loan-to-value ratio: the loan amount divided by the property value.",
      "PMI" to "Private mortgage insurance, usually required when the down payment is below 20%.",
      "Rate lock" to "A lender's promise to hold an interest rate for a set period.")
    news += StubFeedItem("Mortgage rates ease for a third week", "https://news.example/rates-ease", "Newsroom", daysAgo(1), "Average 30-year fixed rates fell slightly.")
    news += StubFeedItem("Home sales rise in spring", "https://news.example/spring-sales", "Newsroom", daysAgo(3), "Existing-home sales rose 4% month over month.")
    news += StubFeedItem("What a rate lock means for you", "https://news.example/rate-lock", "Newsroom", daysAgo(6), "How long to lock, and what it costs.")
    articles += StubFeedItem("5 steps to get pre-approved", "https://loans.example/olivia/blog/pre-approval", "Olivia Officer", daysAgo(5), "Gather pay stubs, W-2s and bank statements first.")
    articles += StubFeedItem("Refinancing in 2024", "https://loans.example/olivia/blog/refi", "Olivia Officer", daysAgo(12), "When a refinance makes sense.")
    docRecommendations += listOf("Pay Stub", "W-2", "Bank Statement", "Photo ID", "Tax Return", "Gift Letter", "Homeowners Insurance")
    chatDisclaimer = "Chat messages are kept with your loan file. Do not send account numbers or passwords here."
  }

  /** A tiny valid one-page PDF, so downloaded documents open. */
  fun minimalPdf(text: String): ByteArray {
    val content = "BT /F1 18 Tf 72 720 Td (${text.replace("(", "").replace(")", "")}) Tj ET"
    val objs = listOf(
      "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
      "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
      "<< /Length ${content.length} >>\nstream\n$content\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>")
    val sb = StringBuilder("%PDF-1.4\n")
    val offsets = objs.mapIndexed { i, o -> sb.length.also { sb.append("${i + 1} 0 obj\n$o\nendobj\n") } }
    val xref = sb.length
    sb.append("xref\n0 ${objs.size + 1}\n0000000000 65535 f \n")
    offsets.forEach { sb.append(String.format("%010d 00000 n \n", it)) }
    sb.append("trailer\n<< /Size ${objs.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
    return sb.toString().toByteArray(Charsets.ISO_8859_1)
  }
}
