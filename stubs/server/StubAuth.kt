// Stand-in for the app's backend: the GraphQL root fields and REST routes for sign-in, routing and security (jobs A1 to A10),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import okhttp3.mockwebserver.MockResponse

internal fun StubGraphql.authRoots(): Obj = emptyMap()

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
}

private fun StubRest.ssoPage(attempt: String, group: String, error: String): MockResponse {
  val company = data.contacts.firstOrNull { it.type == "servicer" && groupSlug(it.company) == group }?.company ?: data.servicerFor(null).company
  return StubServer.text(if (error.isEmpty()) 200 else 401, "text/html; charset=utf-8", """<html><body><h1>$company sign-in</h1>
    |<p id="error">$error</p><form method="post" action="${srv.baseUrl}/sso/login">
    |<input type="hidden" name="auth_guid" value="$attempt"><input type="hidden" name="group_id" value="$group">
    |<input name="email" type="email"><input name="password" type="password"><button type="submit">Sign in</button></form></body></html>""".trimMargin())
}
