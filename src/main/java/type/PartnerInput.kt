/*
 * Holds the input fields for a partner and writes them through Apollo's input marshaller. The two
 * guid fields go out as ID scalars and are sent only when defined, while buyer_agent is always
 * written.
 */
package type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class PartnerInput(
  val loan_guid: Input<String> = Input.absent(),
  val partner_guid: Input<String> = Input.absent(),
  val buyer_agent: Boolean
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (this@PartnerInput.loan_guid.defined) {
      writer.writeCustom("loan_guid", CustomType.ID, this@PartnerInput.loan_guid.value)
    }
    if (this@PartnerInput.partner_guid.defined) {
      writer.writeCustom("partner_guid", CustomType.ID, this@PartnerInput.partner_guid.value)
    }
    writer.writeBoolean("buyer_agent", this@PartnerInput.buyer_agent)
  }
}
