/*
 * Holds a partner's profile as `ContactInfo`, read from JSON by `parser` and written back by
 * `toMap` under the same keys. Names are stored raw and sanitized only when read through the
 * `ContactInfo` getters. Phones are stored unformatted and formatted on each call, so the stored
 * values are what `toMap` emits. The parser's defaults for the share button (true) and standalone
 * flag (false) match the constructor's.
 */
package com.ralmetia.model.contacts.partners

import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.parseContactOrDefault
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject

/**
 * Partner profile carried inside a loan officer's profile. A standalone partner is shown in place
 * of the loan officer. Keys follow the partner JSON read by Contact.PartnerContact.
 */
data class PartnerProfile(
    override val contactID: ContactReference,
    private val name: String = "",
    private val lastName: String = "",
    override val title: String = "",
    override val unformattedPhone: String = "",
    override val unformattedOfficePhone: String = "",
    override val email: String = "",
    override val website: String = "",
    override val bio: String = "",
    override val license: String = "",
    override val profileImgUrl: String = "",
    override val headerImgUrl: String = "",
    override val shortUrl: String = "",
    override val fullAddress: String = "",
    override val displayShareButton: Boolean = true,
    override val isStandalone: Boolean = false
) : ContactInfo {

    /**
     * Sanitizes on every access instead of at parse time. The private raw `name` keeps `toMap`
     * emitting what the JSON held.
     */
    override val formattedFirstName get() = StringUtils.sanitizeHtml(name)

    override val formattedLastName get() = StringUtils.sanitizeHtml(lastName)

    /**
     * Built from the sanitized parts, so markup never reaches the full name. Trimming drops the
     * joining space when a part is empty: "Ann" and "" give "Ann".
     */
    override fun getFullName() = (formattedFirstName + " " + formattedLastName).trim()

    /**
     * Formats per call from the raw digits. Changing the locale changes the result without
     * reparsing.
     */
    override fun getFormattedPhone() = StringUtils.formatPhoneNumberLocale(unformattedPhone)

    override fun getFormattedOfficePhone() = StringUtils.formatPhoneNumberLocale(unformattedOfficePhone)

    /**
     * Uses the same keys `parser` reads, including camelCase "shortUrl" and "formattedAddress"
     * (the latter holding `fullAddress`). The contact reference splits into "guid" and "pid".
     * Names are emitted raw, not sanitized.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "guid" to contactID.guid,
        "pid" to contactID.label,
        "name" to name,
        "last_name" to lastName,
        "title" to title,
        "unformatted_phone" to unformattedPhone,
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
        "is_standalone" to isStandalone
    )

    companion object {
        // Arguments are positional and must follow the constructor's order. A missing title
        // becomes "res:partner" instead of an empty string, and a missing share flag defaults to
        // true.
        val parser: (JSONObject) -> PartnerProfile = {
            PartnerProfile(
                parseContactOrDefault(it, ContactType.PARTNER, "guid", "pid"),
                JsonUtils.getString(it, "name"),
                JsonUtils.getString(it, "last_name"),
                JsonUtils.getStringOrDefault(it, "title", "res:partner"),
                JsonUtils.getString(it, "unformatted_phone"),
                JsonUtils.getString(it, "unformatted_office_phone"),
                JsonUtils.getString(it, "email"),
                JsonUtils.getString(it, "website"),
                JsonUtils.getString(it, "bio"),
                JsonUtils.getString(it, "license"),
                JsonUtils.getString(it, "profile_img_url"),
                JsonUtils.getString(it, "header_img_url"),
                JsonUtils.getString(it, "shortUrl"),
                JsonUtils.getString(it, "formattedAddress"),
                JsonUtils.getBoolean(it, "display_share_button", true),
                JsonUtils.getBoolean(it, "is_standalone", false)
            )
        }
    }
}
