/*
 * Reads a loan task response into nested values. LoanTaskFragment checks that the object is a
 * LoanDetailsLoanTask and, if so, reads a Task from it. Task requires a child object under the key
 * task, read as a TaskItem. TaskItem reads its __typename and then, from the same reader, all six
 * fragments into Fields. Each marshaller mirrors its reader, so writing a parsed value back emits
 * the same keys: type name first, then nested objects or inline fragments.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanTaskFragment(
  val __typename: String,
  val task: Task?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@LoanTaskFragment.__typename)
    // Task is written inline, because invoke read it from this same object through the conditional
    // fragment.
    writer.writeFragment(this@LoanTaskFragment.task?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanTask"))))
    )

    operator fun invoke(reader: ResponseReader): LoanTaskFragment = reader.run {
      LoanTaskFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        task = readFragment<Task>(RESPONSE_FIELDS[1]) { reader -> Task(reader) }
      )
    }
  }

  data class TaskItem(
    val __typename: String,
    val fields: Fields
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@TaskItem.__typename)
      // Fields writes straight into this writer, not under a child key, because Fields(reader)
      // read its fragments from the TaskItem object itself.
      this@TaskItem.fields.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): TaskItem = reader.run {
        TaskItem(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fields = Fields(reader)
        )
      }
    }

    data class Fields(
      val disclosureAssignmentFragment: DisclosureAssignmentFragment,
      val loanDocFolderFragment: LoanDocFolderFragment,
      val customFormRequestFragment: CustomFormRequestFragment,
      val addTaskFragment: AddTaskFragment,
      val loanDocFragment: LoanDocFragment,
      val loanContinueFragment: LoanContinueFragment
    ) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fields.disclosureAssignmentFragment.marshaller())
        writer.writeFragment(this@Fields.loanDocFolderFragment.marshaller())
        writer.writeFragment(this@Fields.customFormRequestFragment.marshaller())
        writer.writeFragment(this@Fields.addTaskFragment.marshaller())
        writer.writeFragment(this@Fields.loanDocFragment.marshaller())
        writer.writeFragment(this@Fields.loanContinueFragment.marshaller())
      }

      companion object {
        /**
         * There are six entries with no type condition, one per fragment, in the order invoke uses
         * them. Any type filtering happens inside each fragment's own reader; for example,
         * LoanDocFolderFragment leaves folder null unless the type matches.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null)
        )

        operator fun invoke(reader: ResponseReader): Fields = Fields(
          disclosureAssignmentFragment = reader.readFragment<DisclosureAssignmentFragment>(RESPONSE_FIELDS[0]) { reader -> DisclosureAssignmentFragment(reader) }!!,
          loanDocFolderFragment = reader.readFragment<LoanDocFolderFragment>(RESPONSE_FIELDS[1]) { reader -> LoanDocFolderFragment(reader) }!!,
          customFormRequestFragment = reader.readFragment<CustomFormRequestFragment>(RESPONSE_FIELDS[2]) { reader -> CustomFormRequestFragment(reader) }!!,
          addTaskFragment = reader.readFragment<AddTaskFragment>(RESPONSE_FIELDS[3]) { reader -> AddTaskFragment(reader) }!!,
          loanDocFragment = reader.readFragment<LoanDocFragment>(RESPONSE_FIELDS[4]) { reader -> LoanDocFragment(reader) }!!,
          loanContinueFragment = reader.readFragment<LoanContinueFragment>(RESPONSE_FIELDS[5]) { reader -> LoanContinueFragment(reader) }!!
        )
      }
    }
  }

  data class Task(
    val __typename: String,
    val task: TaskItem
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Task.__typename)
      // writeObject nests the TaskItem under the task key, mirroring the readObject in invoke.
      writer.writeObject(RESPONSE_FIELDS[1], this@Task.task.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("task", "task", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Task = reader.run {
        Task(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          task = readObject<TaskItem>(RESPONSE_FIELDS[1]) { reader -> TaskItem(reader) }!!
        )
      }
    }
  }
}
