/*
 * Holds the email and SMS sharing texts, each in a regular and a partner variant. Instances come
 * either from a JSON response through the Retrofit converter or from createDefault, which uses
 * string resources and a profile. The getters pick the variant by ShareType.
 */
package com.ralmetia.sharing

import com.ralmetia.GlobalApplication
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.loans.client.app.R
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class SharingContent(
    val emailSharingSubject: String = "",
    val emailSharingBody: String = "",
    val emailSharingDisclaimer: String = "",
    val smsSharing: String = "",
    // Partner texts fall back to the regular ones when not provided
    val partnerEmailSharingSubject: String = emailSharingSubject,
    val partnerEmailSharingBody: String = emailSharingBody,
    val partnerSmsSharing: String = smsSharing
) {

    companion object Factory {
        /**
         * Every key is passed explicitly, so the constructor's partner fallbacks don't apply here;
         * a missing partner key yields whatever JsonUtils.getString returns.
         */
        private val jsonMapper: (JSONObject) -> SharingContent = {
            SharingContent(
                emailSharingSubject = JsonUtils.getString(it, "emailSharingSubject"),
                emailSharingBody = JsonUtils.getString(it, "emailSharingBody"),
                emailSharingDisclaimer = JsonUtils.getString(it, "emailSharingDisclaimer"),
                smsSharing = JsonUtils.getString(it, "smsSharing"),
                partnerEmailSharingSubject = JsonUtils.getString(it, "partnerEmailSharingSubject"),
                partnerEmailSharingBody = JsonUtils.getString(it, "partnerEmailSharingBody"),
                partnerSmsSharing = JsonUtils.getString(it, "partnerSmsSharing")
            )
        }

        val converter: Converter<ResponseBody, SharingContent> = RetrofitConverters.responseConverter(jsonMapper)

        /**
         * The disclaimer is left empty and the partner fields are omitted. Through the constructor
         * defaults, those fields therefore equal the regular subject, HTML body and SMS.
         */
        fun createDefault(app: GlobalApplication, profile: ContactInfo): SharingContent {
            return SharingContent(
                app.getString(R.string.contact_share_by_email_default_subject), buildShareBody(
                    profile
                ), smsSharing = app.getString(
                    R.string.contact_share_by_text_default_message, profile.getFullName(), profile.shortUrl
                )
            )
        }

        private fun buildShareBody(profile: ContactInfo): String {
            // trimMargin strips each line up to its leading | and drops the blank first and last
            // lines, leaving plain HTML.
            return """
            |<html>
            |   <body>
            |       <p>Hi!</p>
            |       <p>Take a look at ${profile.getFullName()}'s mobile mortgage loan app. Available for FREE on Android and iPhone, you can install it by going to:
            |       <br/><br/>
            |       <a href="${profile.shortUrl}">${profile.shortUrl}</a></p>
            |       <p>Enjoy!</p>
            |   </body>
            |</html>
        """.trimMargin()
        }

    }

    /**
     * Only ShareType.PARTNER selects the partner text; null and any other type get the regular
     * one, and getSubject and getSms use the same rule.
     */
    fun getBody(shareType: ShareType?): String = if (shareType == ShareType.PARTNER) {
        partnerEmailSharingBody
    } else {
        emailSharingBody
    }


    fun getSubject(shareType: ShareType?): String = if (shareType == ShareType.PARTNER) {
        partnerEmailSharingSubject
    } else {
        emailSharingSubject
    }

    fun getSms(shareType: ShareType?): String = if (shareType == ShareType.PARTNER) {
        partnerSmsSharing
    } else {
        smsSharing
    }

}
