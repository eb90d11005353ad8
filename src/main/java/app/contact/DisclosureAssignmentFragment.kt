/*
 * Converts a disclosure assignment GraphQL object into a DisclosureAssignmentFragment and writes
 * it back out. invoke reads the required __typename, then reads an Assignment from the same object
 * through a fragment field conditioned on the type DisclosureAssignment. Assignment then reads its
 * assignee into a Creator and its disclosuresUserAssignments list into ActionOption values. Each
 * marshaller writes its own RESPONSE_FIELDS in order and calls the nested marshallers, so writing
 * follows the same tree as reading. Most property names differ from their keys, so the
 * RESPONSE_FIELDS arrays are the only record of which key fills which property.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

data class DisclosureAssignmentFragment(
  val __typename: String,
  val assignment: Assignment?
) : GraphqlFragment {
  /**
   * The assignment's fields are written into this same object, not under a key of their own.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@DisclosureAssignmentFragment.__typename)
    writer.writeFragment(this@DisclosureAssignmentFragment.assignment?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("DisclosureAssignment"))))
    )

    operator fun invoke(reader: ResponseReader): DisclosureAssignmentFragment = reader.run {
      DisclosureAssignmentFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        assignment = readFragment<Assignment>(RESPONSE_FIELDS[1]) { reader -> Assignment(reader) }
      )
    }
  }

  /**
   * Filled from the assignee object: contactType from assigneeContactType, label from
   * assigneefullName, guid from assigneeGuid and sub from assigneeEmail. The lowercase f in
   * assigneefullName is part of the key as the code requests it.
   */
  data class Creator(
    val __typename: String,
    val contactType: String?,
    val label: String?,
    val guid: String?,
    val sub: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Creator.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Creator.contactType)
      writer.writeString(RESPONSE_FIELDS[2], this@Creator.label)
      writer.writeString(RESPONSE_FIELDS[3], this@Creator.guid)
      writer.writeString(RESPONSE_FIELDS[4], this@Creator.sub)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("assigneeContactType", "assigneeContactType", null, true, null),
        ResponseField.forString("assigneefullName", "assigneefullName", null, true, null),
        ResponseField.forString("assigneeGuid", "assigneeGuid", null, true, null),
        ResponseField.forString("assigneeEmail", "assigneeEmail", null, true, null)
      )

      /**
       * Only __typename is required, and !! throws if it is missing. Each of the four assignee
       * keys may be null.
       */
      operator fun invoke(reader: ResponseReader): Creator = reader.run {
        Creator(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          contactType = readString(RESPONSE_FIELDS[1]),
          label = readString(RESPONSE_FIELDS[2]),
          guid = readString(RESPONSE_FIELDS[3]),
          sub = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  /**
   * One entry of disclosuresUserAssignments: id comes from assignmentLabel, label from
   * assignmentType and type from assignmentStyle. marshaller writes each value back under the same
   * key.
   */
  data class ActionOption(
    val __typename: String,
    val id: String?,
    val label: String?,
    val type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ActionOption.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ActionOption.id)
      writer.writeString(RESPONSE_FIELDS[2], this@ActionOption.label)
      writer.writeString(RESPONSE_FIELDS[3], this@ActionOption.type)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("assignmentLabel", "assignmentLabel", null, true, null),
        ResponseField.forString("assignmentType", "assignmentType", null, true, null),
        ResponseField.forString("assignmentStyle", "assignmentStyle", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ActionOption = reader.run {
        ActionOption(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          id = readString(RESPONSE_FIELDS[1]),
          label = readString(RESPONSE_FIELDS[2]),
          type = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  /**
   * The disclosure itself. guid, label, typeLabel, subLabel and completed come from
   * disclosuresGuid, disclosuresName, disclosuresActionType, disclosuresSublabel and
   * disclosuresCompleted. dueDate keeps disclosuresDueAt as an unparsed string.
   */
  data class Assignment(
    val __typename: String,
    val creator: Creator?,
    val actionOptions: List<ActionOption?>?,
    val guid: String?,
    val label: String?,
    val typeLabel: String?,
    val dueDate: String?,
    val subLabel: String?,
    val completed: Boolean?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Assignment.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Assignment.creator?.marshaller())
      // Null entries are kept, and each one is passed to writeObject as a null marshaller.
      writer.writeList(RESPONSE_FIELDS[2], this@Assignment.actionOptions) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
      writer.writeString(RESPONSE_FIELDS[3], this@Assignment.guid)
      writer.writeString(RESPONSE_FIELDS[4], this@Assignment.label)
      writer.writeString(RESPONSE_FIELDS[5], this@Assignment.typeLabel)
      writer.writeString(RESPONSE_FIELDS[6], this@Assignment.dueDate)
      writer.writeString(RESPONSE_FIELDS[7], this@Assignment.subLabel)
      writer.writeBoolean(RESPONSE_FIELDS[8], this@Assignment.completed)
    }

    companion object {
      /**
       * Both invoke and marshaller use these positions. Index 1 is the assignee object, index 2 is
       * the list, and indices 3 to 8 are the scalar disclosure fields in property order.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("assignee", "assignee", null, true, null),
        ResponseField.forList("disclosuresUserAssignments", "disclosuresUserAssignments", null, true, null),
        ResponseField.forString("disclosuresGuid", "disclosuresGuid", null, true, null),
        ResponseField.forString("disclosuresName", "disclosuresName", null, true, null),
        ResponseField.forString("disclosuresActionType", "disclosuresActionType", null, true, null),
        ResponseField.forString("disclosuresDueAt", "disclosuresDueAt", null, true, null),
        ResponseField.forString("disclosuresSublabel", "disclosuresSublabel", null, true, null),
        ResponseField.forBoolean("disclosuresCompleted", "disclosuresCompleted", null, true, null)
      )

      /**
       * Each nested lambda names its parameter reader and so hides the outer reader. Every lambda
       * reads through its own parameter.
       */
      operator fun invoke(reader: ResponseReader): Assignment = reader.run {
        // Unlike AusFindingsData.borrowers, actionOptions keeps null list entries, so callers
        // receive a List<ActionOption?>.
        Assignment(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          creator = readObject<Creator>(RESPONSE_FIELDS[1]) { reader -> Creator(reader) },
          actionOptions = readList<ActionOption>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<ActionOption> { reader -> ActionOption(reader) } },
          guid = readString(RESPONSE_FIELDS[3]),
          label = readString(RESPONSE_FIELDS[4]),
          typeLabel = readString(RESPONSE_FIELDS[5]),
          dueDate = readString(RESPONSE_FIELDS[6]),
          subLabel = readString(RESPONSE_FIELDS[7]),
          completed = readBoolean(RESPONSE_FIELDS[8])
        )
      }
    }
  }
}
