/*
 * Filter input with one optional flag: when availablePartnership is absent, marshaller() writes
 * nothing and gives an empty input object; when it is defined, its value is written under
 * availablePartnership.
 */
package type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ContactFilter(
  val availablePartnership: Input<Boolean> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (this@ContactFilter.availablePartnership.defined) {
      writer.writeBoolean("availablePartnership", this@ContactFilter.availablePartnership.value)
    }
  }
}
