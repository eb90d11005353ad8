// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan applications, letters, VOA, credit, pricing and AUS (jobs F1 to F4, I1, I2, J1 to J4, K1, K2, L1, L2),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.appsRoots(): Obj = emptyMap()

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
