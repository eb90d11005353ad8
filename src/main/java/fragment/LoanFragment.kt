package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanFragment(
  val __typename: String
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanFragment.__typename)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment LoanFragment on Loan {\n" +
            "  __typename\n" +
            "\n" +
            "}"

    operator fun invoke(reader: ResponseReader): LoanFragment = reader.run {
      LoanFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!
      )
    }
  }
}
