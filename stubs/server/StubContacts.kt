// Stand-in for the app's backend: the GraphQL root fields and REST routes for contacts, sharing and background work (jobs M1 to M5, Q1 to Q8),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.contactsRoots(): Obj = emptyMap()

internal fun StubRest.contactsRoutes() {}
