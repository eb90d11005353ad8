/*
 * Reads and writes an insurance task fragment of a GraphQL response, through Apollo's
 * ResponseReader and ResponseFieldMarshaller. InsuranceTaskFragment holds a Task only for objects
 * of type LoanDetailsBorrowerTask. The Task holds a Detail, the Detail an Insurance, the Insurance
 * a Policy, and the Policy the Evidence, which carries a route, a completion flag and a title.
 * Each type's marshaller writes its __typename and then its one child, at the indexes its
 * RESPONSE_FIELDS lists. Each invoke reads from those same indexes.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class InsuranceTaskFragment(
  val __typename: String,
  val task: Task?
) : GraphqlFragment {
  /**
   * A null task passes a null marshaller to writeFragment.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@InsuranceTaskFragment.__typename)
    writer.writeFragment(this@InsuranceTaskFragment.task?.marshaller())
  }

  companion object {
    /**
     * The second entry applies only when the object's type is LoanDetailsBorrowerTask.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsBorrowerTask"))))
    )

    /**
     * __typename is forced and throws when missing. A null task from readFragment is kept as null.
     */
    operator fun invoke(reader: ResponseReader): InsuranceTaskFragment = reader.run {
      InsuranceTaskFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        task = readFragment<Task>(RESPONSE_FIELDS[1]) { reader -> Task(reader) }
      )
    }
  }

  /**
   * Property names differ from response names: url holds activationRoute and isComplete holds
   * completed. Renaming a property therefore leaves the response field unchanged.
   */
  data class Evidence(
    val __typename: String,
    val url: String?,
    val isComplete: Boolean?,
    val title: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Evidence.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Evidence.url)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Evidence.isComplete)
      writer.writeString(RESPONSE_FIELDS[3], this@Evidence.title)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("activationRoute", "activationRoute", null, true, null),
        ResponseField.forBoolean("completed", "completed", null, true, null),
        ResponseField.forString("title", "title", null, true, null)
      )

      /**
       * Any field other than __typename may be null. A missing __typename throws.
       */
      operator fun invoke(reader: ResponseReader): Evidence = reader.run {
        Evidence(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          url = readString(RESPONSE_FIELDS[1]),
          isComplete = readBoolean(RESPONSE_FIELDS[2]),
          title = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  data class Policy(
    val __typename: String,
    val evidence: Evidence?
  ) {
    /**
     * evidence is written as a nested object named evidence, or as null when it is absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Policy.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Policy.evidence?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("evidence", "evidence", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Policy = reader.run {
        Policy(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          evidence = Evidence(reader)
        )
      }
    }
  }

  data class Insurance(
    val __typename: String,
    val policy: Policy?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Insurance.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Insurance.policy?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("policy", "policy", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Insurance = reader.run {
        Insurance(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          policy = Policy(reader)
        )
      }
    }
  }

  data class Detail(
    val __typename: String,
    val insurance: Insurance?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Detail.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Detail.insurance?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("insurance", "insurance", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Detail = reader.run {
        Detail(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          insurance = Insurance(reader)
        )
      }
    }
  }

  /**
   * detail is stored under the response field named task, so the response nests a task object
   * inside this fragment's Task.
   */
  data class Task(
    val __typename: String,
    val detail: Detail?
  ) {
    /**
     * Writes detail under the response name task, matching what invoke reads.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Task.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Task.detail?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("task", "task", null, true, null)
      )

      /**
       * detail is read as a nested object and is left null when the response has none.
       */
      operator fun invoke(reader: ResponseReader): Task = reader.run {
        Task(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          detail = readObject<Detail>(RESPONSE_FIELDS[1]) { reader -> Detail(reader) }
        )
      }
    }
  }
}
