/*
 * Turns a JSON response into an LOProfile by reading the object at data.info and mapping its keys
 * to constructor arguments. Strings go through readString and flags through getBoolean with an
 * explicit fallback. Nested arrays go through getConvertedList with the element type's parser, and
 * the optional partner goes through getObject. The key names are the ones LOProfile.toMap writes.
 */
package com.ralmetia.contacts

import com.ralmetia.model.contacts.partners.PartnerProfile
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getConvertedList
import com.ralmetia.common.util.getJsonObject
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.readString
import org.json.JSONObject

/**
 * As an object implementing the function type, it is one shared instance that LOProfile.PARSER can
 * hold directly.
 */
object LoProfileParser : (JSONObject) -> LOProfile {

    override fun invoke(data: JSONObject): LOProfile {
        // All fields below are read from this inner object rather than from the top-level data.
        val info = data.getJsonObject("data.info")
        return LOProfile(
            contactID = parseContactOrDefault(info, ContactType.SERVICER, "guid", "sid"),
            profileImgUrl = info.readString("imgUrl"),
            unformattedServicerName = info.readString("servicerName"),
            unformattedServicerLastName = info.readString("servicerLastName"),
            unformattedPhone = info.readString("servicerUnformattedPhone"),
            unformattedOfficePhone = info.readString("servicerOfficeUnformattedPhone"),
            title = info.readString("servicerTitle"),
            email = info.readString("servicerEmail"),
            website = info.readString("servicerWebsite"),
            license = info.readString("servicerLicense"),
            fullAddress = info.readString("servicerFormattedAddress"),
            street1 = info.readString("servicerStreet1"),
            street2 = info.readString("servicerStreet2"),
            servicerCity = info.readString("servicerCity"),
            state = info.readString("servicerState"),
            zip = info.readString("servicerZip"),
            bio = info.readString("servicerMsg"),
            headerImgUrl = info.readString("headerImgUrl"),
            hasCalculator = info.getBoolean("hasCalculator", default = false),
            hasEducation = info.getBoolean("hasEducation", default = true),
            hasScanner = info.getBoolean("hasScanner", default = false),
            hasMultiLoanAndMultiDoc = info.getBoolean("hasMultiLoanAndMultiDoc", default = false),
            displayShareButton = info.getBoolean("display_share_button", default = true),
            loanAppStartLabel = info.readString("loan_app_start_label"),
            loanAppContinueLabel = info.readString("loan_app_continue_label"),
            hasCobrandPermission = info.getBoolean("cobrandPermission", default = false),
            shortUrl = info.readString("shortUrl"),
            unformattedLegalDisclaimer = info.readString("legalDisclaimer"),
            unformattedTridDisclaimer = info.readString("tridDisclaimer"),
            affordabilityDisclaimer = info.readString("affordabilityDisclaimer"),
            unformattedEducationDisclaimer = info.readString("educationDisclaimer"),
            privacyPolicyLink = info.readString("privacyPolicyLink"),
            consumerAccessLink = info.readString("consumerAccessLink"),
            copyright = info.readString("copyright"),
            groupUrl = info.readString("groupUrl"),
            ehLogos = info.getConvertedList("ehLogos", EhLogo.parser),
            loLicenses = info.getConvertedList("lo_licenses", LOLicense.parser),
            companyLicenses = info.getConvertedList("company_licenses", LOLicense.parser),
            partner = info.getObject("partner", PartnerProfile.parser),
            shouldCreateShortcut = info.getBoolean("createShortcut", default = false)
        )
    }
}
