/*
 * Represents a spacer with a required numeric height, read by invoke and written by marshaller
 * through the same two-entry RESPONSE_FIELDS array.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class Spacer(
  private val __typename: String,
  private val height: Double
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@Spacer.__typename)
    writer.writeDouble(RESPONSE_FIELDS[1], this@Spacer.height)
  }

  fun __typename(): String = __typename

  fun height(): Double = height

  companion object {
    /**
     * Both entries are non-optional, so height has no null form and is a plain Double.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forDouble("height", "height", null, false, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment Spacer on Spacer {\n" +
            "  __typename\n" +
            "  height\n" +
            "}"

    /**
     * Both reads use !!, so a response without height throws; a response with __typename Spacer
     * and height 8.0 yields a Spacer whose height is 8.0.
     */
    operator fun invoke(reader: ResponseReader): Spacer = reader.run {
      Spacer(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        height = readDouble(RESPONSE_FIELDS[1])!!
      )
    }
  }
}
