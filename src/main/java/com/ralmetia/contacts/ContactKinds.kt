/*
 * Defines the partner, device and prospect contact kinds and picks a JSON reader for each contact
 * type. PartnerUser round-trips through matching keys in toMap and parser, and it parcels as that
 * JSON string plus one int for the "partner first" switch. It is also built from a partner query
 * node. PhoneUser fills its email and phone lists after it is constructed. ProspectUser keeps its
 * added date in Contact's last-activity slot. ContactFactory.forType maps each type to its reader,
 * and PROSPECT is parsed with the common keys and then rebuilt as a ProspectUser.
 */
package com.ralmetia.contacts

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject
import unnamed.AppUsersQuery
import unnamed.PartnerContactsQuery
import unnamed.PartnerLinksQuery

/**
 * A partner as edited in the partner flow and sent to / read from the partner endpoints
 * (Contact.Partner, Contact.Contact3). The flow's switches are the partner settings Contact keeps.
 */
class PartnerUser(
    reference: ContactReference,
    name: String = "",
    lastName: String = "",
    email: String = "",
    phone: String = "",
    title: String = "",
    profileImgUrl: String = "",
    override val headerImgUrl: String = "",
    override val unformattedOfficePhone: String = "",
    override val website: String = "",
    override val bio: String = "",
    override val license: String = "",
    override val shortUrl: String = "",
    override val fullAddress: String = "",
    override val displayShareButton: Boolean = true,
    var isNew: Boolean = false
) : Contact(reference, profileImgUrl, name, lastName, phone, email, title, phone = phone), ContactInfo, Parcelable {

    /**
     * The ContactInfo members are read from Contact's own fields, so edits made through the flow
     * show up in the profile views without copying.
     */
    override val isStandalone: Boolean get() = false
    override val contactID: ContactReference get() = reference
    /**
     * Names pass through StringUtils.sanitizeHtml before display, while toMap sends the raw first
     * and last names.
     */
    override val formattedFirstName: String get() = StringUtils.sanitizeHtml(firstName)
    override val formattedLastName: String get() = StringUtils.sanitizeHtml(lastName)
    /**
     * The two names are joined by a space and then trimmed, so first "Ann" with an empty last name
     * gives "Ann " and then "Ann".
     */
    override fun getFullName() = "$formattedFirstName $formattedLastName".trim()
    /**
     * Formats the phone that mobileNumber edits, the same value toMap sends as unformatted_phone.
     */
    override fun getFormattedPhone() = StringUtils.formatPhoneNumberLocale(phone)
    override fun getFormattedOfficePhone() = StringUtils.formatPhoneNumberLocale(unformattedOfficePhone)

    /**
     * type and guid both return the whole reference, not one part of it.
     */
    val type: ContactReference get() = reference
    val guid: ContactReference get() = reference
    /**
     * Alias of the profile image URL that toMap writes as profile_img_url.
     */
    val profileImageUrl: String get() = profileImgUrl
    /**
     * The logo is the header image, written as header_img_url.
     */
    val logoUrl: String get() = headerImgUrl
    // The loans contact row's subheading (as Contact.PartnerContact.subtitle): the company name.
    val subtitle: String get() = company

    /**
     * Writes go to Contact's phone, so the new number is what getFormattedPhone shows and toMap
     * sends.
     */
    var mobileNumber: String
        get() = phone
        set(value) { phone = value }
    /**
     * Sent as send_install_notifications; parser and the node converter set it to true when it is
     * absent.
     */
    var isEmailForAppUsage: Boolean
        get() = emailAboutInstall
        set(value) { emailAboutInstall = value }
    /**
     * Sent as email_milestone_progress, which defaults to true when absent.
     */
    var isEmailMilestoneUpdates: Boolean
        get() = emailAboutMilestone
        set(value) { emailAboutMilestone = value }
    /**
     * Sent as push_milestone_progress, which defaults to true when absent.
     */
    var isMilestoneAlert: Boolean
        get() = notifyAboutMilestone
        set(value) { notifyAboutMilestone = value }
    /**
     * Sent as push_document_upload_notification, which defaults to true when absent.
     */
    var isDocumentAlert: Boolean
        get() = notifyAboutDocument
        set(value) { notifyAboutDocument = value }

    // The flow's "partner first" switch; the partner row (with its logo) is used once it is on
    // and the partner has been saved.
    var isEnabled: Boolean
        get() = isShowPartnerFirst
        set(value) { isShowPartnerFirst = value }
    /**
     * Needs both the switch to be on and isUsable to accept the reference. A switched-on partner
     * whose reference fails isUsable is not valid.
     */
    val isValid: Boolean get() = isEnabled && isUsable(reference)

    // Keys are the partner JSON keys read back by parser (and by Contact.PartnerContact).
    override fun toMap(): Map<String, Any> = mapOf(
        "guid" to reference.guid,
        "pid" to reference.label,
        "title" to title,
        "name" to name,
        "last_name" to lastName,
        "unformatted_phone" to phone,
        "unformatted_office_phone" to unformattedOfficePhone,
        "email" to email,
        "website" to website,
        "bio" to bio,
        "license" to license,
        "profile_img_url" to profileImgUrl,
        "header_img_url" to headerImgUrl,
        "shortUrl" to shortUrl,
        "formattedAddress" to fullAddress,
        "display_share_button" to displayShareButton,
        "company_name" to company,
        "send_install_notifications" to emailAboutInstall,
        "email_milestone_progress" to emailAboutMilestone,
        "push_milestone_progress" to notifyAboutMilestone,
        "push_document_upload_notification" to notifyAboutDocument
    )

    // Parcelled as its JSON form, plus the flow's "partner first" choice, which the JSON does not hold.
    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: the JSON string first, then the int. If the
     * order were swapped, each read would get the wrong value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Uses the same keys that parser reads, so every field toMap holds survives the parcel.
        dest.writeString(JSONObject(toMap()).toString())
        // The switch is stored as 1 or 0, because toMap does not include it.
        dest.writeInt(if (isShowPartnerFirst) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerUser> {
            // A null string falls back to "{}", so parser still gets an object. The switch comes
            // back on only when the stored int is exactly 1.
            override fun createFromParcel(source: Parcel): PartnerUser =
                parser(JSONObject(source.readString() ?: "{}")).apply { isShowPartnerFirst = source.readInt() == 1 }

            override fun newArray(size: Int): Array<PartnerUser?> = arrayOfNulls(size)
        }

        /**
         * The reference is read from the same "guid" and "pid" keys that toMap writes. A missing
         * title becomes "res:partner", and display_share_button defaults to true.
         */
        val parser: (JSONObject) -> PartnerUser = {
            PartnerUser(
                parseContactOrDefault(it, ContactType.PARTNER, "guid", "pid"),
                JsonUtils.getString(it, "name"),
                JsonUtils.getString(it, "last_name"),
                JsonUtils.getString(it, "email"),
                JsonUtils.getString(it, "unformatted_phone"),
                JsonUtils.getStringOrDefault(it, "title", "res:partner"),
                JsonUtils.getString(it, "profile_img_url"),
                JsonUtils.getString(it, "header_img_url"),
                JsonUtils.getString(it, "unformatted_office_phone"),
                JsonUtils.getString(it, "website"),
                JsonUtils.getString(it, "bio"),
                JsonUtils.getString(it, "license"),
                JsonUtils.getString(it, "shortUrl"),
                JsonUtils.getString(it, "formattedAddress"),
                JsonUtils.getBoolean(it, "display_share_button", true)
            ).apply {
                // The company and the four notification flags are not constructor parameters, so
                // they are set after construction. Each flag defaults to true.
                company = JsonUtils.getString(it, "company_name")
                emailAboutInstall = JsonUtils.getBoolean(it, "send_install_notifications", true)
                emailAboutMilestone = JsonUtils.getBoolean(it, "email_milestone_progress", true)
                notifyAboutMilestone = JsonUtils.getBoolean(it, "push_milestone_progress", true)
                notifyAboutDocument = JsonUtils.getBoolean(it, "push_document_upload_notification", true)
            }
        }

        /**
         * Retrofit converters: responses are read with parser, and requests are written from
         * toMap.
         */
        val converter = RetrofitConverters.responseConverter(parser)
        val requestConverter = RetrofitConverters.requestConverter<PartnerUser> { it.toMap() }

        // Same node fields as Contact.PartnerContact.PartnerMapper.
        fun converter(): (PartnerContactsQuery.PartnerNode?) -> PartnerUser = { node ->
            PartnerUser(
                ContactReference(ContactType.PARTNER, node?.guid ?: "", node?.sourceId),
                node?.name ?: "",
                node?.lastName ?: "",
                node?.email ?: "",
                node?.unformattedPhone ?: "",
                node?.title ?: "",
                node?.photoUrl ?: "",
                node?.headerImageUrl ?: "",
                node?.officePhone ?: "",
                node?.website ?: "",
                node?.bio ?: "",
                node?.license ?: "",
                node?.magicLink?.shortUrl ?: "",
                node?.formattedAddress ?: ""
            ).apply {
                // A null node or null field gives an empty company and flags of true.
                // displayShareButton and isNew keep their constructor defaults, and the title
                // becomes "" rather than parser's "res:partner".
                company = node?.servicer?.companyName ?: ""
                emailAboutInstall = node?.sendInstallNotifications ?: true
                emailAboutMilestone = node?.emailMilestoneProgress ?: true
                notifyAboutMilestone = node?.pushMilestoneProgress ?: true
                notifyAboutDocument = node?.pushDocumentUploadNotification ?: true
            }
        }
    }
}

/**
 * A device contact (Contact.Contact4), filled row by row from the contacts provider.
 */
class PhoneUser(val id: Long, displayName: String, thumbnail: Uri?) :
    Contact(ContactReference(ContactType.PHONE_CONTACT, id.toString()), thumbnail?.toString() ?: "", displayName) {

    /**
     * Both lists start empty and are appended to after construction, either by parser or as
     * provider rows are read.
     */
    val emails = mutableListOf<String>()
    val phones = mutableListOf<String>()

    // Keys as in Contact.PhoneContact, read back by parser.
    override fun toMap(): Map<String, Any> = mapOf(
        "phone_contact_id" to id,
        "display_name" to name,
        "thumbnail_url" to profileImgUrl,
        "emails" to emails,
        "phones" to phones
    )

    companion object {
        // A missing id becomes -1. A blank thumbnail_url becomes a null Uri, which the constructor
        // stores as an empty image URL.
        val parser: (JSONObject) -> PhoneUser = {
            PhoneUser(
                JsonUtils.getLong(it, "phone_contact_id", -1),
                JsonUtils.getString(it, "display_name"),
                JsonUtils.getString(it, "thumbnail_url").takeIf { url -> url.isNotBlank() }?.let(Uri::parse)
            ).apply {
                // Appends the stored lists to the empty ones the constructor created.
                emails += JsonUtils.getStringList(it, "emails")
                phones += JsonUtils.getStringList(it, "phones")
            }
        }
    }
}

/**
 * A prospect (a partner link's lead, or a prospect from the contacts query); the date it was added
 * is kept as its last activity.
 */
class ProspectUser(reference: ContactReference, name: String, lastName: String, email: String, phone: String, addedDate: String) :
    Contact(reference, "", name, lastName, phone, email, "res:prospect", addedDate, phone) {
    /**
     * The constructor places addedDate in Contact's lastActivityAt, with a fixed "res:prospect"
     * title and no image, and this getter reads it back.
     */
    val addedDate: String get() = lastActivityAt
}

/**
 * Picks the JSON reader for a contact type: the cached form written by Contact.toJsonString and
 * the contacts of a paged response.
 */
object ContactFactory {

    // The common contact keys written by Contact.toMap, under the given type.
    private fun common(type: ContactType): (JSONObject) -> Contact = {
        Contact(
            ContactReference(type, JsonUtils.getString(it, "guid"), JsonUtils.getString(it, "id")),
            JsonUtils.getString(it, "profile_img_url"),
            JsonUtils.getString(it, "name"),
            JsonUtils.getString(it, "last_name"),
            JsonUtils.getString(it, "unformatted_phone"),
            JsonUtils.getString(it, "email"),
            JsonUtils.getString(it, "title"),
            JsonUtils.getString(it, "last_activity_at"),
            JsonUtils.getString(it, "phone"),
            JsonUtils.getString(it, "cell_phone"),
            JsonUtils.getString(it, "work_phone"),
            JsonUtils.getString(it, "home_phone")
        )
    }

    /**
     * Every listed type has its own reader. Any other type uses the common Contact keys and keeps
     * that type in its reference.
     */
    fun forType(type: ContactType): (JSONObject) -> Contact = when (type) {
        ContactType.APP_USER -> LoanUserFromJson
        ContactType.PARTNER -> PartnerUser.parser
        ContactType.SERVICER -> Servicer.parser
        ContactType.PHONE_CONTACT -> PhoneUser.parser
        ContactType.EXTERNAL -> ExternalFromJson
        ContactType.HERMES -> HermesFromJson
        // Parses the common keys, then keeps only the reference, names, email, phone and
        // last_activity_at (as addedDate). The image, title and extra phones in the JSON are
        // dropped.
        ContactType.PROSPECT -> { json ->
            common(ContactType.PROSPECT)(json).let { ProspectUser(it.reference, it.name, it.lastName, it.email, it.phone, it.lastActivityAt) }
        }
        else -> common(type)
    }

    /**
     * Same reader as forType.
     */
    fun parserFor(type: ContactType): (JSONObject) -> Contact = forType(type)
}

/**
 * Lets callers reach the factory as Contact.factory.
 */
val Contact.Companion.factory: ContactFactory get() = ContactFactory
