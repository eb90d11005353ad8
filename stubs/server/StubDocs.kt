// Stand-in for the app's backend: the GraphQL root fields and REST routes for scanner, documents, disclosures and custom forms (jobs G1 to G10, H1 to H4),
// beside those in StubGraphql.kt and StubRest.kt.
package stubs.server

internal fun StubGraphql.docsRoots(): Obj = emptyMap()

internal fun StubRest.docsRoutes() {}
