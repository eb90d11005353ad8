/*
 * Models a small button with optional label, icon URL, action and link strings. invoke reads them
 * from a ResponseReader and marshaller writes them back, both by index into RESPONSE_FIELDS, so
 * index 0 is __typename and indices 1 to 4 follow the constructor order. The properties are
 * private and are exposed through accessor functions of the same name.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class SmallButton(
  private val __typename: String,
  private val label: String?,
  private val iconUrl: String?,
  private val action: String?,
  private val link: String?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@SmallButton.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@SmallButton.label)
    writer.writeString(RESPONSE_FIELDS[2], this@SmallButton.iconUrl)
    writer.writeString(RESPONSE_FIELDS[3], this@SmallButton.action)
    writer.writeString(RESPONSE_FIELDS[4], this@SmallButton.link)
  }

  fun __typename(): String = __typename

  fun label(): String? = label

  fun iconUrl(): String? = iconUrl

  fun action(): String? = action

  fun link(): String? = link

  companion object {
    /**
     * icon_url is the wire key for iconUrl; every other key equals its property name.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("label", "label", null, true, null),
      ResponseField.forString("icon_url", "icon_url", null, true, null),
      ResponseField.forString("action", "action", null, true, null),
      ResponseField.forString("link", "link", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment SmallButton on SmallButton {\n" +
            "  __typename\n" +
            "  label\n" +
            "  icon_url\n" +
            "  action\n" +
            "  link\n" +
            "}"

    /**
     * Throws via !! only when __typename is missing. For example, a button with just a label
     * yields null iconUrl, action and link.
     */
    operator fun invoke(reader: ResponseReader): SmallButton = reader.run {
      SmallButton(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        label = readString(RESPONSE_FIELDS[1]),
        iconUrl = readString(RESPONSE_FIELDS[2]),
        action = readString(RESPONSE_FIELDS[3]),
        link = readString(RESPONSE_FIELDS[4])
      )
    }
  }
}
