// Stand-in for the app's backend: the GraphQL root fields and REST routes for sign-in, routing and security (jobs A1 to A10),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.authRoots(): Obj = emptyMap()

internal fun StubRest.authRoutes() {}
