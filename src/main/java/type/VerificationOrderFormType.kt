/*
 * Holds the personal and address details for a verification order and writes them as a GraphQL
 * input object. Every field is required except street2, and each one is written in declaration
 * order.
 */
package type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class VerificationOrderFormType(
  val email: String,
  val firstName: String,
  val lastName: String,
  val ssn: String,
  val dob: String,
  val street1: String,
  val street2: Input<String> = Input.absent(),
  val city: String,
  val state: String,
  val zip: String,
  val phone: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeString("email", this@VerificationOrderFormType.email)
    // The input keys use snake_case even though the Kotlin properties are camelCase: firstName
    // goes out as first_name and lastName as last_name.
    writer.writeString("first_name", this@VerificationOrderFormType.firstName)
    writer.writeString("last_name", this@VerificationOrderFormType.lastName)
    writer.writeString("ssn", this@VerificationOrderFormType.ssn)
    writer.writeString("dob", this@VerificationOrderFormType.dob)
    writer.writeString("street1", this@VerificationOrderFormType.street1)
    // street2 is the only optional field; if it is absent, the key is omitted, and a defined null
    // is sent as null.
    if (this@VerificationOrderFormType.street2.defined) {
      writer.writeString("street2", this@VerificationOrderFormType.street2.value)
    }
    writer.writeString("city", this@VerificationOrderFormType.city)
    writer.writeString("state", this@VerificationOrderFormType.state)
    writer.writeString("zip", this@VerificationOrderFormType.zip)
    writer.writeString("phone", this@VerificationOrderFormType.phone)
  }
}
