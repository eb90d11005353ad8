/*
 * Converts the findings messages between Apollo response readers and marshallers. SELECTION builds
 * the query text for those messages. Findings reads each category as a list of Entry; each Entry
 * wraps an Item, and each Item wraps a Message. A Message holds its header, factors and sections
 * as Text and Section values. Each type's marshaller writes the same fields its invoke reads, at
 * the same FIELDS indexes.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader

/**
 * The findings messages of a DU finding (field `messages` of AusFindingsData), as the findings
 * service (Hermes) returns them: four categories, each a list of entries wrapping one message.
 */
object HermesResponse {
  /** Selection set of `messages` in the AusFindingsData fragment. */
  val SELECTION: String = run {
    // This message selection is shared by all four categories, so the result has the shape { risks
    // { item { message { ... } } } strengths { item ... } ... } with four identical
    // sub-selections. A field added here is requested in every category.
    val message = "{ item { message { key type message_id category header { text } factors { text } sections { cells { text } } } } }"
    "{ risks $message strengths $message conditions $message observations $message }"
  }

  /**
   * Every property is nullable, so a message that lacks any of these fields still reads. The
   * response field message_id maps to messageId.
   */
  data class Message(
    val key: String?,
    val type: String?,
    val messageId: Int?,
    val category: String?,
    val header: Text?,
    val factors: List<Text>?,
    val sections: List<Section>?
  ) {
    /**
     * Writes the seven fields in FIELDS order. A null list is written as null, because the lambda
     * skips its forEach when value is null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(FIELDS[0], key)
      writer.writeString(FIELDS[1], type)
      writer.writeInt(FIELDS[2], messageId)
      writer.writeString(FIELDS[3], category)
      writer.writeObject(FIELDS[4], header?.marshaller())
      writer.writeList(FIELDS[5], factors) { value, w -> value?.forEach { w.writeObject(it.marshaller()) } }
      writer.writeList(FIELDS[6], sections) { value, w -> value?.forEach { w.writeObject(it.marshaller()) } }
    }

    companion object {
      private val FIELDS = arrayOf(
        ResponseField.forString("key", "key", null, true, null),
        ResponseField.forString("type", "type", null, true, null),
        ResponseField.forInt("message_id", "message_id", null, true, null),
        ResponseField.forString("category", "category", null, true, null),
        ResponseField.forObject("header", "header", null, true, null),
        ResponseField.forList("factors", "factors", null, true, null),
        ResponseField.forList("sections", "sections", null, true, null)
      )

      /**
       * factors and sections drop null elements with filterNotNull instead of failing, so [t1,
       * null, t2] becomes [t1, t2]. A missing list stays null.
       */
      operator fun invoke(reader: ResponseReader): Message = reader.run {
        Message(
          key = readString(FIELDS[0]),
          type = readString(FIELDS[1]),
          messageId = readInt(FIELDS[2]),
          category = readString(FIELDS[3]),
          header = readObject<Text>(FIELDS[4]) { Text(it) },
          factors = readList<Text>(FIELDS[5]) { it.readObject<Text> { r -> Text(r) } }?.filterNotNull(),
          sections = readList<Section>(FIELDS[6]) { it.readObject<Section> { r -> Section(r) } }?.filterNotNull()
        )
      }
    }
  }

  /** A header, factor or table cell: one line of text. */
  data class Text(val text: String?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer -> writer.writeString(FIELDS[0], text) }

    companion object {
      private val FIELDS = arrayOf(ResponseField.forString("text", "text", null, true, null))

      operator fun invoke(reader: ResponseReader): Text = Text(reader.readString(FIELDS[0]))
    }
  }

  /** A table row; the first section of a message holds the header cells. */
  data class Section(val cells: List<Text>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(FIELDS[0], cells) { value, w -> value?.forEach { w.writeObject(it.marshaller()) } }
    }

    companion object {
      private val FIELDS = arrayOf(ResponseField.forList("cells", "cells", null, true, null))

      /**
       * A missing cells list stays null, and null cells are dropped.
       */
      operator fun invoke(reader: ResponseReader): Section =
        Section(reader.readList<Text>(FIELDS[0]) { it.readObject<Text> { r -> Text(r) } }?.filterNotNull())
    }
  }

  object AusFindingsData {
    data class Findings(
      val risks: List<Entry>?,
      val strengths: List<Entry>?,
      val conditions: List<Entry>?,
      val observations: List<Entry>?
    ) {
      /**
       * Pairs each list with FIELDS[i] by position: risks is 0, strengths 1, conditions 2 and
       * observations 3.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        listOf(risks, strengths, conditions, observations).forEachIndexed { i, entries ->
          writer.writeList(FIELDS[i], entries) { value, w -> value?.forEach { w.writeObject(it.marshaller()) } }
        }
      }

      companion object {
        /**
         * Built by mapping the four names in order, so the order of this list fixes the index that
         * each category uses in marshaller and invoke. All four lists are optional.
         */
        private val FIELDS = arrayOf("risks", "strengths", "conditions", "observations")
          .map { ResponseField.forList(it, it, null, true, null) }

        operator fun invoke(reader: ResponseReader): Findings {
          // Each category is read on its own. A missing category becomes null and null entries are
          // dropped, so lists[2] is always the conditions list.
          val lists = FIELDS.map { field -> reader.readList<Entry>(field) { it.readObject<Entry> { r -> Entry(r) } }?.filterNotNull() }
          return Findings(lists[0], lists[1], lists[2], lists[3])
        }
      }
    }

    data class Entry(val item: Item) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer -> writer.writeObject(FIELDS[0], item.marshaller()) }

      companion object {
        private val FIELDS = arrayOf(ResponseField.forObject("item", "item", null, false, null))

        /**
         * item is required: a null item throws, and that fails the read of the whole category.
         */
        operator fun invoke(reader: ResponseReader): Entry = Entry(reader.readObject<Item>(FIELDS[0]) { Item(it) }!!)
      }
    }

    data class Item(val message: Message) {
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer -> writer.writeObject(FIELDS[0], message.marshaller()) }

      companion object {
        private val FIELDS = arrayOf(ResponseField.forObject("message", "message", null, false, null))

        /**
         * message is forced in the same way, so an item without a message throws.
         */
        operator fun invoke(reader: ResponseReader): Item = Item(reader.readObject<Message>(FIELDS[0]) { Message(it) }!!)
      }
    }
  }
}
