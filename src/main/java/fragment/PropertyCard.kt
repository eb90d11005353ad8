/*
 * Models a property card made of seven optional display strings plus __typename. invoke reads each
 * field from a ResponseReader by its index in RESPONSE_FIELDS, and marshaller writes them back
 * under the same indices, so the array order binds both methods. The constructor properties are
 * private and are read through accessor functions of the same name. FRAGMENT_DEFINITION holds the
 * matching query text with snake_case keys.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class PropertyCard(
  private val __typename: String,
  private val title: String?,
  private val subtitle: String?,
  private val imageUrl: String?,
  private val details: String?,
  private val actionLabel: String?,
  private val link: String?,
  private val status: String?
) : GraphqlFragment {
  /**
   * Every field goes through writeString, including image_url and link, because none is declared
   * as a custom scalar.
   */
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@PropertyCard.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@PropertyCard.title)
    writer.writeString(RESPONSE_FIELDS[2], this@PropertyCard.subtitle)
    writer.writeString(RESPONSE_FIELDS[3], this@PropertyCard.imageUrl)
    writer.writeString(RESPONSE_FIELDS[4], this@PropertyCard.details)
    writer.writeString(RESPONSE_FIELDS[5], this@PropertyCard.actionLabel)
    writer.writeString(RESPONSE_FIELDS[6], this@PropertyCard.link)
    writer.writeString(RESPONSE_FIELDS[7], this@PropertyCard.status)
  }

  /**
   * These accessors exist because the constructor properties are private; they return the stored
   * values unchanged.
   */
  fun __typename(): String = __typename

  fun title(): String? = title

  fun subtitle(): String? = subtitle

  fun imageUrl(): String? = imageUrl

  fun details(): String? = details

  fun actionLabel(): String? = actionLabel

  fun link(): String? = link

  fun status(): String? = status

  companion object {
    /**
     * Response keys are snake_case (image_url, action_label) while the properties are camelCase,
     * so the string here, not the property name, sets the key that is read and written.
     */
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("title", "title", null, true, null),
      ResponseField.forString("subtitle", "subtitle", null, true, null),
      ResponseField.forString("image_url", "image_url", null, true, null),
      ResponseField.forString("details", "details", null, true, null),
      ResponseField.forString("action_label", "action_label", null, true, null),
      ResponseField.forString("link", "link", null, true, null),
      ResponseField.forString("status", "status", null, true, null)
    )

    val FRAGMENT_DEFINITION: String = 
            "fragment PropertyCard on PropertyCard {\n" +
            "  __typename\n" +
            "  title\n" +
            "  subtitle\n" +
            "  image_url\n" +
            "  details\n" +
            "  action_label\n" +
            "  link\n" +
            "  status\n" +
            "}"

    /**
     * Only __typename is forced with !!; a card with every display field absent still builds, with
     * seven null properties.
     */
    operator fun invoke(reader: ResponseReader): PropertyCard = reader.run {
      PropertyCard(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        title = readString(RESPONSE_FIELDS[1]),
        subtitle = readString(RESPONSE_FIELDS[2]),
        imageUrl = readString(RESPONSE_FIELDS[3]),
        details = readString(RESPONSE_FIELDS[4]),
        actionLabel = readString(RESPONSE_FIELDS[5]),
        link = readString(RESPONSE_FIELDS[6]),
        status = readString(RESPONSE_FIELDS[7])
      )
    }
  }
}
