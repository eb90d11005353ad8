/*
 * Converts a GraphQL object into a DividerFragment and writes it back out. invoke reads the
 * required __typename, then reads a Divider from the same object through a fragment field
 * conditioned on the type LoanDetailsDivider. marshaller writes __typename and then has the
 * Divider write its own __typename into that same object.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class DividerFragment(
  val __typename: String,
  val divider: Divider?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@DividerFragment.__typename)
    // A null divider gives a null marshaller, so only the outer __typename is written.
    writer.writeFragment(this@DividerFragment.divider?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsDivider"))))
    )

    operator fun invoke(reader: ResponseReader): DividerFragment = reader.run {
      DividerFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        divider = readFragment<Divider>(RESPONSE_FIELDS[1]) { reader -> Divider(reader) }
      )
    }
  }

  /**
   * Carries nothing but __typename, read from the same key as the outer fragment's. Both readers
   * treat it as required and throw through !! when it is missing.
   */
  data class Divider(
    val __typename: String
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Divider.__typename)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Divider = reader.run {
        Divider(
          __typename = readString(RESPONSE_FIELDS[0])!!
        )
      }
    }
  }
}
