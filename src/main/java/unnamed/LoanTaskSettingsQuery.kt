/*
 * Fetches the activity feed settings for one entity, given as loanGuid, and parses them into a
 * list of ActivityFeedSetting objects, each with its list of Option choices. The single variable
 * is sent through the ID scalar adapter and also bound, in Data's RESPONSE_FIELDS, to the
 * entity_guid argument of activity_feed_settings. Parsing starts at responseFieldMapper, reads the
 * top-level list in Data, and builds each element and each option through the companion invoke
 * functions, which read fields by position; the marshallers write them back by the same positions.
 */
package unnamed

import com.apollographql.apollo.api.Input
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
import type.CustomType
import unnamed.ApolloQuery

/**
 * As a data class, two queries with the same loanGuid are equal; the variables object in the body
 * takes no part in equals.
 */
data class LoanTaskSettingsQuery(
  val loanGuid: String
) : ApolloQuery<LoanTaskSettingsQuery.Data, LoanTaskSettingsQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["loanGuid"] = this@LoanTaskSettingsQuery.loanGuid
    }

    // loanGuid is a plain String in Kotlin but is declared ID! in the query, so it goes through
    // writeCustom and the CustomType.ID adapter rather than writeString.
    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("loanGuid", CustomType.ID, this@LoanTaskSettingsQuery.loanGuid)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    val activityFeedSettings: List<ActivityFeedSetting?>?
  ) : Operation.Data {
    // The top-level field is a list: a null list is written as null, and null elements inside it
    // are kept as null entries in place.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.activityFeedSettings) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      /**
       * The entity_guid argument takes the loanGuid variable, so the argument name and the
       * variable name differ here and in QUERY_DOCUMENT.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("activity_feed_settings", "activity_feed_settings", mapOf<String, Any>(
          "entity_guid" to mapOf<String, Any>(
            "kind" to "Variable",
            "variableName" to "loanGuid")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          activityFeedSettings = readList<ActivityFeedSetting>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<ActivityFeedSetting> { reader -> ActivityFeedSetting(reader) } }
        )
      }
    }
  }

  /**
   * One task type's notification setting: the group it is listed under, its name, title and icon,
   * the choices offered, and the value (with its label) now selected.
   */
  data class ActivityFeedSetting(
    val __typename: String,
    val group: String?,
    val settingName: String?,
    val title: String?,
    val iconName: String?,
    val options: List<Option?>?,
    val value: String?,
    val label: String?
  ) {
    /**
     * Fields are written by index into RESPONSE_FIELDS, so reordering the constructor, this block
     * or the table without the others would pair values with the wrong keys.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], group)
      writer.writeString(RESPONSE_FIELDS[2], settingName)
      writer.writeString(RESPONSE_FIELDS[3], title)
      writer.writeString(RESPONSE_FIELDS[4], iconName)
      // options is nested: each non-null Option writes itself through its own marshaller, and null
      // options stay null in their positions.
      writer.writeList(RESPONSE_FIELDS[5], options) { v, items -> v?.forEach { items.writeObject(it?.marshaller()) } }
      writer.writeString(RESPONSE_FIELDS[6], value)
      writer.writeString(RESPONSE_FIELDS[7], label)
    }

    companion object {
      /**
       * Only __typename is non-optional; every other field, options included, may be null, so a
       * setting can arrive with no choices and no current value.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("group", "group", null, true, null),
        ResponseField.forString("setting_name", "setting_name", null, true, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forString("icon_name", "icon_name", null, true, null),
        ResponseField.forList("options", "options", null, true, null),
        ResponseField.forString("value", "value", null, true, null),
        ResponseField.forString("label", "label", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ActivityFeedSetting = reader.run {
        // Arguments are positional and must follow the constructor order: typename, group, setting
        // name, title, icon name, options, value, label. Only __typename is forced with !!, so a
        // null typename fails the parse.
        ActivityFeedSetting(readString(RESPONSE_FIELDS[0])!!, readString(RESPONSE_FIELDS[1]),
          readString(RESPONSE_FIELDS[2]), readString(RESPONSE_FIELDS[3]), readString(RESPONSE_FIELDS[4]),
          readList<Option>(RESPONSE_FIELDS[5]) { it.readObject<Option> { r -> Option(r) } },
          readString(RESPONSE_FIELDS[6]), readString(RESPONSE_FIELDS[7]))
      }
    }
  }

  /**
   * One entry of a setting's options with nullable label and value; its reader and marshaller
   * index the same three-entry table by position.
   */
  data class Option(val __typename: String, val label: String?, val value: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], label)
      writer.writeString(RESPONSE_FIELDS[2], value)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forString("value", "value", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Option = reader.run {
        Option(readString(RESPONSE_FIELDS[0])!!, readString(RESPONSE_FIELDS[1]), readString(RESPONSE_FIELDS[2]))
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "c97de479c418f9c9c02634f77066b4b362cfab72ab40d5cf251b5a90fa2a3868"

    /**
     * The selection order here matches the RESPONSE_FIELDS order of ActivityFeedSetting and
     * Option, though the reader looks fields up by response name, not by their position in the
     * reply.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanTaskSettings(\$loanGuid: ID!) {\n" +
        "  activity_feed_settings(entity_guid: \$loanGuid) {\n" +
        "    __typename\n" +
        "    group\n" +
        "    setting_name\n" +
        "    title\n" +
        "    icon_name\n" +
        "    options {\n" +
        "      __typename\n" +
        "      label\n" +
        "      value\n" +
        "    }\n" +
        "    value\n" +
        "    label\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanTaskSettings"
    }
  }
}
