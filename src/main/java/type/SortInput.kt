/*
 * Pairs a SortField with a SortOrder and always writes both as their rawValue strings under the
 * keys field and order.
 */
package type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class SortInput(
  val field: SortField,
  val order: SortOrder
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeString("field", this@SortInput.field.rawValue)
    writer.writeString("order", this@SortInput.order.rawValue)
  }
}
