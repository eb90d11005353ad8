/*
 * Converts a titled group of items between Apollo response readers and writers and Kotlin objects.
 * Each `Item` keeps its `__typename` plus a `Fragments` holder read from the same response object.
 * The holder's four optional slots are filled only for the concrete types their type conditions
 * name. Writing reverses the path: the group writes its list, each item writes its typename, and
 * then its fragments write into that same item object.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

/**
 * The fields are private and exposed through accessor functions. `items` must be present, but
 * `title` may be null.
 */
data class ContextGroup(
  private val __typename: String,
  private val title: String?,
  private val items: List<Item>
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ContextGroup.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@ContextGroup.title)
    writer.writeList(RESPONSE_FIELDS[2], this@ContextGroup.items) { value, listItemWriter ->
      value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
    }
  }

  fun __typename(): String = __typename

  fun title(): String? = title

  fun items(): List<Item> = items

  /**
   * The `items` entry is non-nullable, matching the `!!` applied to the list in `invoke`.
   */
  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forList("items", "items", null, false, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment ContextGroup on ContextGroup {\n" +
            "  __typename\n" +
            "  title\n" +
            "  items {\n" +
            "    __typename\n" +
            "    ...Title\n" +
            "    ...Spacer\n" +
            "    ...PropertyCard\n" +
            "    ...SmallButton\n" +
            "  }\n" +
            "}"

    /**
     * If the `items` list is missing, or any element in it is null, the read throws a
     * NullPointerException.
     */
    operator fun invoke(reader: ResponseReader): ContextGroup = reader.run {
      ContextGroup(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        title = readString(RESPONSE_FIELDS[1]),
        items = readList<Item>(RESPONSE_FIELDS[2]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }?.map { it!! }!!
      )
    }
  }

  /**
   * An item has no fields of its own beyond `__typename`. Its content comes only through
   * `fragments`.
   */
  data class Item(
    private val __typename: String,
    private val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      // Fragments are marshalled with the item's own writer, so their fields land inside the item
      // object rather than under a nested key.
      this@Item.fragments.marshaller().marshal(writer)
    }

    fun __typename(): String = __typename

    fun fragments(): Fragments = fragments

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * `Fragments(reader)` receives the same reader positioned on this item, so the fragments
       * read from the item's own fields.
       */
      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    /**
     * Each slot is non-null only when the item's `__typename` matches that fragment's type
     * condition. For example, a `Spacer` item fills `spacer` and leaves the other three null.
     */
    data class Fragments(
      private val title: Title?,
      private val spacer: Spacer?,
      private val propertyCard: PropertyCard?,
      private val smallButton: SmallButton?
    ) {
      fun title(): Title? = title

      fun spacer(): Spacer? = spacer

      fun propertyCard(): PropertyCard? = propertyCard

      fun smallButton(): SmallButton? = smallButton

      /**
       * Slots that are null pass a null marshaller to `writeFragment`.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.title?.marshaller())
        writer.writeFragment(this@Fragments.spacer?.marshaller())
        writer.writeFragment(this@Fragments.propertyCard?.marshaller())
        writer.writeFragment(this@Fragments.smallButton?.marshaller())
      }

      companion object {
        /**
         * All four entries are keyed on `__typename` and differ only by their type condition,
         * which is what selects the fragment that applies.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("PropertyCard")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SmallButton"))))
        )

        /**
         * Each `readFragment` call uses the entry at the same index, so this order must match the
         * array above.
         */
        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          title = reader.readFragment<Title>(RESPONSE_FIELDS[0]) { reader -> Title(reader) },
          spacer = reader.readFragment<Spacer>(RESPONSE_FIELDS[1]) { reader -> Spacer(reader) },
          propertyCard = reader.readFragment<PropertyCard>(RESPONSE_FIELDS[2]) { reader -> PropertyCard(reader) },
          smallButton = reader.readFragment<SmallButton>(RESPONSE_FIELDS[3]) { reader -> SmallButton(reader) }
        )
      }
    }
  }
}
