/*
 * Parses the loan progress response into nested values: PageViewHolder holds a Progress, which
 * holds one ProgressDetail, which may hold a Milestone. The top level reads Progress from its own
 * object only when __typename is LoanDetailsLoanProgress. Each lower level reads its child with
 * readObject under a separate key. Every marshaller writes its keys in the order its
 * RESPONSE_FIELDS lists them, so a parsed value can be written back with the same shape.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * The loan progress row as LoanDetailsLoanProgressFragment selects it, under the names that
 * convertLoanProgress reads: count is totalMilestoneCount, canView displayAccessory, progress the
 * milestone (title its status, enabled isCurrentMilestone, isComplete completed) and its
 * milestone the definition (title its name, index its step).
 */
data class PageViewHolder(
  val __typename: String,
  val loanProgress: Progress?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@PageViewHolder.__typename)
    // Progress fields go inline into this writer, because they were read from this object through
    // the conditional fragment.
    writer.writeFragment(this@PageViewHolder.loanProgress?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsLoanProgress"))))
    )

    operator fun invoke(reader: ResponseReader): PageViewHolder = reader.run {
      PageViewHolder(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        loanProgress = readFragment<Progress>(RESPONSE_FIELDS[1]) { reader -> Progress(reader) }
      )
    }
  }

  data class Milestone(
    val __typename: String,
    val title: String?,
    val description: String?,
    val index: Int?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Milestone.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Milestone.title)
      writer.writeString(RESPONSE_FIELDS[2], this@Milestone.description)
      writer.writeInt(RESPONSE_FIELDS[3], this@Milestone.index)
    }

    companion object {
      /**
       * Index i here is used by both the i-th write in marshaller and the i-th read in invoke, so
       * entries must move together. index is read as an Int from step.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forInt("step", "step", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Milestone = reader.run {
        Milestone(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          description = readString(RESPONSE_FIELDS[2]),
          index = readInt(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  data class ProgressDetail(
    val __typename: String,
    val title: String?,
    val enabled: Boolean?,
    val isComplete: Boolean?,
    val milestone: Milestone?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@ProgressDetail.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@ProgressDetail.title)
      // Both flags are nullable: a missing isCurrentMilestone or completed yields null, not false.
      writer.writeBoolean(RESPONSE_FIELDS[2], this@ProgressDetail.enabled)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@ProgressDetail.isComplete)
      // milestone is optional, so a null milestone passes a null marshaller to writeObject for
      // loan_milestone_definition.
      writer.writeObject(RESPONSE_FIELDS[4], this@ProgressDetail.milestone?.marshaller())
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("status", "status", null, true, null),
        ResponseField.forBoolean("isCurrentMilestone", "isCurrentMilestone", null, true, null),
        ResponseField.forBoolean("completed", "completed", null, true, null),
        ResponseField.forObject("loan_milestone_definition", "loan_milestone_definition", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): ProgressDetail = reader.run {
        ProgressDetail(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          enabled = readBoolean(RESPONSE_FIELDS[2]),
          isComplete = readBoolean(RESPONSE_FIELDS[3]),
          milestone = readObject<Milestone>(RESPONSE_FIELDS[4]) { reader -> Milestone(reader) }
        )
      }
    }
  }

  data class Progress(
    val __typename: String,
    val canUpload: Boolean?,
    val canView: Boolean?,
    val count: Int?,
    val progress: ProgressDetail,
    val subtitle: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Progress.__typename)
      writer.writeBoolean(RESPONSE_FIELDS[1], this@Progress.canUpload)
      writer.writeBoolean(RESPONSE_FIELDS[2], this@Progress.canView)
      writer.writeInt(RESPONSE_FIELDS[3], this@Progress.count)
      // progress is non-null, so its marshaller is called directly, and the detail is nested under
      // the milestone key.
      writer.writeObject(RESPONSE_FIELDS[4], this@Progress.progress.marshaller())
      writer.writeString(RESPONSE_FIELDS[5], this@Progress.subtitle)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forBoolean("canUpload", "canUpload", null, true, null),
        ResponseField.forBoolean("displayAccessory", "displayAccessory", null, true, null),
        ResponseField.forInt("totalMilestoneCount", "totalMilestoneCount", null, true, null),
        ResponseField.forObject("milestone", "milestone", null, false, null),
        ResponseField.forString("subtitle", "subtitle", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Progress = reader.run {
        Progress(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          canUpload = readBoolean(RESPONSE_FIELDS[1]),
          canView = readBoolean(RESPONSE_FIELDS[2]),
          count = readInt(RESPONSE_FIELDS[3]),
          progress = readObject<ProgressDetail>(RESPONSE_FIELDS[4]) { reader -> ProgressDetail(reader) }!!,
          subtitle = readString(RESPONSE_FIELDS[5])
        )
      }
    }
  }
}
