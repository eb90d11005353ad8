/*
 * Converts one GraphQL response object into an AddTaskFragment and writes it back out. The
 * companion invoke reads the required __typename, then reads a Task from the same object through a
 * fragment field conditioned on the type LoanDetailsAddLoanTask. marshaller reverses this and
 * writes the task's fields into that same object rather than under a key of their own.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class AddTaskFragment(
  val __typename: String,
  val task: Task?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@AddTaskFragment.__typename)
    // A null task gives a null marshaller here, so only __typename is written.
    writer.writeFragment(this@AddTaskFragment.task?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsAddLoanTask"))))
    )

    operator fun invoke(reader: ResponseReader): AddTaskFragment = reader.run {
      // __typename is declared non-optional and read with !!, so a response without it throws
      // here.
      AddTaskFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        task = readFragment<Task>(RESPONSE_FIELDS[1]) { reader -> Task(reader) }
      )
    }
  }

  data class Task(
    val __typename: String,
    val guid: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Task.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Task.guid)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * guid is filled from the response key title, not from a key named guid, and marshaller
       * writes it back under title.
       */
      operator fun invoke(reader: ResponseReader): Task = reader.run {
        Task(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          guid = readString(RESPONSE_FIELDS[1])
        )
      }
    }
  }
}
