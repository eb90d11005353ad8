/*
 * Builds a filter from a guid and a ProfileType. Both fields are always written: guid as an ID
 * scalar and type as its rawValue.
 */
package type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ProfileTypeFilter(
  val guid: String,
  val type: ProfileType
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeCustom("guid", CustomType.ID, this@ProfileTypeFilter.guid)
    writer.writeString("type", this@ProfileTypeFilter.type.rawValue)
  }
}
