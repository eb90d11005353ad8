/*
 * Fetches the user_profile for one id and LoanType, with its profile form, and parses the reply
 * into Data and UserProfile. The two constructor values feed both the variables object, which
 * sends them with the request, and the argument map in Data's RESPONSE_FIELDS, which binds
 * user_profile's arguments to the same variable names. Parsing runs from responseFieldMapper
 * through Data's invoke to UserProfile's invoke, which hands the profile_form object to
 * ProfileQuery.ProfileForm; the wide selection under profile_form in QUERY_DOCUMENT is what that
 * reader receives.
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
import type.LoanType

/**
 * As a data class, equality and hashing follow id and type only; the variables object in the body
 * is not part of them. id is typed Any, so equality of two queries rests on that value's own
 * equals.
 */
data class LoanInfoQuery(
  val id: Any,
  val type: LoanType
) : ApolloQuery<LoanInfoQuery.Data, LoanInfoQuery.Data, Operation.Variables> {
  @Transient
  private val variables: Operation.Variables = object : Operation.Variables() {
    override fun valueMap(): Map<String, Any?> = mutableMapOf<String, Any?>().apply {
      this["id"] = this@LoanInfoQuery.id
      this["type"] = this@LoanInfoQuery.type
    }

    override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
      writer.writeCustom("id", CustomType.ID, this@LoanInfoQuery.id)
      writer.writeString("type", this@LoanInfoQuery.type.rawValue)
    }
  }

  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  override fun wrapData(data: Data?): Data? = data

  override fun variables(): Operation.Variables = variables

  override fun name(): OperationName = OPERATION_NAME

  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  data class Data(
    private val userProfile: UserProfile?
  ) : Operation.Data {
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.userProfile?.marshaller())
    }

    fun userProfile(): UserProfile? = userProfile

    companion object {
      /**
       * The argument map ties user_profile's id and type arguments to the variables of the same
       * names, so the field is resolved with this query's values, for example when the library
       * builds a cache key for it.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("user_profile", "user_profile", mapOf<String, Any>(
          "id" to mapOf<String, Any>("kind" to "Variable", "variableName" to "id"),
          "type" to mapOf<String, Any>("kind" to "Variable", "variableName" to "type")), true, null)
      )

      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          userProfile = readObject<UserProfile>(RESPONSE_FIELDS[0]) { reader -> UserProfile(reader) }
        )
      }
    }
  }

  /** The profile of the loan's (or loan application's) borrower: the form prefilled from it. */
  data class UserProfile(
    private val __typename: String,
    private val profileForm: ProfileQuery.ProfileForm? = null
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@UserProfile.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@UserProfile.profileForm?.marshaller())
    }

    fun __typename(): String = __typename

    fun profileForm(): ProfileQuery.ProfileForm? = profileForm

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("profile_form", "profile_form", null, true, null)
      )

      operator fun invoke(reader: ResponseReader): UserProfile = reader.run {
        // __typename must be present; profile_form is optional, so a null form gives profileForm
        // null, the same value the constructor default gives.
        UserProfile(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          profileForm = readObject<ProfileQuery.ProfileForm>(RESPONSE_FIELDS[1]) { reader -> ProfileQuery.ProfileForm(reader) }
        )
      }
    }
  }

  companion object {
    val OPERATION_ID: String = "77f0843b010ab07acb36824aacb2ccb2065985323de82e539041a681ac47841b"

    val QUERY_DOCUMENT: String = QueryDocumentMinifier.minify(
        "query loanInfo(\$id: ID!, \$type: LoanType!) {\n" +
        "  user_profile(id: \$id, type: \$type) {\n" +
        "    __typename\n" +
        "    profile_form {\n" +
        "      __typename\n" +
        "      name\n" +
        "      pages { __typename name field_names }\n" +
        "      fields {\n" +
        "        __typename type name required description label\n" +
        "        number_rules { __typename type name required description label min_value max_value }\n" +
        "        date_rules { __typename type name required description label min_year max_year }\n" +
        "        choice_rules { __typename type name required description label multiple }\n" +
        "      }\n" +
        "      personal_info { __typename email first_name last_name ssn dob street1 street2 city state zip phone }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "loanInfo"
    }
  }
}
