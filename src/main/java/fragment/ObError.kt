/*
 * Carries an error with an optional message, label and type. invoke reads it from a
 * ResponseReader, and marshaller writes it back in the same RESPONSE_FIELDS order. The type field
 * travels as an enum string: reading converts it to ResponseTypes, and writing emits the enum's
 * rawValue.
 */
package fragment

import com.apollographql.apollo.api.GraphqlFragment
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType
import type.ResponseTypes

data class ObError(
  val __typename: String,
  val message: String?,
  val label: String?,
  val errorType: ResponseTypes?
) : GraphqlFragment {
  override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
    writer.writeString(RESPONSE_FIELDS[0], this@ObError.__typename)
    writer.writeString(RESPONSE_FIELDS[1], this@ObError.message)
    writer.writeString(RESPONSE_FIELDS[2], this@ObError.label)
    // A null errorType writes null rather than a raw string.
    writer.writeString(RESPONSE_FIELDS[3], this@ObError.errorType?.rawValue)
  }

  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forString("message", "message", null, true, null),
      ResponseField.forString("label", "label", null, true, null),
      ResponseField.forEnum("type", "type", null, true, null)
    )

    /**
     * A missing type yields null without calling safeValueOf; only a present string is converted.
     */
    operator fun invoke(reader: ResponseReader): ObError = reader.run {
      ObError(
        __typename = readString(RESPONSE_FIELDS[0])!!,
        message = readString(RESPONSE_FIELDS[1]),
        label = readString(RESPONSE_FIELDS[2]),
        errorType = readString(RESPONSE_FIELDS[3])?.let { ResponseTypes.safeValueOf(it) }
      )
    }
  }
}
