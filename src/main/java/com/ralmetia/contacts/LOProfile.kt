/*
 * Holds a servicer's contact profile and picks which profile to show. When the attached partner
 * profile reports itself standalone, that partner stands in for this one through resolved and
 * getEffectiveProfile; otherwise this profile is used. Display getters build sanitized names and
 * locale-formatted phones from the raw fields each time they are read. toMap writes every field
 * into a map nested under data.info, the shape LoProfileParser reads, and toFeatureMap exposes six
 * feature flags. Instances are built from JSON through the companion PARSER, and CONVERTER wraps
 * that parser for Retrofit response bodies.
 */
package com.ralmetia.contacts

import com.ralmetia.model.contacts.partners.PartnerProfile
import com.ralmetia.util.StringUtils
import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * Any field not supplied defaults to an empty string, empty list, null or false, except
 * hasEducation and displayShareButton, which default to true.
 */
data class LOProfile(
    override val contactID: ContactReference,
    override val profileImgUrl: String = "",
    private val unformattedServicerName: String = "",
    private val unformattedServicerLastName: String = "",
    override val unformattedPhone: String = "",
    override val unformattedOfficePhone: String = "",
    override val title: String = "",
    override val email: String = "",
    override val website: String = "",
    override val license: String = "",
    override val fullAddress: String = "",
    private val street1: String = "",
    private val street2: String = "",
    private val servicerCity: String = "",
    val state: String = "",
    private val zip: String = "",
    override val bio: String = "",
    override val headerImgUrl: String = "",
    private val hasCalculator: Boolean = false,
    private val hasEducation: Boolean = true,
    private val hasScanner: Boolean = false,
    private val hasMyLoan: Boolean = false,
    private val hasMultiLoanAndMultiDoc: Boolean = false,
    override val displayShareButton: Boolean = true,
    val loanAppStartLabel: String = "",
    val loanAppContinueLabel: String = "",
    val hasCobrandPermission: Boolean = false,
    override val shortUrl: String = "",
    private val unformattedLegalDisclaimer: String = "",
    private val unformattedTridDisclaimer: String = "",
    private val affordabilityDisclaimer: String = "",
    private val unformattedEducationDisclaimer: String = "",
    val privacyPolicyLink: String = "",
    val consumerAccessLink: String = "",
    val copyright: String = "",
    private val groupUrl: String = "",
    val ehLogos: List<EhLogo> = emptyList(),
    val loLicenses: List<LOLicense> = emptyList(),
    val companyLicenses: List<LOLicense> = emptyList(),
    val partner: PartnerProfile? = null,
    val shouldCreateShortcut: Boolean = false
) : ContactInfo {

    // A standalone partner profile takes the place of this one.
    private val partnerCobranded: Boolean = hasPartner && (partner?.isStandalone ?: false)

    // This is the negation of partnerCobranded and is what isStandalone reports, so this profile
    // counts as standalone exactly when no standalone partner replaces it.
    private val partnerIndependent: Boolean
        get() = !partnerCobranded

    // This is evaluated once at construction, after partnerCobranded is set. It yields partner
    // only when partner is non-null and standalone: partner.isStandalone true makes isStandalone
    // false here, so resolved is partner, while partner.isStandalone false keeps this. If this
    // line were moved above partnerCobranded, that field would be read before assignment as false,
    // and resolved would always be this.
    val resolved: ContactInfo = if (isStandalone || (partner == null)) this else partner

    override val isStandalone: Boolean
        get() = partnerIndependent

    // The trim drops the joining space when either name part is empty, so "Ann" and "" give "Ann",
    // and two empty parts give an empty string.
    override fun getFullName() = (formattedFirstName + " " + formattedLastName).trim()

    override fun getFormattedPhone() = StringUtils.formatPhoneNumberLocale(unformattedPhone)

    override fun getFormattedOfficePhone() = StringUtils.formatPhoneNumberLocale(unformattedOfficePhone)

    // Keys carry the profile_ prefix, and hasCobrandPermission is reported alongside the five
    // private capability flags.
    fun toFeatureMap() = mapOf(
        "profile_has_cobrand" to hasCobrandPermission,
        "profile_has_calculator" to hasCalculator,
        "profile_has_education" to hasEducation,
        "profile_has_myloan" to hasMyLoan,
        "profile_has_scanner" to hasScanner,
        "profile_has_multi_loan_and_multi_doc" to hasMultiLoanAndMultiDoc
    )

    // This is recomputed on each call rather than stored, but it makes the same choice as
    // resolved: the partner when partnerCobranded is true, otherwise this.
    fun getEffectiveProfile(): ContactInfo = (if (partnerCobranded) partner else null) ?: this

    fun getEducationDisclaimer() = StringUtils.nullToEmpty(unformattedEducationDisclaimer)

    // The name is sanitized on every read, while toMap still writes the raw unsanitized value.
    override val formattedFirstName get() = StringUtils.sanitizeHtml(unformattedServicerName)

    override val formattedLastName get() = StringUtils.sanitizeHtml(unformattedServicerLastName)

    // True when either license list has at least one entry; two empty lists give false.
    val hasLicenses get() = companyLicenses.isNotEmpty() || loLicenses.isNotEmpty()

    val hasPartner get() = partner != null

    val isPartnerCobranded get() = partnerCobranded

    // contactID is split into sid, taken from its label, and guid. Logos, licenses and the partner
    // are converted by their own toMap, and the partner entry is null when there is no partner.
    fun toMap(): Map<String, Any?> {
        return mapOf("data" to mapOf("info" to mapOf(
            "sid" to contactID.label,
            "guid" to contactID.guid,
            "imgUrl" to profileImgUrl,
            "servicerName" to unformattedServicerName,
            "servicerLastName" to unformattedServicerLastName,
            "servicerUnformattedPhone" to unformattedPhone,
            "servicerOfficeUnformattedPhone" to unformattedOfficePhone,
            "servicerTitle" to title,
            "servicerEmail" to email,
            "servicerWebsite" to website,
            "servicerLicense" to license,
            "servicerFormattedAddress" to fullAddress,
            "servicerStreet1" to street1,
            "servicerStreet2" to street2,
            "servicerCity" to servicerCity,
            "servicerState" to state,
            "servicerZip" to zip,
            "servicerMsg" to bio,
            "headerImgUrl" to headerImgUrl,
            "hasCalculator" to hasCalculator,
            "hasEducation" to hasEducation,
            "hasScanner" to hasScanner,
            "hasMyLoan" to hasMyLoan,
            "hasMultiLoanAndMultiDoc" to hasMultiLoanAndMultiDoc,
            "display_share_button" to displayShareButton,
            "loan_app_start_label" to loanAppStartLabel,
            "loan_app_continue_label" to loanAppContinueLabel,
            "cobrandPermission" to hasCobrandPermission,
            "shortUrl" to shortUrl,
            "legalDisclaimer" to unformattedLegalDisclaimer,
            "affordabilityDisclaimer" to affordabilityDisclaimer,
            "tridDisclaimer" to unformattedTridDisclaimer,
            "educationDisclaimer" to unformattedEducationDisclaimer,
            "privacyPolicyLink" to privacyPolicyLink,
            "consumerAccessLink" to consumerAccessLink,
            "copyright" to copyright,
            "groupUrl" to groupUrl,
            "ehLogos" to ehLogos.map(EhLogo::toMap),
            "lo_licenses" to loLicenses.map(LOLicense::toMap),
            "company_licenses" to companyLicenses.map(LOLicense::toMap),
            "partner" to partner?.toMap(),
            "createShortcut" to shouldCreateShortcut
        )))
    }

    // PARSER is the LoProfileParser object used as a plain function, and CONVERTER is built from
    // it by RetrofitConverters.responseConverter to turn Retrofit response bodies into LOProfile.
    companion object {
        val PARSER: (JSONObject) -> LOProfile = LoProfileParser

        val CONVERTER: Converter<ResponseBody, LOProfile> = RetrofitConverters.responseConverter(PARSER)
    }
}
