// Stand-in for the app's backend: the GraphQL root fields and REST routes for scanner, documents, disclosures and custom forms (jobs G1 to G10, H1 to H4),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

import stubs.server.StubGraphql.Companion.arg
import stubs.server.StubGraphql.Companion.ctx

internal fun StubGraphql.docsRoots(): Obj = mapOf(
  // The document folders of one borrower (the signed-in one, or a borrower of the signed-in officer).
  "app_user" to { e: Env ->
    val me = e.ctx().user()
    val guid = e.arg<Any>("guid")?.toString() ?: me.contactGuid
    val c = data.contact(guid)?.takeIf { it.type == "app_user" && (it.guid == me.contactGuid || it.servicerGuid == me.contactGuid) }
      ?: throw StubGqlError("Borrower not found", "NOT_FOUND")
    mapOf("id" to c.id, "guid" to c.guid, "first_name" to c.firstName, "last_name" to c.lastName, "email" to c.email,
      "loan_doc_folders" to { _: Env -> data.folders.filter { it.appUserGuid == c.guid }.map(::folderView) })
  },
)

internal fun StubRest.docsRoutes() {
  // A loan asked for with no guid (the app has no last loan yet) is the user's most recent loan.
  on("GET", "/app_api/v1/loan/") { loanJson(data.loansFor(me).maxByOrNull { it.createdAt } ?: throw StubHttpError(404, "No loan")) }
}
