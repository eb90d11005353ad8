/*
 * Declares a GraphQL query with no variables that fetches the signed-in user's borrower profile
 * and profile form, and maps the JSON response into immutable nested data classes. Parsing starts
 * when Apollo calls responseFieldMapper. Data's companion invoke then reads the root user object,
 * which in turn builds CurrentUser, Borrower, Profile, ProfileForm and the form's pages, fields,
 * rule objects and personal info, each through its own companion invoke. Each class's marshaller
 * walks the same tree back out to a ResponseWriter. Every class keeps a private RESPONSE_FIELDS
 * array whose indexes its reading and writing code share, and that array must stay in step with
 * the selections written in QUERY_DOCUMENT.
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

/**
 * The class holds no fields of its own, so every method returns a constant or builds its result
 * from its arguments, and one instance serves any number of requests.
 */
class ProfileQuery : ApolloQuery<ProfileQuery.Data, ProfileQuery.Data, Operation.Variables> {
  /**
   * composeRequestBody passes this object to OperationRequestBodyComposer, which reads this id as
   * the persisted-query hash when autoPersistQueries is true.
   */
  override fun operationId(): String = OPERATION_ID

  override fun queryDocument(): String = QUERY_DOCUMENT

  /**
   * Returns the parsed data unchanged, which is why the first two type arguments of ApolloQuery
   * are both Data.
   */
  override fun wrapData(data: Data?): Data? = data

  /**
   * The query text declares no arguments, so the empty variables object is sent; adding a $
   * parameter to QUERY_DOCUMENT would also need a real Variables implementation here.
   */
  override fun variables(): Operation.Variables = Operation.EMPTY_VARIABLES

  override fun name(): OperationName = OPERATION_NAME

  /**
   * Data(it) resolves to Data's companion invoke operator rather than the constructor, because the
   * argument is a ResponseReader and not a CurrentUser; the whole tree is parsed from there.
   */
  override fun responseFieldMapper(): ResponseFieldMapper<Data> = ResponseFieldMapper.invoke { Data(it) }

  /**
   * The request body always carries the operation name and variables; the two flags decide whether
   * the query text, the persisted-query hash or both are included.
   */
  override fun composeRequestBody(autoPersistQueries: Boolean, withQueryDocument: Boolean,
      scalarTypeAdapters: ScalarTypeAdapters): ByteString =
      OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters)

  /**
   * The Kotlin property currentUser maps to the GraphQL field user. That field is nullable, so a
   * null or missing user yields Data(null) instead of a parse error.
   */
  data class Data(
    private val currentUser: CurrentUser?
  ) : Operation.Data {
    // When there is no user, this writes null for the field and never calls a nested marshaller.
    override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeObject(RESPONSE_FIELDS[0], this@Data.currentUser?.marshaller())
    }

    fun currentUser(): CurrentUser? = currentUser

    companion object {
      /**
       * The single entry uses user as both response name and field name, is nullable (true), and
       * has no arguments or conditions; index 0 is shared by the read and the write.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forObject("user", "user", null, true, null)
      )

      /**
       * reader.run lets readObject resolve on the outer reader. The lambda's own reader parameter
       * is the nested reader for the user object and shadows the outer one.
       */
      operator fun invoke(reader: ResponseReader): Data = reader.run {
        Data(
          currentUser = readObject<CurrentUser>(RESPONSE_FIELDS[0]) { reader -> CurrentUser(reader) }
        )
      }
    }
  }

  /**
   * Holds the borrower's display data. Only __typename is non-null; the names, the default_code
   * flag and the image URL may each be null.
   */
  data class Profile(
    private val __typename: String,
    private val firstName: String?,
    private val lastName: String?,
    private val defaultCode: Boolean?,
    private val profileImageUrl: String?
  ) {
    /**
     * Each writeX call must use the index of the RESPONSE_FIELDS entry with the same name and
     * kind. A mismatched index would write a value under the wrong key, or with the wrong type.
     */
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
      /**
       * The entries use the snake_case names from the query text. __typename is the only
       * non-optional entry (false), which matches the only non-null constructor parameter.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forBoolean("default_code", "default_code", null, true, null),
        ResponseField.forString("profile_image_url", "profile_image_url", null, true, null)
      )

      /**
       * __typename is forced with !!, so a response object without it throws a
       * NullPointerException and the whole response fails to parse. Every other field is allowed
       * to be null.
       */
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

  /**
   * Carries only the borrower's optional Profile, besides __typename.
   */
  data class Borrower(
    private val __typename: String,
    private val profile: Profile?
  ) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@Borrower.__typename)
      // A null profile writes null for the key instead of calling Profile's marshaller.
      writer.writeObject(RESPONSE_FIELDS[1], this@Borrower.profile?.marshaller())
    }

    fun __typename(): String = __typename

    fun profile(): Profile? = profile

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("profile", "profile", null, true, null)
      )

      /**
       * The nested Profile parser runs only when the profile object is present; a null profile in
       * the response leaves profile null.
       */
      operator fun invoke(reader: ResponseReader): Borrower = reader.run {
        Borrower(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          profile = readObject<Profile>(RESPONSE_FIELDS[1]) { reader -> Profile(reader) }
        )
      }
    }
  }

  /**
   * profileForm defaults to null, so code that builds a CurrentUser by hand may omit it. Parsing
   * always sets it from the response.
   */
  data class CurrentUser(
    private val __typename: String,
    private val borrower: Borrower?,
    private val profileForm: ProfileForm? = null
  ) {
    /**
     * Writes the three fields in RESPONSE_FIELDS order, and writes null for any nested object that
     * is absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], this@CurrentUser.__typename)
      writer.writeObject(RESPONSE_FIELDS[1], this@CurrentUser.borrower?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[2], this@CurrentUser.profileForm?.marshaller())
    }

    fun __typename(): String = __typename

    fun borrower(): Borrower? = borrower

    fun profileForm(): ProfileForm? = profileForm

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forObject("borrower", "borrower", null, true, null),
        ResponseField.forObject("profile_form", "profile_form", null, true, null)
      )

      /**
       * borrower and profile_form are read independently, so either one can be null while the
       * other is present.
       */
      operator fun invoke(reader: ResponseReader): CurrentUser = reader.run {
        CurrentUser(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          borrower = readObject<Borrower>(RESPONSE_FIELDS[1]) { reader -> Borrower(reader) },
          profileForm = readObject<ProfileForm>(RESPONSE_FIELDS[2]) { reader -> ProfileForm(reader) }
        )
      }
    }
  }

  /** The borrower's profile form: its pages, its fields with their rules, and the personal info it is prefilled from. */
  data class ProfileForm(
    private val __typename: String,
    private val name: String?,
    private val pages: List<Page>?,
    private val fields: List<Field>,
    private val personalInfo: PersonalInfo?
  ) {
    /**
     * Bare property names resolve to this ProfileForm just as this@ProfileForm does in the classes
     * above, because the lambda only takes a writer parameter. Each list is written item by item
     * through that item's own marshaller.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
      // pages may be null; v is then null and v?.forEach writes no items.
      writer.writeList(RESPONSE_FIELDS[2], pages) { v, items -> v?.forEach { items.writeObject(it.marshaller()) } }
      // fields is never null here, but the callback still receives it as a nullable v, hence the
      // safe call.
      writer.writeList(RESPONSE_FIELDS[3], fields) { v, items -> v?.forEach { items.writeObject(it.marshaller()) } }
      writer.writeObject(RESPONSE_FIELDS[4], personalInfo?.marshaller())
    }

    /**
     * Unlike the classes above, __typename has no accessor here, although it is still read and
     * written.
     */
    fun name(): String? = name
    fun pages(): List<Page>? = pages
    fun fields(): List<Field> = fields
    fun personalInfo(): PersonalInfo? = personalInfo

    companion object {
      /**
       * fields is the only non-optional list (false); pages and personal_info may be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forList("pages", "pages", null, true, null),
        ResponseField.forList("fields", "fields", null, false, null),
        ResponseField.forObject("personal_info", "personal_info", null, true, null)
      )

      /**
       * Each list is read element by element, with a nested reader per element. filterNotNull
       * drops null elements, so the stored lists never contain nulls and can be shorter than the
       * response array: for example, [page, null, page] becomes two pages.
       */
      operator fun invoke(reader: ResponseReader): ProfileForm = reader.run {
        // fields applies !! to the list itself, so a null or missing fields array throws; pages
        // instead stays null when it is absent.
        ProfileForm(
          __typename = readString(RESPONSE_FIELDS[0])!!,
          name = readString(RESPONSE_FIELDS[1]),
          pages = readList<Page>(RESPONSE_FIELDS[2]) { it.readObject<Page> { r -> Page(r) } }?.filterNotNull(),
          fields = readList<Field>(RESPONSE_FIELDS[3]) { it.readObject<Field> { r -> Field(r) } }!!.filterNotNull(),
          personalInfo = readObject<PersonalInfo>(RESPONSE_FIELDS[4]) { r -> PersonalInfo(r) }
        )
      }
    }
  }

  /**
   * A form page whose fieldNames are plain strings; nothing in this class links them to Field
   * objects.
   */
  data class Page(private val __typename: String, private val name: String?, private val fieldNames: List<String>?) {
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], name)
      // Each name is written as a string item; a null list skips the loop entirely.
      writer.writeList(RESPONSE_FIELDS[2], fieldNames) { v, items -> v?.forEach { items.writeString(it) } }
    }

    fun name(): String? = name
    fun fieldNames(): List<String>? = fieldNames

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forList("field_names", "field_names", null, true, null)
      )

      /**
       * The arguments are positional and must follow constructor order: __typename, name,
       * fieldNames. Null names inside field_names are dropped, while a missing list stays null.
       */
      operator fun invoke(reader: ResponseReader): Page = reader.run {
        Page(readString(RESPONSE_FIELDS[0])!!, readString(RESPONSE_FIELDS[1]),
          readList<String>(RESPONSE_FIELDS[2]) { it.readString() }?.filterNotNull())
      }
    }
  }

  /** One form field; [type] is the field type's raw value. At most one of the rule sets is usually present. */
  data class Field(
    private val __typename: String,
    private val type: String,
    private val name: String?,
    private val required: Boolean?,
    private val description: String?,
    private val label: String?,
    private val numberRules: NumberRules?,
    private val dateRules: DateRules?,
    private val choiceRules: ChoiceRules?
  ) {
    /**
     * Writes nine fields in RESPONSE_FIELDS order. Each of the three rule objects is written
     * through its own marshaller, or as null when absent.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeBoolean(RESPONSE_FIELDS[3], required)
      writer.writeString(RESPONSE_FIELDS[4], description)
      writer.writeString(RESPONSE_FIELDS[5], label)
      writer.writeObject(RESPONSE_FIELDS[6], numberRules?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[7], dateRules?.marshaller())
      writer.writeObject(RESPONSE_FIELDS[8], choiceRules?.marshaller())
    }

    /**
     * type is non-null, unlike name, because its RESPONSE_FIELDS entry is non-optional and the
     * parser forces it with !!.
     */
    fun type(): String = type
    fun name(): String? = name
    fun required(): Boolean? = required
    fun description(): String? = description
    fun label(): String? = label
    fun numberRules(): NumberRules? = numberRules
    fun dateRules(): DateRules? = dateRules
    fun choiceRules(): ChoiceRules? = choiceRules

    companion object {
      /**
       * type is the second non-optional entry after __typename; all other entries, including the
       * three rule objects, may be null.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forBoolean("required", "required", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forObject("number_rules", "number_rules", null, true, null),
        ResponseField.forObject("date_rules", "date_rules", null, true, null),
        ResponseField.forObject("choice_rules", "choice_rules", null, true, null)
      )

      /**
       * The arguments are positional and must match constructor order exactly. Swapping two
       * readString calls would still compile but would store values under the wrong properties.
       * Each rule parser runs only when its object is present.
       */
      operator fun invoke(reader: ResponseReader): Field = reader.run {
        Field(
          readString(RESPONSE_FIELDS[0])!!,
          readString(RESPONSE_FIELDS[1])!!,
          readString(RESPONSE_FIELDS[2]),
          readBoolean(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readObject<NumberRules>(RESPONSE_FIELDS[6]) { r -> NumberRules(r) },
          readObject<DateRules>(RESPONSE_FIELDS[7]) { r -> DateRules(r) },
          readObject<ChoiceRules>(RESPONSE_FIELDS[8]) { r -> ChoiceRules(r) }
        )
      }
    }
  }

  /** Rules of a numeric field: the allowed range. */
  data class NumberRules(
    private val __typename: String,
    private val type: String,
    private val name: String?,
    private val required: Boolean?,
    private val description: String?,
    private val label: String?,
    private val minValue: Double?,
    private val maxValue: Double?
  ) {
    /**
     * Writes the same six leading fields as Field, then the two range bounds as doubles.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeBoolean(RESPONSE_FIELDS[3], required)
      writer.writeString(RESPONSE_FIELDS[4], description)
      writer.writeString(RESPONSE_FIELDS[5], label)
      writer.writeDouble(RESPONSE_FIELDS[6], minValue)
      writer.writeDouble(RESPONSE_FIELDS[7], maxValue)
    }

    fun type(): String = type
    fun name(): String? = name
    fun required(): Boolean? = required
    fun description(): String? = description
    fun label(): String? = label
    /**
     * Each bound may be null on its own, and both are read with readDouble from forDouble entries.
     */
    fun minValue(): Double? = minValue
    fun maxValue(): Double? = maxValue

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forBoolean("required", "required", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forDouble("min_value", "min_value", null, true, null),
        ResponseField.forDouble("max_value", "max_value", null, true, null)
      )

      /**
       * The arguments are positional; min_value and max_value come last, in that order.
       */
      operator fun invoke(reader: ResponseReader): NumberRules = reader.run {
        NumberRules(
          readString(RESPONSE_FIELDS[0])!!,
          readString(RESPONSE_FIELDS[1])!!,
          readString(RESPONSE_FIELDS[2]),
          readBoolean(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readDouble(RESPONSE_FIELDS[6]),
          readDouble(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  /** Rules of a date field: the earliest and latest dates allowed. */
  data class DateRules(
    private val __typename: String,
    private val type: String,
    private val name: String?,
    private val required: Boolean?,
    private val description: String?,
    private val label: String?,
    private val minYear: String?,
    private val maxYear: String?
  ) {
    /**
     * minYear and maxYear are written as strings, not numbers, because their RESPONSE_FIELDS
     * entries use forString.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeBoolean(RESPONSE_FIELDS[3], required)
      writer.writeString(RESPONSE_FIELDS[4], description)
      writer.writeString(RESPONSE_FIELDS[5], label)
      writer.writeString(RESPONSE_FIELDS[6], minYear)
      writer.writeString(RESPONSE_FIELDS[7], maxYear)
    }

    fun type(): String = type
    fun name(): String? = name
    fun required(): Boolean? = required
    fun description(): String? = description
    fun label(): String? = label
    /**
     * Both years are plain strings, so any numeric comparison needs parsing by the caller.
     */
    fun minYear(): String? = minYear
    fun maxYear(): String? = maxYear

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forBoolean("required", "required", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forString("min_year", "min_year", null, true, null),
        ResponseField.forString("max_year", "max_year", null, true, null)
      )

      /**
       * The reads follow constructor order; the last two use readString to match the forString
       * entries for min_year and max_year.
       */
      operator fun invoke(reader: ResponseReader): DateRules = reader.run {
        DateRules(
          readString(RESPONSE_FIELDS[0])!!,
          readString(RESPONSE_FIELDS[1])!!,
          readString(RESPONSE_FIELDS[2]),
          readBoolean(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readString(RESPONSE_FIELDS[6]),
          readString(RESPONSE_FIELDS[7])
        )
      }
    }
  }

  /** Rules of a choice field: whether several options may be picked. */
  data class ChoiceRules(
    private val __typename: String,
    private val type: String,
    private val name: String?,
    private val required: Boolean?,
    private val description: String?,
    private val label: String?,
    private val multiple: Boolean?
  ) {
    /**
     * Writes the six fields shared with the other rule types, then multiple as a boolean.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], type)
      writer.writeString(RESPONSE_FIELDS[2], name)
      writer.writeBoolean(RESPONSE_FIELDS[3], required)
      writer.writeString(RESPONSE_FIELDS[4], description)
      writer.writeString(RESPONSE_FIELDS[5], label)
      writer.writeBoolean(RESPONSE_FIELDS[6], multiple)
    }

    fun type(): String = type
    fun name(): String? = name
    fun required(): Boolean? = required
    fun description(): String? = description
    fun label(): String? = label
    /**
     * multiple may be null, distinct from false; the parser does not substitute a default.
     */
    fun multiple(): Boolean? = multiple

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("type", "type", null, false, null),
        ResponseField.forString("name", "name", null, true, null),
        ResponseField.forBoolean("required", "required", null, true, null),
        ResponseField.forString("description", "description", null, true, null),
        ResponseField.forString("label", "label", null, true, null),
        ResponseField.forBoolean("multiple", "multiple", null, true, null)
      )

      /**
       * The arguments are positional; readBoolean at index 6 matches the forBoolean entry for
       * multiple.
       */
      operator fun invoke(reader: ResponseReader): ChoiceRules = reader.run {
        ChoiceRules(
          readString(RESPONSE_FIELDS[0])!!,
          readString(RESPONSE_FIELDS[1])!!,
          readString(RESPONSE_FIELDS[2]),
          readBoolean(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readBoolean(RESPONSE_FIELDS[6])
        )
      }
    }
  }

  /** The borrower's personal info the profile form starts from. */
  data class PersonalInfo(
    private val __typename: String,
    private val email: String?,
    private val firstName: String?,
    private val lastName: String?,
    private val ssn: String?,
    private val dob: String?,
    private val street1: String?,
    private val street2: String?,
    private val city: String?,
    private val state: String?,
    private val zip: String?,
    private val phone: String?
  ) {
    /**
     * Writes twelve strings in RESPONSE_FIELDS order; every field except __typename may be null.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller.invoke { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      writer.writeString(RESPONSE_FIELDS[1], email)
      writer.writeString(RESPONSE_FIELDS[2], firstName)
      writer.writeString(RESPONSE_FIELDS[3], lastName)
      writer.writeString(RESPONSE_FIELDS[4], ssn)
      writer.writeString(RESPONSE_FIELDS[5], dob)
      writer.writeString(RESPONSE_FIELDS[6], street1)
      writer.writeString(RESPONSE_FIELDS[7], street2)
      writer.writeString(RESPONSE_FIELDS[8], city)
      writer.writeString(RESPONSE_FIELDS[9], state)
      writer.writeString(RESPONSE_FIELDS[10], zip)
      writer.writeString(RESPONSE_FIELDS[11], phone)
    }

    fun email(): String? = email
    fun firstName(): String? = firstName
    fun lastName(): String? = lastName
    fun ssn(): String? = ssn
    fun dob(): String? = dob
    fun street1(): String? = street1
    fun street2(): String? = street2
    fun city(): String? = city
    fun state(): String? = state
    fun zip(): String? = zip
    fun phone(): String? = phone

    companion object {
      /**
       * Every personal field, including dob and zip, is declared as a string, so no date or number
       * parsing happens here.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("email", "email", null, true, null),
        ResponseField.forString("first_name", "first_name", null, true, null),
        ResponseField.forString("last_name", "last_name", null, true, null),
        ResponseField.forString("ssn", "ssn", null, true, null),
        ResponseField.forString("dob", "dob", null, true, null),
        ResponseField.forString("street1", "street1", null, true, null),
        ResponseField.forString("street2", "street2", null, true, null),
        ResponseField.forString("city", "city", null, true, null),
        ResponseField.forString("state", "state", null, true, null),
        ResponseField.forString("zip", "zip", null, true, null),
        ResponseField.forString("phone", "phone", null, true, null)
      )

      /**
       * Twelve positional readString calls of the same type. Their order alone ties each value to
       * its property: swapping the reads at indexes 6 and 7 would silently swap street1 and
       * street2.
       */
      operator fun invoke(reader: ResponseReader): PersonalInfo = reader.run {
        PersonalInfo(
          readString(RESPONSE_FIELDS[0])!!,
          readString(RESPONSE_FIELDS[1]),
          readString(RESPONSE_FIELDS[2]),
          readString(RESPONSE_FIELDS[3]),
          readString(RESPONSE_FIELDS[4]),
          readString(RESPONSE_FIELDS[5]),
          readString(RESPONSE_FIELDS[6]),
          readString(RESPONSE_FIELDS[7]),
          readString(RESPONSE_FIELDS[8]),
          readString(RESPONSE_FIELDS[9]),
          readString(RESPONSE_FIELDS[10]),
          readString(RESPONSE_FIELDS[11])
        )
      }
    }
  }

  companion object {
    /**
     * Sent as the persisted-query hash for this operation. It is tied to the exact text of
     * QUERY_DOCUMENT, so editing the query text without updating it makes the two disagree.
     */
    val OPERATION_ID: String = "126bd4053289f8afa455aca428e53e88133ccd608e06d53473c666d483218b46"

    /**
     * minify collapses runs of whitespace, so the newlines and indentation only aid reading. Each
     * selection needs a matching RESPONSE_FIELDS entry at its level: for example, adding a field
     * under profile also needs a new Profile property, read and write.
     */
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
        "    profile_form {\n" +
        "      __typename\n" +
        "      name\n" +
        "      pages {\n" +
        "        __typename\n" +
        "        name\n" +
        "        field_names\n" +
        "      }\n" +
        "      fields {\n" +
        "        __typename\n" +
        "        type\n" +
        "        name\n" +
        "        required\n" +
        "        description\n" +
        "        label\n" +
        "        number_rules {\n" +
        "          __typename\n" +
        "          type\n" +
        "          name\n" +
        "          required\n" +
        "          description\n" +
        "          label\n" +
        "          min_value\n" +
        "          max_value\n" +
        "        }\n" +
        "        date_rules {\n" +
        "          __typename\n" +
        "          type\n" +
        "          name\n" +
        "          required\n" +
        "          description\n" +
        "          label\n" +
        "          min_year\n" +
        "          max_year\n" +
        "        }\n" +
        "        choice_rules {\n" +
        "          __typename\n" +
        "          type\n" +
        "          name\n" +
        "          required\n" +
        "          description\n" +
        "          label\n" +
        "          multiple\n" +
        "        }\n" +
        "      }\n" +
        "      personal_info {\n" +
        "        __typename\n" +
        "        email\n" +
        "        first_name\n" +
        "        last_name\n" +
        "        ssn\n" +
        "        dob\n" +
        "        street1\n" +
        "        street2\n" +
        "        city\n" +
        "        state\n" +
        "        zip\n" +
        "        phone\n" +
        "      }\n" +
        "    }\n" +
        "  }\n" +
        "}"
    )

    /**
     * This name matches the one after query in the document text, and it is sent as the operation
     * name in the request body.
     */
    val OPERATION_NAME: OperationName = object : OperationName {
      override fun name(): String = "profile"
    }
  }
}
