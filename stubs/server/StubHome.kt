// Stand-in for the app's backend: the GraphQL root fields and REST routes for borrower home, profiles, learn and calculator (jobs B1 to B5, O1 to O3, P1),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.homeRoots(): Obj = emptyMap()

internal fun StubRest.homeRoutes() {}
