/*
 * Holds a loan officer's or other servicer's profile and exposes it as ContactInfo for the profile
 * views. toMap writes the keys ServicerFromJson reads, and the parcel carries that same JSON
 * string. Caching and parcelling therefore both go through toMap and then parser, and a field must
 * be in both to survive.
 */
package com.ralmetia.contacts

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.StringUtils
import org.json.JSONObject

/**
 * A loan officer or other servicer, with the profile fields ServicerFromJson reads.
 */
class Servicer(
    reference: ContactReference,
    profileImgUrl: String,
    name: String,
    lastName: String,
    unformattedPhone: String,
    email: String,
    title: String,
    val officePhone: String,
    override val website: String,
    override val license: String,
    override val address: String,
    override val headerImgUrl: String,
    val message: String,
    val enrollmentStatus: String,
    override val shortUrl: String,
    val isPrimaryContact: Boolean,
    override val displayShareButton: Boolean,
    val defaultCode: String,
    val companyName: String
) : Contact(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, phone = unformattedPhone), ContactInfo, Parcelable {

    // The profile views read a servicer as ContactInfo (ContactRepository2.getContact).
    override val isStandalone: Boolean get() = false
    /**
     * The ContactInfo members map onto servicer fields, so a servicer can be shown wherever a
     * profile is expected.
     */
    override val contactID: ContactReference get() = reference
    /**
     * Names are sanitized for display, while toMap keeps the raw ones.
     */
    override val formattedFirstName: String get() = StringUtils.sanitizeHtml(firstName)
    override val formattedLastName: String get() = StringUtils.sanitizeHtml(lastName)
    /**
     * The profile's office phone, bio and full address come from officePhone, message and address.
     */
    override val unformattedOfficePhone: String get() = officePhone
    override val bio: String get() = message
    override val fullAddress: String get() = address
    /**
     * For example, "Lee" with an empty last name becomes "Lee " and trims to "Lee".
     */
    override fun getFullName() = "$formattedFirstName $formattedLastName".trim()
    /**
     * Formats the main unformatted phone, which is also passed to Contact as phone.
     */
    override fun getFormattedPhone() = StringUtils.formatPhoneNumberLocale(unformattedPhone)
    override fun getFormattedOfficePhone() = StringUtils.formatPhoneNumberLocale(officePhone)

    // A servicer row's second line: the company.
    val subtitle: String get() = companyName

    // Same keys ServicerFromJson reads, so a cached servicer parses back unchanged.
    override fun toMap(): Map<String, Any> = mapOf(
        "guid" to reference.guid,
        "sid" to reference.label,
        "imgUrl" to profileImgUrl,
        "servicerName" to name,
        "servicerLastName" to lastName,
        "servicerUnformattedPhone" to unformattedPhone,
        "servicerEmail" to email,
        "servicerTitle" to title,
        "servicerOfficeUnformattedPhone" to officePhone,
        "servicerWebsite" to website,
        "servicerLicense" to license,
        "servicerFormattedAddress" to address,
        "headerImgUrl" to headerImgUrl,
        "servicerMsg" to message,
        "enrollmentStatus" to enrollmentStatus,
        "shortUrl" to shortUrl,
        "defaultCode" to defaultCode,
        "isPrimaryContact" to isPrimaryContact,
        "display_share_button" to displayShareButton,
        "effectiveCompanyName" to companyName
    )

    companion object {
        // Reads the keys toMap writes.
        val parser: (JSONObject) -> com.ralmetia.contacts.Servicer = ServicerFromJson
        // Retrofit response converter built on parser.
        val converter = com.ralmetia.h.converters.RetrofitConverters.responseConverter(parser)

        // @JvmField exposes CREATOR as the static field that Android looks up.
        @JvmField
        val CREATOR = object : Parcelable.Creator<com.ralmetia.contacts.Servicer> {
            // Reads the single JSON string. A null string falls back to "{}" so parser still gets
            // an object.
            override fun createFromParcel(source: Parcel) = parser(JSONObject(source.readString() ?: "{}"))
            override fun newArray(size: Int): Array<com.ralmetia.contacts.Servicer?> = arrayOfNulls(size)
        }
    }

    // Parcelled as the JSON form parser reads back.
    override fun describeContents() = 0

    /**
     * Writes only the JSON string, which matches the single read in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(JSONObject(toMap()).toString())
}
