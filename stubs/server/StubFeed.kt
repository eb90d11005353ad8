// Stand-in for the app's backend: the GraphQL root fields and REST routes for activity feed, chat and notification inbox (jobs C1 to C4, N1 to N3),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.feedRoots(): Obj = emptyMap()

internal fun StubRest.feedRoutes() {}
