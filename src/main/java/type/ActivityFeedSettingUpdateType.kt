/*
 * Input object for updating an activity feed setting, turned into GraphQL input by marshaller().
 * entityGuid and value are always written. settingsName and scopeEntityType are written only when
 * defined, which keeps absent fields out of the input.
 */
package type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class ActivityFeedSettingUpdateType(
  val settingsName: Input<String> = Input.absent(),
  val entityGuid: String,
  val scopeEntityType: Input<ActivityEntityType> = Input.absent(),
  val value: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (this@ActivityFeedSettingUpdateType.settingsName.defined) {
      writer.writeString("settings_name", this@ActivityFeedSettingUpdateType.settingsName.value)
    }
    writer.writeCustom("entity_guid", CustomType.ID, this@ActivityFeedSettingUpdateType.entityGuid)
    if (this@ActivityFeedSettingUpdateType.scopeEntityType.defined) {
      // The enum goes out as its rawValue string; a defined null gives null through the safe call.
      writer.writeString("scope_entity_type",
          this@ActivityFeedSettingUpdateType.scopeEntityType.value?.rawValue)
    }
    writer.writeString("value", this@ActivityFeedSettingUpdateType.value)
  }
}
