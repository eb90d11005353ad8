/*
 * Parses a servicer's JSON profile into a Servicer, using ContactParser.parseContactOrDefault with
 * the "guid" and "sid" keys for its SERVICER reference. Many values sit under camelCase keys
 * prefixed "servicer", while the share-button flag uses a snake_case key.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.contacts.Servicer
import org.json.JSONObject

internal object ServicerFromJson : Function1<JSONObject, Servicer> {
    
    override fun invoke(p1: JSONObject): Servicer {
        val reference = ContactParser.parseContactOrDefault(p1, ContactType.SERVICER, "guid", "sid")
        val imgUrl = JsonUtils.getString(p1, "imgUrl")
        val name = JsonUtils.getString(p1, "servicerName")
        val lastName = JsonUtils.getString(p1, "servicerLastName")
        val unformattedPhone = JsonUtils.getString(p1, "servicerUnformattedPhone")
        val email = JsonUtils.getString(p1, "servicerEmail")
        val title = JsonUtils.getString(p1, "servicerTitle")
        val officePhone = JsonUtils.getString(p1, "servicerOfficeUnformattedPhone")
        val website = JsonUtils.getString(p1, "servicerWebsite")
        val license = JsonUtils.getString(p1, "servicerLicense")
        val address = JsonUtils.getString(p1, "servicerFormattedAddress")
        val headerImgUrl = JsonUtils.getString(p1, "headerImgUrl")
        val message = JsonUtils.getString(p1, "servicerMsg")
        val enrollmentStatus = JsonUtils.getString(p1, "enrollmentStatus")
        val shortUrl = JsonUtils.getString(p1, "shortUrl")
        val defaultCode = JsonUtils.getString(p1, "defaultCode")
        // The two flags default differently when absent: primary contact is false, share button
        // display is true.
        val isPrimaryContact = JsonUtils.getBoolean(p1, "isPrimaryContact", false)
        val displayShareButton = JsonUtils.getBoolean(p1, "display_share_button", true)
        // Company name falls back to an empty string.
        val companyName = JsonUtils.getStringOrDefault(p1, "effectiveCompanyName", "")
        // Argument order differs from the read order: defaultCode comes after displayShareButton
        // and companyName last, so the constructor's positional order governs any edit.
        return Servicer(reference, imgUrl, name, lastName, unformattedPhone, email, title, officePhone, website, license, address, headerImgUrl, message, enrollmentStatus, shortUrl, isPrimaryContact, displayShareButton, defaultCode, companyName)
    }
    
}
