// Stand-in for the app's backend: the GraphQL root fields and REST routes for sign-in, routing and security,
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import okhttp3.mockwebserver.MockResponse
import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.authRoots(): Obj = emptyMap()

/**
 * The borrower's own context: the user alone, with no loan and no application (convertCheck reads it as home as that user). The
 * launcher's check gets it when the user has nothing to pick; the picker lists it as its new-application entry to a user who may
 * start an application (user_has_1003, the flag the side menu's new-application entry reads).
 */
internal fun StubGraphql.ownContext(e: Env, forPicker: Boolean = false): Obj? {
  val me = e.ctx().user()
  if (forPicker && srv.rest.featureFlags(me)["user_has_1003"] != true) return null
  return mapOf("sideMenuTitle" to "Start a new application", "sideMenuSubtitle" to me.fullName,
    "appUserGuid" to (e.arg<Any>("appUserGuid")?.toString() ?: me.contactGuid), "loanGuid" to null, "loanAppGuid" to null,
    "showSwitchLoan" to false, "alertCount" to 0, "alertColor" to null)
}

/** A company's group id as group apps send it (lower case, words joined by '-'). */
internal fun groupSlug(company: String) = company.lowercase().replace(Regex("[^a-z0-9]+"), "-").trim('-')

internal fun StubRest.authRoutes() {
  // The company's single sign-on page (SSOActivity loads the sign-in state's sso_settings.login, adding group_id). Its form
  // posts back here; good credentials end the attempt and hand the session token to the app as sn-token://TOKEN.
  on("GET", "/sso/login", auth = false) { ssoPage(param("auth_guid").orEmpty(), param("group_id").orEmpty(), "") }
  on("POST", "/sso/login", auth = false) {
    val u = data.userByEmail(param("email"))?.takeIf { it.password == param("password") }
      ?: return@on ssoPage(param("auth_guid").orEmpty(), param("group_id").orEmpty(), "Invalid email or password.")
    val token = srv.issueToken(u)
    data.attempts[param("auth_guid")]?.let { a -> a.state = "auth_complete"; a.userGuid = u.guid; a.values["token"] = token; a.values["email"] = u.email }
    MockResponse().setResponseCode(302).setHeader("Location", "sn-token://$token")
  }
  // The privacy policy that the sign-in flow's answers link to (privacy_policy), the company's as the sign-on page names it.
  on("GET", "/privacy", auth = false) {
    StubServer.text(200, "text/html; charset=utf-8", "<html><body><h1>Privacy policy</h1><p>${data.servicerFor(null).company}</p></body></html>")
  }
}

private fun StubRest.ssoPage(attempt: String, group: String, error: String): MockResponse {
  val company = data.contacts.firstOrNull { it.type == "servicer" && groupSlug(it.company) == group }?.company ?: data.servicerFor(null).company
  return StubServer.text(if (error.isEmpty()) 200 else 401, "text/html; charset=utf-8", """<html><body><h1>$company sign-in</h1>
    |<p id="error">$error</p><form method="post" action="${srv.baseUrl}/sso/login">
    |<input type="hidden" name="auth_guid" value="$attempt"><input type="hidden" name="group_id" value="$group">
    |<input name="email" type="email"><input name="password" type="password"><button type="submit">Sign in</button></form></body></html>""".trimMargin())
}
