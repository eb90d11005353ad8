/*
 * Combines two fragments read from one GraphQL object. LoanDetailsFragment reads __typename and
 * then passes the same reader to Fragments, which reads a LoanDetailsContextFragment and a
 * LoanDetailsItemsFragment from that object. The marshaller writes __typename and then lets
 * Fragments write both fragments into the same writer.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanDetailsFragment(
  val __typename: String,
  val fragments: Fragments
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanDetailsFragment.__typename)
    this@LoanDetailsFragment.fragments.marshaller().marshal(writer)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

    operator fun invoke(reader: ResponseReader): LoanDetailsFragment = reader.run {
      LoanDetailsFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        fragments = Fragments(reader)
      )
    }
  }

  data class Fragments(
    val loanDetailsContextFragment: LoanDetailsContextFragment,
    val loanDetailsItemsFragment: LoanDetailsItemsFragment
  ) {
    /**
     * Writes the context fragment before the items fragment, the same order in which invoke reads
     * them.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeFragment(this@Fragments.loanDetailsContextFragment.marshaller())
      writer.writeFragment(this@Fragments.loanDetailsItemsFragment.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forFragment("__typename", "__typename", null),
        ResponseField.forFragment("__typename", "__typename", null)
      )

      /**
       * Both fragment entries are unconditional, and both results are forced with !!. A null from
       * either readFragment throws.
       */
      operator fun invoke(reader: ResponseReader): Fragments = Fragments(
        loanDetailsContextFragment = reader.readFragment<LoanDetailsContextFragment>(RESPONSE_FIELDS[0]) { reader -> LoanDetailsContextFragment(reader) }!!,
        loanDetailsItemsFragment = reader.readFragment<LoanDetailsItemsFragment>(RESPONSE_FIELDS[1]) { reader -> LoanDetailsItemsFragment(reader) }!!
      )
    }
  }
}
