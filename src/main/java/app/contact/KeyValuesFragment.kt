/*
 * Maps a key-values fragment of a GraphQL response to Kotlin types and back, through Apollo's
 * ResponseReader and ResponseFieldMarshaller. KeyValuesFragment reads __typename and, only for
 * LoanDetailsKeyValues objects, a KeyValues. KeyValues reads the list in the keyValues response
 * field into Items, each with an optional key, value and type string. Each marshaller writes the
 * fields its invoke reads, at the same RESPONSE_FIELDS indexes.
 */
package app.contact

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class KeyValuesFragment(
  val __typename: String,
  val keyValues: KeyValues?
) : GraphqlFragment {
  /**
   * A null keyValues passes a null marshaller to writeFragment.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@KeyValuesFragment.__typename)
    writer.writeFragment(this@KeyValuesFragment.keyValues?.marshaller())
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDetailsKeyValues"))))
    )

    operator fun invoke(reader: ResponseReader): KeyValuesFragment = reader.run {
      KeyValuesFragment(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        keyValues = readFragment<KeyValues>(RESPONSE_FIELDS[1]) { reader -> KeyValues(reader) }
      )
    }
  }

  /**
   * Every string other than __typename may be null, so an item that has only a key still reads.
   */
  data class Item(
    val __typename: String,
    val key: String?,
    val value: String?,
    val type: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Item.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Item.key)
      writer.writeString(RESPONSE_FIELDS[2], this@Item.value)
      writer.writeString(RESPONSE_FIELDS[3], this@Item.type)
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("key", "key", null, true, null),
        ResponseField.forString("value", "value", null, true, null),
        ResponseField.forString("type", "type", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Item = reader.run {
        Item(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          key = readString(RESPONSE_FIELDS[1]),
          value = readString(RESPONSE_FIELDS[2]),
          type = readString(RESPONSE_FIELDS[3])
        )
      }
    }
  }

  data class KeyValues(
    val __typename: String,
    val items: List<Item>
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@KeyValues.__typename)
      // Each item is written as its own object.
      writer.writeList(RESPONSE_FIELDS[1], this@KeyValues.items) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("keyValues", "keyValues", null, false, null)
      )

      /**
       * The list is read from the keyValues field. A missing list or any null element throws, so
       * [item, null] fails the whole read rather than returning one item.
       */
      operator fun invoke(reader: ResponseReader): KeyValues = reader.run {
        KeyValues(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          items = readList<Item>(RESPONSE_FIELDS[1]) { reader -> reader.readObject<Item> { reader -> Item(reader) } }?.map { it!! }!!
        )
      }
    }
  }
}
