/*
 * Declares the HTTP API the app calls through Retrofit. Each method maps to one endpoint, and its
 * path, query, header and body annotations tell Retrofit how to build the request. Most methods
 * return RxJava 2 types, which send nothing until subscribed. `downloadFileWithProgress` and
 * `fetchUrl` return a raw `Call` and send only on `execute` or `enqueue`. Paths that start with
 * "/" resolve from the host root, and the few without a leading slash resolve under the base URL's
 * own path. `@Url` arguments and the absolute URL of `getApiBaseUrls` do not use the base URL's
 * path. Kotlin default arguments fill in many query values, such as `multi_phase_supported=true`,
 * `device_type` and the `Build` fields.
 */
package com.ralmetia.api.client

import android.os.Build
import com.ralmetia.model.ApiBaseUrlList
import com.ralmetia.analytics.stats.StatsPayload
import com.ralmetia.auth.models.ActivationLookup
import com.ralmetia.auth.models.AuthPingResponse
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.models.RequestQuery
import com.ralmetia.auth.models.RequestResponse
import com.ralmetia.auth.models.Session
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.Servicer
import com.ralmetia.contacts.ContactMessage
import com.ralmetia.contacts.DeleteLinksRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.ShareByEmailRequest
import com.ralmetia.contacts.SyncStatus
import com.ralmetia.contacts.UpdateLinksRequest
import com.ralmetia.credit.CreditReport
import com.ralmetia.credit.CreditReportStatus
import com.ralmetia.credit.CreditReportsResponse
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.customform.CustomFormRequestsResponse
import com.ralmetia.customform.Form
import com.ralmetia.device.DeviceSnapshot
import com.ralmetia.device.MessageRequest
import com.ralmetia.device.PushToken
import com.ralmetia.eligibility.model.FeeList
import com.ralmetia.eligibility.model.IneligibleSearch
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.feed.model.ArticlesFeed
import com.ralmetia.feed.model.NewsFeed
import com.ralmetia.glossary.model.Glossary
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.AssignmentRedirectResponse
import com.ralmetia.loans.client.model.AssignmentsResponse
import com.ralmetia.loans.client.model.CountyDefaults
import com.ralmetia.loans.client.model.DeviceTokenRequest
import com.ralmetia.loans.client.model.Disclosures
import com.ralmetia.loans.client.model.EmailResponse
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppResponse
import com.ralmetia.loans.client.model.LoanAppReturnRequest
import com.ralmetia.loans.client.model.LoanAppStatus
import com.ralmetia.loans.client.model.LoanAppsResponse
import com.ralmetia.loans.client.model.LoanFiltersResponse
import com.ralmetia.loans.client.model.LoanRequirement
import com.ralmetia.loans.client.model.LoanResponse
import com.ralmetia.loans.client.model.RemoteLoanMilestoneEventsResponse
import com.ralmetia.loans.client.model.VoaUrl
import com.ralmetia.loans.client.prospect.v1.response.ProspectResponse
import com.ralmetia.pdf.PdfMetaData
import com.ralmetia.scan.DocSuggestions
import com.ralmetia.sharing.ProspectPost
import com.ralmetia.sharing.SharingContent
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.twofactor.model.TwoFactorAuthResult
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime as a proxy. Kotlin fills in default arguments on
 * the caller's side before the proxy sees the call, so a default such as `multiPhase = true` is
 * sent as an explicit query value. With the RxJava 2 call adapter, each new subscription clones
 * the call and sends the request again.
 */
interface ApiService {

    // LOANS

    @GET("/app_api/v1/loan/{guid}")
    fun getLoan(
        @Path("guid") guid: String
    ): Maybe<Loan3.LocalLoan>

    /**
     * Takes the same guid path shape as `getLoan` but calls a separate endpoint, and the body is
     * converted to `Loan3.RemoteLoan` instead of `Loan3.LocalLoan`.
     */
    @GET("/app_api/v1/remote_loan/{guid}")
    fun getRemoteLoan(@Path("guid") guid: String): Maybe<Loan3.RemoteLoan>

    @GET("/app_api/v1/loans")
    fun getLoans(): Maybe<LoanResponse>

    // CONTACTS

    @POST("/api/v1/contacts/sync")
    fun syncContacts(): Maybe<ResponseBody>

    /**
     * Shares its path with `syncContacts`; only the verb differs. This GET is typed as
     * `SyncStatus`, while the POST returns the raw body.
     */
    @GET("/api/v1/contacts/sync")
    fun getSyncStatus(): Single<SyncStatus>

    @GET("/app_api/v1/sharing_content/{contact_type}/{contact_guid}")
    fun getSharingContent(
        @Path("contact_type") contactType: String,
        @Path("contact_guid") contactGuid: String
    ): Maybe<SharingContent>

    /**
     * Posts to the same path as `createContact`. Only the body and answer types differ
     * (`Contact.Contact3` here, `Contact` there), so the server sees the two calls as the same
     * request apart from the body.
     */
    @POST("/app_api/v1/contact/partner")
    fun savePartnerContact(@Body partner: Contact.Contact3): Maybe<Contact.Contact3>

    @POST("/app_api/v1/contact/partner")
    fun createContact(@Body contact: Contact): Maybe<Contact>

    /**
     * All four values are non-null, so each one is always sent. Booleans go out as their text, so
     * `contactOnly = false` becomes `contact_only=false`.
     */
    @GET("/api/v1/links")
    fun getLinks(
        @Query("contact_type") contactType: String,
        @Query("contact_guid") contactGuid: String,
        @Query("contact_only") contactOnly: Boolean,
        @Query("activation_code") activationCode: String
    ): Maybe<LinksResponse>

    /**
     * Shares the `/api/v1/links` path and the `LinksResponse` answer with `getLinks` and
     * `deleteLinks`; only the verb and the body type differ.
     */
    @POST("/api/v1/links")
    fun updateLinks(@Body linksRequest: UpdateLinksRequest): Maybe<LinksResponse>

    @HTTP(method = "DELETE", path = "/api/v1/links", hasBody = true)
    fun deleteLinks(@Body linksRequest: DeleteLinksRequest): Maybe<LinksResponse>

    // CONTACT

    @GET("/app_api/v1/contact/app_user/{id}?sharing_content=false")
    fun getAppUserContact(@Path("id") id: String): Maybe<Contact.Contact>

    /**
     * The query string written into the template goes out unchanged on every call. Here, as in
     * `getAppUserContact` and `getServicerContact`, it fixes `sharing_content` to false.
     */
    @GET("/app_api/v1/contact/partner/{id}?sharing_content=false")
    fun getPartnerContact(@Path("id") id: String): Maybe<Contact.Contact3>

    /**
     * Posts to the same endpoint as `sendMessage`, which sends a `MessageRequest` instead of a
     * `ContactMessage`. The `Completable` ignores the response body: it completes on a 2xx status
     * and errors with `HttpException` otherwise.
     */
    @POST("/app_api/v1/send_message")
    fun sendContactMessage(@Body message: ContactMessage): Completable

    @GET("/app_api/v1/contact/servicer/{id}?sharing_content=false")
    fun getServicerContact(@Path("id") id: String): Maybe<Servicer>

    /**
     * Removes the partner with a POST that has no body, not with an HTTP DELETE; the guid in the
     * path is the only input.
     */
    @POST("/app_api/v1/contact/delete_partner/{guid}")
    fun deletePartner(@Path("guid") guid: String): Completable

    /**
     * Also a bodiless POST whose only input is the guid in the path; the `Completable` reports
     * just success or failure.
     */
    @POST("/app_api/v1/make_servicer_default/{guid}")
    fun makeServicerDefault(@Path("guid") guid: String): Completable

    // STATS

    @POST("/stats/collect")
    fun sendStats(@Body request: StatsPayload): Completable

    // PROSPECTING

    @POST("/api/v1/prospects")
    fun createProspect(@Body prospects: ProspectPost): Maybe<ProspectResponse>

    // CREDIT REPORT

    @GET("app_api/v1/credit_report_status")
    fun getCreditReportStatus(@Query("guid") creditReportGuid: String): Observable<CreditReportStatus>

    // FEED

    @GET("/blog/rss/{device_id}.xml")
    fun getBlogFeed(
        @Path("device_id") deviceId: String,
        @Query("code") activationCode: String,
        @Query("servicer_guid") servicerGuid: String
    ): Maybe<ArticlesFeed>

    /**
     * Takes no device or activation parameters, unlike `getBlogFeed`. The converter configured on
     * the Retrofit instance turns the XML body into `NewsFeed`.
     */
    @GET("/api/v1/news_feed/rss.xml")
    fun getNewsFeed(): Maybe<NewsFeed>

    // FILES

    @Streaming
    @GET
    fun downloadFileWithProgress(@Url url: String, @Header("sn-progress-identifier") progressTag: String): Call<ResponseBody>

    @GET
    fun downloadPdfMetaData(@Url url: String): Maybe<PdfMetaData>

    @GET
    fun fetchUrl(@Url url: String): Call<ResponseBody>

    // LOAN APP

    @POST("/app_api/v1/new_loan_app")
    fun newLoanApp(
        @Query("loan_app_name") name: String?,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Single<LoanAppResponse>

    @GET("/app_api/v1/loan_app_info")
    fun requestLoanApp(
        @Query("loan_app_id") guid: String?,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Maybe<LoanAppResponse>

    /**
     * `multiPhase` is the first parameter, so a caller who keeps its default must name the second
     * argument. For example, `getLoanAppStatus(loanAppId = id)` sends
     * `multi_phase_supported=true&loan_app_id=id`, and a null id drops `loan_app_id`.
     */
    @GET("/app_api/v1/loan_app_status")
    fun getLoanAppStatus(
        @Query("multi_phase_supported") multiPhase: Boolean = true,
        @Query("loan_app_id") loanAppId: String?
    ): Maybe<LoanAppStatus>

    /**
     * The loan app to delete is identified only inside the `Map` body, which the configured
     * converter serializes, not in the query.
     */
    @POST("/app_api/v1/delete_loan_app")
    fun deleteLoanApp(
        @Body request: Map<String, String>,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Completable

    /**
     * The body is a `String` payload built by the caller, while `loan_app_id` travels in the query
     * and is left out when null. Although typed as `Observable`, each subscription emits at most
     * one response and then completes.
     */
    @POST("/app_api/v1/save_loan_app")
    fun saveLoanApp(
        @Query("loan_app_id") loanAppId: String?,
        @Body payload: String,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Observable<LoanAppResponse>

    /**
     * `phase` is a required `Int` sent as decimal text, so `phase = 2` gives `phase=2`. The `Form`
     * is the body, and `loan_app_id` is omitted when null.
     */
    @POST("/app_api/v1/submit_loan_app")
    fun submitLoanApp(
        @Body form: Form,
        @Query("loan_app_id") loanAppId: String?,
        @Query("phase") phase: Int,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Maybe<LoanAppResponse>

    /**
     * Unlike the other loan-app calls, which answer with `LoanAppResponse`, this one answers with
     * a bare `LoanApp`.
     */
    @POST("/app_api/v1/return_loan_app")
    fun returnLoanApp(
        @Body request: LoanAppReturnRequest,
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Maybe<LoanApp>

    /**
     * `os` defaults to "Android" but is nullable, and passing null omits the `os` parameter
     * entirely. The five other `String` values are non-null and always sent, and `sharing_content`
     * defaults to false.
     */
    @GET("/app_api/v1/profile.json")
    fun requestCurrentProfile(
        @Query("os") os: String? = "Android",
        @Query("app_version") appVersion: String,
        @Query("custom_app_id") customAppId: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("code") activationCode: String,
        @Query("sharing_content") sharingContent: Boolean = false
    ): Maybe<LoProfile>

    /** One contact's profile page, by the contact's guid. */
    @GET("/app_api/v1/contact/{guid}/profile.json")
    fun contactProfile(@Path("guid") guid: String): Maybe<LoProfile>

    /**
     * Typed as `Flowable` but backed by one HTTP response, so it yields a single
     * `LoansAppsResponse` and then completes on each subscription.
     */
    @GET("/app_api/v1/loan_apps")
    fun requestLoanApps(
        @Query("multi_phase_supported") multiPhase: Boolean = true
    ): Flowable<LoanAppsResponse>

    // REQUESTS

    @POST("/api/v1/form_requests")
    fun requestForms(
        @Query("form_type") formType: String,
        @Query("loan_guid") loanGuid: String,
        @Query("borrower_guids[]") borrowerGuids: Array<String?>
    ): Completable

    @GET("/api/v1/form_requests/{request_guid}")
    fun getFormRequest(@Path("request_guid") requestGuid: String): Maybe<CustomFormRequest>

    /**
     * Both filters are nullable and dropped when null, so passing null for both sends the GET with
     * no query string at all.
     */
    @GET("/api/v1/form_requests")
    fun getFormRequests(
        @Query("app_user_guid") appUserGuid: String?,
        @Query("loan_guid") loanGuid: String?
    ): Maybe<CustomFormRequestsResponse>

    // MODAL FORMS

    @POST("/api/v1/form_requests/{request_guid}/complete")
    fun completeFormRequest(
        @Path("request_guid") requestGuid: String,
        @Body form: Form
    ): Single<CustomFormRequest>

    /**
     * Same path shape and `Form` body as `completeFormRequest` but ending in `/save`; both answer
     * with a `CustomFormRequest`.
     */
    @POST("/api/v1/form_requests/{request_guid}/save")
    fun saveFormRequest(
        @Path("request_guid") requestGuid: String,
        @Body form: Form
    ): Single<CustomFormRequest>

    @GET("app_api/v1/credit_auth_form")
    fun getCreditAuthForm(@Query("guid") loanGuid: String): Maybe<Form>

    /**
     * Sends the `loan_guid` query; the overload below calls the same endpoint with no query at
     * all.
     */
    @GET("/integrations/v2/ob/new_pricing_form")
    fun getNewPricingForm(
        @Query("loan_guid") loanGuid: String
    ): Single<Form>

    /** The pricing form of a search that starts from no loan. */
    @GET("/integrations/v2/ob/new_pricing_form")
    fun getNewPricingForm(): Single<Form>

    @POST("/integrations/v2/ob/search.json")
    fun searchOb(@Body form: Form): Single<Quote>

    /**
     * The search id is URL-encoded into a single path segment, so it cannot add path levels.
     */
    @GET("/integrations/v2/ob/search/{search_id}/ineligible")
    fun getIneligibleProducts(
        @Path("search_id") searchId: String
    ): Single<IneligibleSearch>

    /**
     * Both ids go into the path, URL-encoded, and both are required; each must be non-null or
     * building the request fails.
     */
    @GET("/integrations/v2/ob/search/{search_id}/products/{product_id}/fees")
    fun getFees(
        @Path("search_id") searchId: String,
        @Path("product_id") productId: String
    ): Single<FeeList>

    /**
     * Relative like `getCreditAuthForm`. The credit authorization form travels as a `String` body,
     * and the loan guid goes in the `guid` query.
     */
    @POST("app_api/v1/order_credit_from_form")
    fun orderCreditFromForm(
        @Query("guid") loanGuid: String,
        @Body creditAuthForm: String
    ): Single<CreditReport>

    /**
     * `loan_guid` and `loan_app_guid` are both optional; a null drops that parameter, so the
     * request can carry either one, both or neither next to the `Form` body.
     */
    @Streaming
    @POST("/app_api/v1/letter_email_parameters/{letter_type}")
    fun sendLetterEmail(
        @Path("letter_type") letterType: String,
        @Query("loan_guid") loanGuid: String?,
        @Query("loan_app_guid") loanAppGuid: String?,
        @Body form: Form
    ): Maybe<EmailResponse>

    /**
     * Takes the same letter type path and the same two optional queries as `sendLetterEmail`, but
     * as a GET with no body that answers with a `Form`.
     */
    @GET("/app_api/v1/letter_inputs/{letter_type}")
    fun getLetterInputs(
        @Path("letter_type") letterType: String,
        @Query("loan_guid") loanGuid: String?,
        @Query("loan_app_guid") loanAppGuid: String?
    ): Single<Form>

    // REMOTE_LOAN MILESTONE EVENTS

    @GET("/app_api/v1/remote_loan_milestone_events/{loan_guid}")
    fun getLoanMilestoneEvents(
        @Path("loan_guid") loanGuid: String,
        @Query("type") type: String,
        @Query("page") page: Int = 1
    ): Maybe<RemoteLoanMilestoneEventsResponse>

    // DOC SUGGESTIONS

    @GET("/app_api/v1/doc_recommendations")
    fun getDocRecommendations(): Maybe<DocSuggestions>

    // CUSTOM TOP LEVEL

    @GET("/install/activation_lookup.json?")
    fun lookupActivation(
        @Query("app_version") appVersion: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("device_model") deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}",
        @Query("device_os") deviceOs: String = "Android ${Build.VERSION.RELEASE}",
        @Query("device_type") deviceType: String = Build.PRODUCT ?: ""
    ): Maybe<ActivationLookup>

    /**
     * The auth data goes as a string-to-string `Map` body; each subscription yields one
     * `AuthenticationAttempt` and then completes.
     */
    @POST("/auth/v1/sync")
    fun syncAuth(@Body authData: Map<String, String>): Observable<AuthenticationAttempt>

    /**
     * Posts a `RequestQuery` and receives the same `RequestResponse` type that
     * `getGroupExpertList` returns.
     */
    @POST("/profiles_api/v1/lo_lookup.json")
    fun lookupLoanOfficer(@Body expertRequest: RequestQuery): Maybe<RequestResponse>

    /**
     * The token goes in the query, not the body, so it is URL-encoded into the request line.
     * `device_type` defaults to "android".
     */
    @POST("/app_api/v1/register_push_token")
    fun registerToken(@Query("device_token") token: String,
                      @Query("device_type") deviceType: String = "android"): Single<PushToken>

    @GET("/app_api/v1/retrieve_glossary_terms.json")
    fun getGlossary(): Maybe<Glossary>

    /**
     * Sends the push token as `endpoint_arn`, together with `device_id` and a `device_type` that
     * defaults to "android"; the `Completable` ignores any body in the answer.
     */
    @GET("/app_api/v1/logout")
    fun logout(@Query("endpoint_arn") pushToken: String,
               @Query("device_id") deviceId: String,
               @Query("device_type") deviceType: String="android"): Completable

    /**
     * Shares its path with `getUser`, but sets the `Authorization` header from `authToken` exactly
     * as given, so the caller must include any scheme prefix. It also adds `device_id` and
     * `device_type`.
     */
    @GET("/app_api/v1/user")
    fun loginSSO(@Header("Authorization") authToken: String,
                 @Query("device_id") deviceId: String,
                 @Query("device_type") deviceType: String="android"): Maybe<Session>

    /**
     * Sets no `Authorization` header and no query, unlike `loginSSO` on the same path.
     */
    @GET("/app_api/v1/user")
    fun getUser(): Maybe<Session>

    /**
     * All five values are required; the two `Int` values go out as decimal text, such as
     * `page_number=3`.
     */
    @GET("/api/v1/verification_of_assets/get_android_app_user_sso_url")
    fun getVoaSsoUrl(@Query("page_number") pageNumber: Int,
                     @Query("phase_number") phaseNumber: Int,
                     @Query("set_value") value: String,
                     @Query("set_key") key: String,
                     @Query("package_name") packageName: String): Maybe<VoaUrl>

    /**
     * The answer is decoded into an untyped `Map<String, Any>`, so callers must check and cast
     * each value they read.
     */
    @GET("/api/v1/custom_settings")
    fun getCustomSettings(@Query("group_key") groupKey: String): Maybe<Map<String, Any>>

    /**
     * Takes the same queries and defaults as `requestCurrentProfile`, with `profile_code` added as
     * a URL-encoded path segment.
     */
    @GET("/profiles/json/{profile_code}/profile.json")
    fun requestProfileByCode(
        @Path("profile_code") profileCode: String,
        @Query("os") os: String? = "Android",
        @Query("app_version") appVersion: String,
        @Query("custom_app_id") customAppId: String,
        @Query("group_id") groupId: String,
        @Query("app_id") appId: String,
        @Query("code") activationCode: String,
        @Query("sharing_content") sharingContent: Boolean = false
    ): Maybe<LoProfile>

    /**
     * The device defaults read `android.os.Build` on each call. A maker M and model N give
     * `device_model="M N"`, and `device_os` is "Android " followed by the release string.
     */
    @GET("/group_profiles/json/{group}/loanofficers.json?")
    fun getGroupExpertList(@Path("group") group: String,
                           @Query("group_id") groupId: String,
                           @Query("app_version") appVersion: String,
                           @Query("app_id") appId: String,
                           @Query("device_model") deviceModel: String = "${Build.MANUFACTURER} ${Build.MODEL}",
                           @Query("device_os") deviceOs: String = "Android ${Build.VERSION.RELEASE}",
                           @Query("device_type") deviceType: String = Build.PRODUCT): Maybe<RequestResponse>

    /**
     * Retrofit uses this absolute URL as is and ignores the base URL, so this call reaches the
     * same host whatever base URL the instance has.
     */
    @GET("https://api.mortgage-portal.example/app_api/v1/api_base_urls.json")
    fun getApiBaseUrls(): Observable<ApiBaseUrlList>

    @POST("/app_api/v1/send_share_app_email")
    fun sendShareAppEmail(@Body request: ShareByEmailRequest): Completable

    // ASSIGNMENTS

    @GET("/api/v1/assignments/{assignment_guid}")
    fun getAssignment(@Path("assignment_guid") assignmentGuid: String): Maybe<Assignment>

    @GET("/api/v1/incomplete_assignments")
    fun getIncompleteAssignments(): Maybe<AssignmentsResponse>

    /**
     * The `Accept` header defaults to `application/json`; a caller can pass another media type to
     * ask for a different representation of the redirect.
     */
    @GET("/api/v1/assignments/{assignment_guid}/entity")
    fun getAssignmentRedirect(
        @Path("assignment_guid") assignmentGuid: String,
        @Header("Accept") responseType: String = "application/json"
    ): Maybe<AssignmentRedirectResponse>

    // AUTH
    @GET("/auth/v1/ping/{guid}")
    fun pingAuth(@Path("guid") guid: String): Observable<AuthPingResponse>

    /**
     * The code travels as a query value on a POST that has no body.
     */
    @POST("/api/v1/two_factor_auth/authenticate")
    fun authenticateTwoFactor(@Query("code") code: String): Maybe<TwoFactorAuthResult>

    @GET("/api/v1/two_factor_auth/request_authentication")
    fun requestAuthentication(): Maybe<AuthMethods>

    /**
     * Has no leading slash, so, like `getCreditAuthForm`, it resolves under the base URL's path
     * rather than the host root.
     */
    @POST("api/v1/two_factor_auth/send_verification_code")
    fun sendVerificationCode(@Query("auth_method") authMethod: String): Completable

    /**
     * The phone number is sent as a URL-encoded query value, and the answer is an untyped map that
     * callers must cast.
     */
    @POST("/api/v1/two_factor_auth/verify_phone")
    fun verifyPhone(@Query("phone") phone: String): Maybe<Map<String, Any>>

    // LOAN DISCLOSURES

    @GET("/api/v1/disclosures")
    fun getDisclosures(@Query("loan_guid") loanGuid: String): Maybe<Disclosures>

    @GET("/app_api/v1/custom_loan_filters.json")
    fun getCustomLoanFilters(): Maybe<LoanFiltersResponse>

    // RETRIEVE COUNTY DEFAULTS

    @POST("/app_api/v1/retrieve_county_limits.json")
    fun getCountyLimits(@Body request: DeviceTokenRequest): Maybe<CountyDefaults>

    // USER DEVICE MESSAGE DELIVERY

    @POST("/app_api/v1/send_message")
    fun sendMessage(@Body messageRequest: MessageRequest): Completable

    // DEVICE SNAPSHOT

    @POST("/app_api/v2/device_snapshot")
    fun sendDeviceSnapshot(@Body snapshot: DeviceSnapshot): Completable

    /**
     * All three query values are required, and the answer is left as a raw `ResponseBody` for the
     * caller to read and close.
     */
    @GET("/app_api/v1/share_app_template")
    fun getShareAppTemplate(
        @Query("servicer_guid") servicerGuid: String,
        @Query("partner_guid") partnerGuid: String,
        @Query("share_type") shareType: String
    ): Maybe<ResponseBody>

    /**
     * `isGrantingAccess` is sent as its text, either `is_granting_access=true` or
     * `is_granting_access=false`; the answer is an untyped map.
     */
    @GET("/app_api/v1/new_loan_access_request")
    fun createLoanAccessRequest(
        @Query("loan_guid") loanGuid: String,
        @Query("is_granting_access") isGrantingAccess: Boolean
    ): Maybe<Map<String, Any>>

    /** Sets the loan file's checkbox field; the answer's "request_link" is the page that shows the change. */
    @POST("/app_api/v1/loan/{id}/update_checkbox_field")
    fun updateCheckboxField(@Path("id") loanId: String?, @Query("checked") checked: Boolean): Maybe<Map<String, Any>>

    /**
     * A POST with no body whose only input is the loan id in the path.
     */
    @POST("/app_api/v1/loan/{id}/request_loan_access")
    fun requestLoanAccessForLoan(@Path("id") loanId: String): Completable

    @POST("/app_api/v1/mark_appraisal_history_item_read")
    fun markAppraisalHistoryItemRead(@Query("appraisal_history_guid") id: String): Completable

    /**
     * Like `getCreditAuthForm` and `orderCreditFromForm`, it sends the loan guid under the query
     * name `guid`.
     */
    @GET("/app_api/v1/credit_reports")
    fun getCreditReports(
        @Query("guid") loanGuid: String
    ): Single<CreditReportsResponse>

    // DOCUMENT CLASSIFICATION

    @DELETE("api/v1/loans/delete_document/{document_guid}")
    fun deleteDocument(@Path("document_guid") docGuid: String): Completable

    /**
     * A PUT with no body: the new name goes in the `document_name` query, URL-encoded, and the
     * path is relative like `getCreditAuthForm`.
     */
    @PUT("api/v1/loans/rename_document/{document_guid}")
    fun renameDocument(
        @Path("document_guid") docGuid: String,
        @Query("document_name") docName: String
    ): Completable

    /**
     * `doc_id` is nullable and left out when null, while `push_msg` is always sent.
     */
    @POST("/api/v1/loan_docs/reject_doc")
    fun rejectDoc(@Query("doc_id") doc_id: String?, @Query("push_msg") push_msg: String): Completable

    // REQUEST DOCUMENT

    @POST("/api/v1/loans/request_document/{loan_guid}")
    fun requestDocument(@Path("loan_guid") loanGuid: String, @Body request: LoanRequirement): Completable
}
