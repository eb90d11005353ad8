// Stand-in for the app's backend: the GraphQL root fields and REST routes for loan applications, letters, VOA, credit, pricing and AUS (jobs F1 to F4, I1, I2, J1 to J4, K1, K2, L1, L2),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.appsRoots(): Obj = emptyMap()

internal fun StubRest.appsRoutes() {}
