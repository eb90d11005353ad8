/*
 * Reads and writes a conditional group of loan-detail rows in a GraphQL response, through Apollo's
 * ResponseReader and ResponseFieldMarshaller. GroupFragment.invoke reads __typename and then a
 * Group, but only for objects of type LoanDetailsGroup. The Group reads a title and the rows list,
 * and each row becomes an Item whose Fields reads eleven other fragments from that same row
 * object. Each marshaller writes the fields its invoke reads, in the same order. Each
 * RESPONSE_FIELDS array is used by position, so every read, every write and every array entry must
 * stay at matching indexes.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class GroupFragment(
  val __typename: String,
  val group: Group?
) : GraphqlFragment {
  /**
   * Writes __typename first, then the group as a fragment on the same object. A null group passes
   * a null marshaller to writeFragment.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@GroupFragment.__typename)
    writer.writeFragment(this@GroupFragment.group?.marshaller())
  }

  companion object {
    /**
     * Index 0 is the required __typename. Index 1 is a fragment that a type condition limits to
     * objects whose type is LoanDetailsGroup.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsGroup"))))
    )

    /**
     * A response without __typename throws at the !!. The result of readFragment for the group is
     * stored as it is, so GroupFragment can hold group = null.
     */
    operator fun invoke(reader: ResponseReader): GroupFragment = reader.run {
      GroupFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        group = readFragment<Group>(RESPONSE_FIELDS[1]) { reader -> Group(reader) }
      )
    }
  }

  /**
   * One row of a group: its __typename plus the set of fragments that Fields reads from the same
   * row object.
   */
  data class Item(
    val __typename: String,
    val fields: Fields
  ) {
    /**
     * Fields is marshalled straight into this writer, not as a nested object. This matches invoke,
     * which passes the same reader on to Fields.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      this@Item.fields.marshaller().marshal(writer)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fields = Fields(reader)
        )
      }
    }

    /**
     * Each property is one fragment read from the row, in the order of RESPONSE_FIELDS below.
     * Unlike the row type in LoanDetailsItemsFragment, it has no GroupFragment property, so the
     * rows of a group read no nested group.
     */
    data class Fields(
      val loanApplicationStatusFragment: LoanApplicationStatusFragment,
      val dividerFragment: DividerFragment,
      val insuranceTask: InsuranceTaskFragment,
      val keyValuesFragment: KeyValuesFragment,
      val loanTaskFragment: LoanTaskFragment,
      val loanDetailsGrantOrRevokeAccessFragment: LoanDetailsGrantOrRevokeAccessFragment,
      val loanProgressFragment: PageViewHolder,
      val uploadButtonsFragment: UploadButtonsFragment,
      val buttonFragment: ButtonFragment,
      val loanDetailsHeaderFragment: LoanDetailsHeaderFragment,
      val requestInfoFragment: RequestInfoFragment
    ) {
      /**
       * Writes the eleven fragments in the same order that invoke reads them.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fields.loanApplicationStatusFragment.marshaller())
        writer.writeFragment(this@Fields.dividerFragment.marshaller())
        writer.writeFragment(this@Fields.insuranceTask.marshaller())
        writer.writeFragment(this@Fields.keyValuesFragment.marshaller())
        writer.writeFragment(this@Fields.loanTaskFragment.marshaller())
        writer.writeFragment(this@Fields.loanDetailsGrantOrRevokeAccessFragment.marshaller())
        writer.writeFragment(this@Fields.loanProgressFragment.marshaller())
        writer.writeFragment(this@Fields.uploadButtonsFragment.marshaller())
        writer.writeFragment(this@Fields.buttonFragment.marshaller())
        writer.writeFragment(this@Fields.loanDetailsHeaderFragment.marshaller())
        writer.writeFragment(this@Fields.requestInfoFragment.marshaller())
      }

      companion object {
        /**
         * Eleven unconditional fragment entries, each tied to a property by its position and not
         * by its name. Adding a fragment means adding an entry here, a property, a read in invoke
         * and a write in marshaller, all at the same index.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null),
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Every readFragment result is forced with !!. A null for any of the eleven fragments
         * makes the row, and so the whole group, fail with a NullPointerException.
         * LoanDetailsGrantOrRevokeAccessFragment and LoanDetailsHeaderFragment are built through
         * map; the other fragments are built through invoke.
         */
        operator fun invoke(reader: ResponseReader): Fields = Fields(
          loanApplicationStatusFragment = reader.readFragment<LoanApplicationStatusFragment>(RESPONSE_FIELDS[0]) { reader -> LoanApplicationStatusFragment(reader) }!!,
          dividerFragment = reader.readFragment<DividerFragment>(RESPONSE_FIELDS[1]) { reader -> DividerFragment(reader) }!!,
          insuranceTask = reader.readFragment<InsuranceTaskFragment>(RESPONSE_FIELDS[2]) { reader -> InsuranceTaskFragment(reader) }!!,
          keyValuesFragment = reader.readFragment<KeyValuesFragment>(RESPONSE_FIELDS[3]) { reader -> KeyValuesFragment(reader) }!!,
          loanTaskFragment = reader.readFragment<LoanTaskFragment>(RESPONSE_FIELDS[4]) { reader -> LoanTaskFragment(reader) }!!,
          loanDetailsGrantOrRevokeAccessFragment = reader.readFragment<LoanDetailsGrantOrRevokeAccessFragment>(RESPONSE_FIELDS[5]) { reader -> LoanDetailsGrantOrRevokeAccessFragment.map(reader) }!!,
          loanProgressFragment = reader.readFragment<PageViewHolder>(RESPONSE_FIELDS[6]) { reader -> PageViewHolder(reader) }!!,
          uploadButtonsFragment = reader.readFragment<UploadButtonsFragment>(RESPONSE_FIELDS[7]) { reader -> UploadButtonsFragment(reader) }!!,
          buttonFragment = reader.readFragment<ButtonFragment>(RESPONSE_FIELDS[8]) { reader -> ButtonFragment(reader) }!!,
          loanDetailsHeaderFragment = reader.readFragment<LoanDetailsHeaderFragment>(RESPONSE_FIELDS[9]) { reader -> LoanDetailsHeaderFragment.map(reader) }!!,
          requestInfoFragment = reader.readFragment<RequestInfoFragment>(RESPONSE_FIELDS[10]) { reader -> RequestInfoFragment(reader) }!!
        )
      }
    }
  }

  /**
   * The body of the group: a type name, an optional title and its rows, which come from the
   * response field named rows.
   */
  data class Group(
    val __typename: String,
    val title: String?,
    val items: List<Item>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Group.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Group.title)
      // Each row is written as its own object through Item.marshaller.
      writer.writeList(RESPONSE_FIELDS[2], this@Group.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("title", "title", null, true, null),
        ResponseField.forList("rows", "rows", null, false, null)
      )

      /**
       * title may be null, but the rows list is forced twice. A missing list throws, and so does
       * any null element: rows [a, null] fails rather than giving one item.
       */
      operator fun invoke(reader: ResponseReader): Group = reader.run {
        Group(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          title = readString(RESPONSE_FIELDS[1]),
          items = readList<Item>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }?.map { it!! }!!
        )
      }
    }
  }
}
