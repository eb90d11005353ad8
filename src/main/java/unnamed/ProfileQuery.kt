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

class ProfileQuery : ApolloQuery<ProfileQuery.Data, ProfileQuery.Data, Operation.Variables> {
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val currentUser: CurrentUser?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.currentUser?.marshaller())
    }

    fun currentUser(): CurrentUser? = currentUser

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("user", "user", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          currentUser = readObject<CurrentUser>(RESPONSE_FIELDS[0]) { reader -> CurrentUser(reader) }
        )
      }
    }
  }

  data class Profile(
    private val __typename: String,
    private val firstName: String?,
    private val lastName: String?,
    private val defaultCode: Boolean?,
    private val profileImageUrl: String?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Profile.__typename)
      writer.writeString(RESPONSE_FIELDS[1], this@Profile.firstName)
      writer.writeString(RESPONSE_FIELDS[2], this@Profile.lastName)
      writer.writeBoolean(RESPONSE_FIELDS[3], this@Profile.defaultCode)
      writer.writeString(RESPONSE_FIELDS[4], this@Profile.profileImageUrl)
    }

    fun __typename(): String = __typename

    fun firstName(): String? = firstName

    fun lastName(): String? = lastName

    fun defaultCode(): Boolean? = defaultCode

    fun profileImageUrl(): String? = profileImageUrl

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forBoolean("default_code", "default_code", null, true, null),
        ResponseField.forString("profile_image_url", "profile_image_url", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Profile = reader.run {
        Profile(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          firstName = readString(RESPONSE_FIELDS[1]),
          lastName = readString(RESPONSE_FIELDS[2]),
          defaultCode = readBoolean(RESPONSE_FIELDS[3]),
          profileImageUrl = readString(RESPONSE_FIELDS[4])
        )
      }
    }
  }

  data class Borrower(
    private val __typename: String,
    private val profile: Profile?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Borrower.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@Borrower.profile?.marshaller())
    }

    fun __typename(): String = __typename

    fun profile(): Profile? = profile

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("profile", "profile", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): Borrower = reader.run {
        Borrower(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          profile = readObject<Profile>(RESPONSE_FIELDS[1]) { reader -> Profile(reader) }
        )
      }
    }
  }

  data class CurrentUser(
    private val __typename: String,
    private val borrower: Borrower?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CurrentUser.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@CurrentUser.borrower?.marshaller())
    }

    fun __typename(): String = __typename

    fun borrower(): Borrower? = borrower

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("borrower", "borrower", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): CurrentUser = reader.run {
        CurrentUser(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          borrower = readObject<Borrower>(RESPONSE_FIELDS[1]) { reader -> Borrower(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "99d34810dbbcb274752bd08a016389ece6ca0ea04a0adba03d58130f35b8a170"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query profile {\n" +
        "  user {\n" +
        "    __typename\n" +
        "    borrower {\n" +
        "      __typename\n" +
        "      profile {\n" +
        "        __typename\n" +
        "        first_name\n" +
        "        last_name\n" +
        "        default_code\n" +
        "        profile_image_url\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "profile"
    }
  }
}
