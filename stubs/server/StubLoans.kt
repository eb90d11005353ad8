// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan pipeline, My Loan and loan details (jobs D1 to D4, E1 to E8),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.loansRoots(): Obj = emptyMap()

internal fun StubRest.loansRoutes() {}
