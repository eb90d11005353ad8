/*
 * Defines one GraphQL mutation that sends a single `update_setting` input object and parses the
 * reply into three nested, mostly nullable types: `Data`, `UpdateActivityFeedSetting` and
 * `Setting`. A request starts with `composeRequestBody`, which hands this operation to the library
 * composer, and that reads the name, the query document and `variables()`. A response takes the
 * reverse path: `responseFieldMapper` calls `Data.map`, which calls
 * `UpdateActivityFeedSetting.map`, which calls `Setting.map`. Each nested type keeps a private
 * `FIELDS` array, and its `map` and `marshaller` must use the same index for the same field.
 */
package unnamed

import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.ActivityFeedSettingUpdateType
import type.CustomType

class ActivityFeedUpdateSettingMutation(
  public val updateSetting: ActivityFeedSettingUpdateType
) : ApolloMutation<ActivityFeedUpdateSettingMutation.Data, ActivityFeedUpdateSettingMutation.Data, Operation.Variables> {
  /**
   * The transient mark keeps this anonymous `Variables` object out of Java serialization of the
   * mutation.
   */
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    // The key `update_setting` must match the `$update_setting` variable in `QUERY_DOCUMENT` and
    // the `variableName` in `Data.FIELDS`, or the argument will not bind.
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      put("update_setting", updateSetting)
    }

    // The input is written through its own marshaller under the same key, so the request carries
    // the nested object's fields rather than the Kotlin value.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeObject("update_setting", updateSetting.marshaller())
    }
  }

  /**
   * The flags are passed straight to the composer, which decides from them whether the document
   * text goes in the body.
   */
  override fun composeRequestBody(
    autoPersistQueries: Boolean,
    withQueryDocument: Boolean,
    scalarTypeAdapters: ScalarTypeAdapters
  ): ByteString = OperationRequestBodyComposer.compose(this,
      autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  override fun variables(): Operation.Variables = variables

  override fun operationId(): String =
      "35e53c72f028604199bf324f36e8e863f4284149651365478c76d2ce559d717c"

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * The wrapped data type is the same as the raw data type, so the value is returned unchanged.
   */
  override fun wrapData(data: Data?): Data? = data

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { responseReader ->
    Data.map(responseReader)
  }

  /**
   * Equality looks only at `updateSetting`, which matches `hashCode`, so two mutations with equal
   * input are interchangeable as map keys.
   */
  override fun equals(other: Any?): Boolean = this === other || other is ActivityFeedUpdateSettingMutation
      && this.updateSetting == other.updateSetting

  override fun hashCode(): Int = updateSetting.hashCode()

  override fun toString(): String = "ActivityFeedUpdateSettingMutation(update_setting=$updateSetting)"

  data class Data(
    public val updateActivityFeedSetting: UpdateActivityFeedSetting?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(ActivityFeedUpdateSettingMutation.Data.FIELDS[0], updateActivityFeedSetting?.marshaller())
    }

    override fun toString(): String = "Data(update_activity_feed_setting=$updateActivityFeedSetting)"

    companion object {
      /**
       * The argument map says the field's `setting` argument takes the `update_setting` variable;
       * the `true` flag marks the field nullable.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forObject("update_activity_feed_setting", "update_activity_feed_setting", mapOf<String, Any?>(
              "setting" to mapOf<String, Any?>(
              "kind" to "Variable", "variableName" to "update_setting")), true, null)
      )

      /**
       * When the response field is null, `readObject` returns null and `updateActivityFeedSetting`
       * stays null without calling the nested mapper.
       */
      fun map(reader: ResponseReader): Data = reader.run {
        Data(
          updateActivityFeedSetting = readObject<UpdateActivityFeedSetting>(FIELDS[0]) { reader ->
            ActivityFeedUpdateSettingMutation.UpdateActivityFeedSetting.map(reader)
          }
        )
      }
    }
  }

  data class UpdateActivityFeedSetting(
    public val __typename: String,
    public val setting: Setting?
  ) {
    /**
     * Fields are written in `FIELDS` order, and a null `setting` is written as null instead of
     * calling its marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(ActivityFeedUpdateSettingMutation.UpdateActivityFeedSetting.FIELDS[0],
          __typename)
      writer.writeObject(ActivityFeedUpdateSettingMutation.UpdateActivityFeedSetting.FIELDS[1], setting?.marshaller())
    }

    override fun toString(): String = "Update_activity_feed_setting(__typename=$__typename, setting=$setting)"

    companion object {
      /**
       * Index 0, `__typename`, is non-nullable (false); index 1, `setting`, is nullable.
       */
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forObject("setting", "setting", null, true, null)
      )

      fun map(reader: ResponseReader): UpdateActivityFeedSetting = reader.run {
        UpdateActivityFeedSetting(
          __typename = readString(FIELDS[0])!!,
          setting = readObject<Setting>(FIELDS[1]) { reader ->
            ActivityFeedUpdateSettingMutation.Setting.map(reader)
          }
        )
      }
    }
  }

  data class Setting(
    public val __typename: String,
    public val value: String?,
    public val owner_id: String?,
    public val owner_type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(ActivityFeedUpdateSettingMutation.Setting.FIELDS[0], __typename)
      writer.writeString(ActivityFeedUpdateSettingMutation.Setting.FIELDS[1], value)
      // `owner_id` is declared with the `ID` custom scalar, so it must be cast to
      // `CustomTypeField` and go through the scalar adapters, unlike the plain string fields.
      writer.writeCustom(ActivityFeedUpdateSettingMutation.Setting.FIELDS[2] as ResponseField.CustomTypeField, owner_id)
      writer.writeString(ActivityFeedUpdateSettingMutation.Setting.FIELDS[3], owner_type)
    }

    companion object {
      private val FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forString("__typename", "__typename", null, false, null),
          ResponseField.forString("value", "value", null, true, null),
          ResponseField.forCustomType("owner_id", "owner_id", null, true, CustomType.ID, null),
          ResponseField.forString("owner_type", "owner_type", null, true, null)
      )

      /**
       * The reads use the same indices as `marshaller`; only `__typename` is forced non-null.
       */
      fun map(reader: ResponseReader): Setting = reader.run {
        Setting(
          __typename = readString(FIELDS[0])!!,
          value = readString(FIELDS[1]),
          owner_id = readCustomType<String>(FIELDS[2] as ResponseField.CustomTypeField),
          owner_type = readString(FIELDS[3])
        )
      }
    }
  }

  companion object {
    /**
     * Built once in the companion; `${'$'}` puts a literal dollar sign into the raw string, and
     * `trimMargin` removes the `|` prefixes before minifying.
     */
    private val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        """
        |mutation activityFeedUpdateSetting(${'$'}update_setting: ActivityFeedSettingUpdateType!) {
        |  update_activity_feed_setting(setting: ${'$'}update_setting) {
        |    __typename
        |    setting {
        |      __typename
        |      value
        |      owner_id
        |      owner_type
        |    }
        |  }
        |}
        """.trimMargin()
    )

    /**
     * The returned name must equal the mutation name in `QUERY_DOCUMENT`.
     */
    private val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "activityFeedUpdateSetting"
    }
  }
}
