/*
 * Routes Retrofit's body conversion to per-class converters. Retrofit asks this factory for a
 * converter for each call's response type and each request body parameter type, and the factory
 * answers from one of two fixed maps keyed by Java class. Response converters turn a ResponseBody
 * into a model, mostly through that model's own converter. Request converters turn a model, a Map
 * or a String into a RequestBody. Lookup is an exact match on the class, or on the raw class of a
 * generic type, so a subclass or a concrete map type finds no entry. Both maps are built once,
 * when the factory is constructed.
 */
package com.ralmetia.h.converters

import com.ralmetia.analytics.stats.StatsPayload
import com.ralmetia.auth.models.ActivationLookup
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.twofactor.model.TwoFactorAuthResult
import com.ralmetia.auth.models.AuthPingResponse
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.models.AuthenticationFlag
import com.ralmetia.auth.models.RequestQuery
import com.ralmetia.auth.models.RequestResponse
import com.ralmetia.auth.models.Session
import com.ralmetia.auth.models.SsoData
import com.ralmetia.chat.models.ChatUploadRequest
import com.ralmetia.chat.models.ChatUploadResponse
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactMessage
import com.ralmetia.contacts.ContactsResponse
import com.ralmetia.contacts.DeleteLinksRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.PagedContactsResponse
import com.ralmetia.contacts.ShareByEmailRequest
import com.ralmetia.contacts.SyncStatus
import com.ralmetia.contacts.Servicer
import com.ralmetia.contacts.UpdateLinksRequest
import com.ralmetia.credit.CreditReport
import com.ralmetia.credit.CreditReportStatus
import com.ralmetia.credit.CreditReportsResponse
import com.ralmetia.credit.OrderCreditReport
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.customform.CustomFormRequestsResponse
import com.ralmetia.customform.Form
import com.ralmetia.device.DeviceSnapshot
import com.ralmetia.device.MessageReadRequest
import com.ralmetia.device.MessageRequest
import com.ralmetia.device.MessagesRequest
import com.ralmetia.device.MessagesResponse
import com.ralmetia.device.PushToken
import com.ralmetia.eligibility.model.FeeList
import com.ralmetia.eligibility.model.IneligibleSearch
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.glossary.model.Glossary
import com.ralmetia.loans.client.prospect.v1.response.ProspectResponse
import com.ralmetia.loans.client.model.AppraisalHistoryEvent
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.AssignmentRedirectResponse
import com.ralmetia.loans.client.model.AssignmentsResponse
import com.ralmetia.loans.client.model.CountyDefaults
import com.ralmetia.loans.client.model.DeviceTokenRequest
import com.ralmetia.loans.client.model.Disclosures
import com.ralmetia.loans.client.model.EmailResponse
import com.ralmetia.loans.client.model.LetterEmail
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppResponse
import com.ralmetia.loans.client.model.LoanAppReturnRequest
import com.ralmetia.loans.client.model.LoanAppSaveResponse
import com.ralmetia.loans.client.model.LoanAppStatus
import com.ralmetia.loans.client.model.LoanAppUrlResponse
import com.ralmetia.loans.client.model.LoanAppsResponse
import com.ralmetia.loans.client.model.LoanFiltersResponse
import com.ralmetia.loans.client.model.LoanRequirement
import com.ralmetia.loans.client.model.LoanResponse
import com.ralmetia.loans.client.model.RemoteLoanInvite
import com.ralmetia.loans.client.model.RemoteLoanMilestoneEventsResponse
import com.ralmetia.loans.client.model.VOAOrderResponse
import com.ralmetia.loans.client.model.VOAOrderStatus
import com.ralmetia.loans.client.model.VOARequest
import com.ralmetia.loans.client.model.VOAResponse
import com.ralmetia.loans.client.model.VoaUrl
import com.ralmetia.model.ApiBaseUrlList
import com.ralmetia.pdf.PdfMetaData
import com.ralmetia.scan.DocSuggestions
import com.ralmetia.scan.DocUploadRequest
import com.ralmetia.sharing.ProspectPost
import com.ralmetia.sharing.SharingContent
import com.ralmetia.service.model.ServiceResponse
import com.ralmetia.service.model.ServiceDataResponse
import com.ralmetia.service.model.ServiceResultResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A Retrofit Converter.Factory that applies custom converters as needed
 */
class ApiConverterFactory : Converter.Factory() {

    // Custom Converters - Specify how to convert from response body to Type
    private val responseConverters = mapOf<Class<*>, Converter<ResponseBody,*>>(
        // Auth
        AuthenticationFlag::class.java to AuthenticationFlag.PARSER,
        AuthenticationAttempt::class.java to AuthenticationAttempt.parser,
        AuthPingResponse::class.java to AuthPingResponse.converter,
        SsoData::class.java to SsoData.converter,
        AuthMethods::class.java to AuthMethods.converter,
        TwoFactorAuthResult::class.java to TwoFactorAuthResult.converter,
        Session::class.java to Session.converter,

        // Device
        PushToken::class.java to PushToken.CONVERTER,

        // ActivationLookup
        ActivationLookup::class.java to ActivationLookup.converter,

        // LoProfile
        LoProfile::class.java to LoProfile.CONVERTER,

        // Contacts
        ContactsResponse::class.java to ContactsResponse.converter,
        PagedContactsResponse::class.java to PagedContactsResponse.converter,
        Contact.Contact3::class.java to Contact.Contact3.converter,
        Servicer::class.java to Servicer.converter,
        Contact.Contact::class.java to Contact.Contact.converter,

        // Credit Reports
        CreditReport::class.java to CreditReport.converter,
        CreditReportStatus::class.java to CreditReportStatus.converter,
        CreditReportsResponse::class.java to CreditReportsResponse.converter,

        // Sharing
        SharingContent::class.java to SharingContent.converter,

        // Loans
        Loan3.LocalLoan::class.java to Loan3.LocalLoan.CONVERTER,
        Loan3.RemoteLoan::class.java to Loan3.RemoteLoan.CONVERTER,
        LoanResponse::class.java to LoanResponse.converter,
        LoanApp::class.java to LoanApp.converter,
        LoanAppsResponse::class.java to LoanAppsResponse.converter,
        LoanAppStatus::class.java to LoanAppStatus.converter,
        LoanAppUrlResponse::class.java to LoanAppUrlResponse.converter,
        LinksResponse::class.java to LinksResponse.converter,
        RequestResponse::class.java to RequestResponse.converter,
        PdfMetaData::class.java to PdfMetaData.converter,
        AssignmentRedirectResponse::class.java to AssignmentRedirectResponse.responseConverter,

        // Messages
        MessagesResponse::class.java to MessagesResponse.CONVERTER,

        // Voa
        VOAOrderStatus::class.java to VOAOrderStatus.converter,

        // Assignments
        AssignmentsResponse::class.java to AssignmentsResponse.responseConverter,
        Assignment::class.java to Assignment.converter,

        // Generic
        Map::class.java to RetrofitConverters.responseConverter,

        // Custom Forms
        Form::class.java to Form.responseConverter,

        // LoProspect
        LoanAppResponse::class.java to LoanAppResponse.converter,

        // Letters
        LetterEmail::class.java to LetterEmail.responseConverter,
        EmailResponse::class.java to EmailResponse.converter,

        // Quotes
        Quote::class.java to Quote.converter,
        IneligibleSearch::class.java to IneligibleSearch.getConverter(),
        FeeList::class.java to FeeList.getConverter(),
        Glossary::class.java to Glossary.converter,
        CountyDefaults::class.java to CountyDefaults.converter,
        DocSuggestions::class.java to DocSuggestions.converter,
        LoanAppSaveResponse::class.java to LoanAppSaveResponse.converter,
        RemoteLoanMilestoneEventsResponse::class.java to RemoteLoanMilestoneEventsResponse.converter,
        VoaUrl::class.java to VoaUrl.converter,
        PdfMetaData::class.java to PdfMetaData.converter,
        ProspectResponse::class.java to ProspectResponse.getResponseConverter(),
        Disclosures::class.java to Disclosures.converter,
        CustomFormRequestsResponse::class.java to CustomFormRequestsResponse.CONVERTER,
        CustomFormRequest::class.java to CustomFormRequest.converter,
        ApiBaseUrlList::class.java to ApiBaseUrlList.converter,
        ProspectResponse::class.java to ProspectResponse.getResponseConverter(),
        LoanFiltersResponse::class.java to LoanFiltersResponse.converter,
        VOAResponse::class.java to VOAResponse.converter,
        VOAOrderResponse::class.java to VOAOrderResponse.converter,

        ServiceDataResponse::class.java to ServiceDataResponse.converter,
        ServiceResponse::class.java to ServiceResponse.converter,
        ServiceResultResponse::class.java to ServiceResultResponse.converter,

        SyncStatus::class.java to SyncStatus.converter,
        ChatUploadResponse::class.java to ChatUploadResponse.converter
    )

    /**
     * Retrofit asks for each service method's response body type. For a generic type such as
     * Map<String, Any>, the raw class java.util.Map is looked up, which gives
     * RetrofitConverters.responseConverter. For a plain class such as Session, the class itself is
     * the key. A type such as List<Session> looks up List, which has no entry, so null is
     * returned. Retrofit then asks the next converter factory it was built with, so the order in
     * which factories are added to the builder decides which one handles a type. Where a class is
     * listed twice, as PdfMetaData and ProspectResponse are, mapOf keeps the later pair, which
     * here is the same converter.
     */
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        // Need to check for ParameterizedType i.e. generics, otherwise we just need Type
        return if (type is ParameterizedType) responseConverters[type.rawType] else if (type is Type) responseConverters[type] else null
    }

    /**
     * Mirrors responseBodyConverter for request bodies. A Map<String, Any> parameter resolves
     * through its raw class to RetrofitConverters.mapBodyConverter, and a String goes to
     * stringBodyConverter, which sends the text unchanged with the JSON media type. An unlisted
     * class gives null, and Retrofit falls through to its other factories. requestConverters is
     * declared below this function, but as a property it is filled during construction, before
     * Retrofit can call here. One class can use different converters in the two maps:
     * Contact.Contact3 uses requestConverter here and converter for responses, and Form and
     * LetterEmail likewise split request and response handling.
     */
    override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<out Annotation>,
            methodAnnotations: Array<out Annotation>,
            retrofit: Retrofit
    ): Converter<*, RequestBody>?  = if (type is ParameterizedType) requestConverters[type.rawType] else if (type is Type) requestConverters[type] else null

    // Request body converters
    private val requestConverters = mapOf<Class<*>,Converter<*,RequestBody>>(

        // Messages
        ContactMessage::class.java to ContactMessage.requestConverter,

        // Loans
        LoanAppReturnRequest::class.java to LoanAppReturnRequest.requestConverter,

        // Credit Reports
        OrderCreditReport::class.java to OrderCreditReport.converter,

        // RE: Remote Loan
        RemoteLoanInvite::class.java to RemoteLoanInvite.requestConverter,
        AppraisalHistoryEvent::class.java to AppraisalHistoryEvent.requestConverter,
        LoanRequirement::class.java to LoanRequirement.requestConverter,

        // Auth
        RequestQuery::class.java to RequestQuery.converter,

        // Links
        DeleteLinksRequest::class.java to DeleteLinksRequest.requestConverter,
        UpdateLinksRequest::class.java to UpdateLinksRequest.requestConverter,
        Contact.Contact3::class.java to Contact.Contact3.requestConverter,
        Contact::class.java to RetrofitConverters.requestConverter<Contact> { it.toMap() },

        // Messages
        MessagesRequest::class.java to MessagesRequest.converter,
        MessageReadRequest::class.java to MessageReadRequest.converter,
        MessageRequest::class.java to MessageRequest.converter,

        // Share
        ShareByEmailRequest::class.java to ShareByEmailRequest.requestBodyConverter,

        // Stats
        StatsPayload::class.java to StatsPayload.converter,

        // Generic
        Map::class.java to RetrofitConverters.mapBodyConverter,
        // Form
        Form::class.java to Form.requestConverter,

        // Letter
        LetterEmail::class.java to LetterEmail.requestConverter,
        EmailResponse::class.java to EmailResponse.requestConverter,

        // Device
        DeviceTokenRequest::class.java to DeviceTokenRequest.converter,

        String::class.java to RetrofitConverters.stringBodyConverter,

        // Device
        DeviceSnapshot::class.java to DeviceSnapshot.bodyConverter,

        // Docs
        DocUploadRequest::class.java to DocUploadRequest.converter,

        // Prospects
        ProspectPost::class.java to ProspectPost.requestConverter,

        // Voa
        VOARequest::class.java to VOARequest.converter,

        // Chat
        ChatUploadRequest::class.java to ChatUploadRequest.converter
    )
}
