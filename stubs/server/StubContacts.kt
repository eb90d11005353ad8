// Stand-in for the app's backend: the GraphQL root fields and REST routes for contacts, sharing and background work,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.contactsRoots(): Obj = mapOf(
  // The contacts list's tabs (ContactsBoundaryCallback): the officer's prospects and the loan officers, searched and ordered as asked.
  "partners" to { e: Env -> mapOf("connection" to page(e, ordered(e, contactsOfType(e, "partner")), { c -> partnerContactView(c) }, totalKey = "filteredTotal")) },
  "prospects" to { e: Env -> page(e, ordered(e, contactsOfType(e, "prospect")), ::prospectView, totalKey = "filteredTotal") },
  // The contacts list's recent section (ContactsViewModel.fetchOwnerContacts): the owner's (officer's or partner's) app users or
  // prospects that the asking user marked with update_recent_activity, most recent first. A partner's app users are also those
  // on the loans it may open, as its App users list has them.
  "partner_links" to { e: Env ->
    val me = e.ctx().user()
    val owner = e.arg<Any>("owner_guid")?.toString()
    val byPartner = e.arg<String>("owner_type") == "Partner"
    val partnerLoans = data.userOfContact(owner)?.takeIf { byPartner }?.let(data::loansFor).orEmpty()
    val list = data.contacts.filter { it.type == e.arg<String>("link_type") && it.guid in me.recentActivity &&
      (if (byPartner) it.partnerGuid == owner || partnerLoans.any { l -> l.onLoan(it.guid) } else it.servicerGuid == owner) }.sortedByDescending { me.recentActivity[it.guid] }
    mapOf("nodes" to list.map { mapOf("prospect" to prospectView(it)) })
  },
  "servicers" to { e: Env -> page(e, ordered(e, contactsOfType(e, "servicer")), ::servicerContactView, totalKey = "filteredTotal").let { it + ("entries" to it["nodes"]) } },
  // The share flow's loan officer (UnifiedShareFlowViewModel.getLOProfile): the officer's profile by its id, guid or email.
  "loProfile" to { e: Env ->
    val key = e.arg<Any>("id")?.toString()?.takeIf { it.isNotBlank() }
    val email = e.arg<String>("email")?.takeIf { it.isNotBlank() }
    data.contacts.firstOrNull { it.type == "servicer" && (if (key != null) it.id.toString() == key || it.guid == key else it.email.equals(email, true)) }
      ?.let { mapOf("id" to it.id) }
  },
  // The share flow's invite of a new borrower: a prospect of the loan officer (and of the inviting partner user), with the form's note,
  // unless the officer already has a contact with that email.
  "createProspect" to { e: Env ->
    val me = e.ctx().user()
    val lo = data.contact(e.arg<Any>("loanOfficerId")?.toString())?.takeIf { it.type == "servicer" }
    val email = e.arg<String>("email")?.trim().orEmpty()
    val phone = e.arg<String>("phone").orEmpty().filter(Char::isDigit)
    val errors = when {
      lo == null -> listOf("Loan officer not found")
      me.accountType == "servicer" && lo.guid != me.contactGuid -> listOf("Not your loan officer profile")
      email.isBlank() && phone.isBlank() -> listOf("Email or phone is required")
      email.isNotBlank() && data.contacts.any { it.servicerGuid == lo.guid && it.email.equals(email, true) } -> listOf("Email has already been taken")
      else -> emptyList()
    }
    if (errors.isEmpty()) {
      val prospect = data.addContact("prospect", e.arg<String>("firstName").orEmpty().trim(), e.arg<String>("lastName").orEmpty().trim(), email, phone)
        .apply { servicerGuid = lo!!.guid; lastActivityAt = data.now(); sentText = e.arg<Boolean>("sentText") == true; sentEmail = e.arg<Boolean>("sentEmail") == true
          note = e.arg<String>("note").orEmpty(); partnerGuid = me.contactGuid.takeIf { me.accountType == "partner" } }
      // An invite by text (sentText, the share flow's Text) is the server's to send: to the prospect's phone, from its loan officer.
      if (prospect.sentText) data.sentMessages += StubSentMessage(me.guid, mapOf("kind" to "text", "phone" to phone, "servicer_guid" to lo!!.guid), data.now())
    }
    mapOf("errors" to errors)
  },
)

/** "sort_val ASC ..." or "... DESC ...": by last then first name; no order keeps the stored order. */
private fun ordered(e: Env, list: List<StubContact>): List<StubContact> {
  val order = e.arg<String>("order") ?: return list
  val byName = list.sortedWith(compareBy({ it.lastName.lowercase() }, { it.firstName.lowercase() }))
  return if (order.contains("DESC", ignoreCase = true)) byName.reversed() else byName
}

private fun prospectView(c: StubContact): Obj = mapOf("guid" to c.guid, "source_id" to c.id, "first_name" to c.firstName, "last_name" to c.lastName,
  "email" to c.email, "unformatted_phone" to c.phone, "created_at" to c.createdAt)

private fun formattedPhone(p: String) = if (p.length == 10) "(${p.take(3)}) ${p.substring(3, 6)}-${p.takeLast(4)}" else p

private fun servicerContactView(c: StubContact): Obj = mapOf("id" to c.id, "guid" to c.guid, "source_id" to c.id, "first_name" to c.firstName,
  "last_name" to c.lastName, "email" to c.email, "title" to c.title, "unformatted_phone" to c.phone, "company_name" to c.company,
  "name_details" to mapOf("last_name" to c.lastName), "loan_officer_title" to c.title, "phone" to formattedPhone(c.phone),
  "unformatted_main_phone" to c.phone, "formatted_main_phone" to formattedPhone(c.phone), "unformatted_office_phone" to c.officePhone,
  "formatted_office_phone" to formattedPhone(c.officePhone), "contact_info" to mapOf("email" to c.email), "profile" to mapOf("bio" to c.bio, "enrollment_status" to "enrolled"),
  "send_install_notifications" to true, "loan_officer_initials" to "${c.firstName.take(1)}${c.lastName.take(1)}")

private fun StubGraphql.partnerContactView(c: StubContact): Obj = mapOf("id" to c.id, "guid" to c.guid, "source_id" to c.id,
  "activation_code_id" to c.activationCodeId, "first_name" to c.firstName, "name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
  "unformatted_phone" to c.phone, "phone" to formattedPhone(c.phone), "office_phone" to c.officePhone, "company_name" to c.company, "title" to c.title,
  "website" to c.website, "bio" to c.bio, "license" to c.license, "photo_url" to c.profileImgUrl, "header_image_url" to c.headerImgUrl,
  "street1" to "", "street2" to "", "city" to "", "state" to "", "zip" to "", "primary_contact" to false,
  "magic_link" to mapOf("id" to c.id, "short_url" to "${srv.baseUrl}/p/${c.activationCode.ifBlank { c.guid }}"), "formatted_address" to "",
  "enrollment_status" to "enrolled") + c.notifications + mapOf(
  "servicer" to data.contact(c.servicerGuid)?.let { lo -> servicerContactView(lo) })

/**
 * The link types a contact's links may have (ButtonType: type, title, has_input), as the links routes send them beside the links:
 * the type ids of ContactLink (social networks 1-6 and 11-14) and "0", a custom link that takes its own title.
 */
internal val linkTypes = listOf(Triple("0", "Custom link", true), Triple("1", "Facebook", false), Triple("3", "LinkedIn", false),
  Triple("4", "Twitter", false), Triple("5", "Yelp", false), Triple("6", "YouTube", false), Triple("12", "Zillow", false), Triple("14", "Instagram", false))

internal fun linkTypesJson() = linkTypes.map { (type, title, input) -> mapOf("type" to type, "title" to title, "has_input" to input) }

internal fun StubRest.contactsRoutes() {}
