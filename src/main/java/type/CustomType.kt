/*
 * Maps each custom GraphQL scalar's schema name to the Kotlin or Java class Apollo should use for
 * its values.
 */
package type

import com.apollographql.apollo.api.ScalarType

enum class CustomType(
  private val typeName: String,
  private val className: String
) : ScalarType {
  ID("ID", "kotlin.String"),

  ISO8601DATETIME("ISO8601DateTime", "java.util.Date"),

  JSON("JSON", "kotlin.Any");

  override fun typeName(): String = typeName

  override fun className(): String = className
}
