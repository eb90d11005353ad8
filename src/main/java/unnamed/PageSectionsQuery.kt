/*
 * Builds and decodes the pageSections GraphQL query, which takes no variables and returns a list
 * of page sections, each of one of five kinds. Data reads the list. Each PageSection reads its
 * __typename and then hands the same reader to Fragments, which fills in only the fragments whose
 * type condition matches that typename. The query text is assembled from the fragment classes' own
 * FRAGMENT_DEFINITION strings, so their selections and this document stay in step. The query class
 * holds no state of its own.
 */
package unnamed

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.OperationName
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer
import com.apollographql.apollo.api.internal.QueryDocumentMinifier
import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import okio.ByteString
import type.CustomType
import unnamed.ApolloQuery
import fragment.ContextGroup
import fragment.PropertyCard
import fragment.SmallButton
import fragment.Spacer
import fragment.Title

class PageSectionsQuery : ApolloQuery<PageSectionsQuery.Data, PageSectionsQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  /**
   * QUERY_DOCUMENT declares no variables, so the library's shared empty set is returned.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val pageSections: List<PageSection>?
  ) : Operation.Data {
    // A null list writes nothing; each section is written as an object holding __typename plus its
    // fragment fields.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeList(RESPONSE_FIELDS[0], this@Data.pageSections) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it?.marshaller()) }
      }
    }

    fun pageSections(): List<PageSection>? = pageSections

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forList("pageSections", "pageSections", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          pageSections = readList<PageSection>(RESPONSE_FIELDS[0]) { reader -> reader.readObject<PageSection> { reader -> PageSection(reader) } }?.map { it!! }
        )
      }
    }
  }

  data class PageSection(
    private val __typename: String,
    private val fragments: Fragments
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@PageSection.__typename)
      // Fragment fields go onto the same writer as __typename, matching how Fragments.invoke reads
      // them from the section's own reader.
      this@PageSection.fragments.marshaller().marshal(writer)
    }

    fun __typename(): String = __typename

    fun fragments(): Fragments = fragments

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      operator fun invoke(reader: ResponseReader): PageSection = reader.run {
        PageSection(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          fragments = Fragments(reader)
        )
      }
    }

    /**
     * Each field is set only when the section's __typename passes that field's type condition.
     * Example: a section whose __typename is "Spacer" decodes to Fragments(title = null, spacer =
     * Spacer(...), propertyCard = null, smallButton = null, contextGroup = null).
     */
    data class Fragments(
      private val title: Title?,
      private val spacer: Spacer?,
      private val propertyCard: PropertyCard?,
      private val smallButton: SmallButton?,
      private val contextGroup: ContextGroup?
    ) {
      fun title(): Title? = title

      fun spacer(): Spacer? = spacer

      fun propertyCard(): PropertyCard? = propertyCard

      fun smallButton(): SmallButton? = smallButton

      fun contextGroup(): ContextGroup? = contextGroup

      /**
       * Passes each fragment's marshaller, or null for kinds that were not decoded, to
       * writeFragment in the same order as RESPONSE_FIELDS.
       */
      fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
        writer.writeFragment(this@Fragments.title?.marshaller())
        writer.writeFragment(this@Fragments.spacer?.marshaller())
        writer.writeFragment(this@Fragments.propertyCard?.marshaller())
        writer.writeFragment(this@Fragments.smallButton?.marshaller())
        writer.writeFragment(this@Fragments.contextGroup?.marshaller())
      }

      companion object {
        /**
         * Each entry uses the __typename key with a type condition naming one GraphQL type, and
         * the index used in invoke must line up with the condition for that fragment.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Title")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("Spacer")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("PropertyCard")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("SmallButton")))),
          ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("ContextGroup"))))
        )

        operator fun invoke(reader: ResponseReader): Fragments = Fragments(
          title = reader.readFragment<Title>(RESPONSE_FIELDS[0]) { reader -> Title(reader) },
          spacer = reader.readFragment<Spacer>(RESPONSE_FIELDS[1]) { reader -> Spacer(reader) },
          propertyCard = reader.readFragment<PropertyCard>(RESPONSE_FIELDS[2]) { reader -> PropertyCard(reader) },
          smallButton = reader.readFragment<SmallButton>(RESPONSE_FIELDS[3]) { reader -> SmallButton(reader) },
          contextGroup = reader.readFragment<ContextGroup>(RESPONSE_FIELDS[4]) { reader -> ContextGroup(reader) }
        )
      }
    }
  }

  companion object {
    /**
     * Returned by operationId(); with persisted queries, the composer can send it in place of the
     * full document text.
     */
    val OPERATION_ID: String = "a652324d80483010e9fa1fd8e821592e5086ce4941f199d5a7dbe325675f3a70"

    /**
     * Each ...Name spread needs its fragment definition in the same document, so all five
     * FRAGMENT_DEFINITION strings are appended after the operation, separated by newlines.
     */
    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query pageSections {\n" +
        "  pageSections {\n" +
        "    __typename\n" +
        "    ...Title\n" +
        "    ...Spacer\n" +
        "    ...PropertyCard\n" +
        "    ...SmallButton\n" +
        "    ...ContextGroup\n" +
        "  }\n" +
        "}" +
        "\n" + Title.FRAGMENT_DEFINITION + "\n" + Spacer.FRAGMENT_DEFINITION + "\n" + PropertyCard.FRAGMENT_DEFINITION + "\n" + SmallButton.FRAGMENT_DEFINITION + "\n" + ContextGroup.FRAGMENT_DEFINITION
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "pageSections"
    }
  }
}
