/*
 * Declares the Retrofit endpoints for sending files to the server: loan documents, assignment
 * documents, contact profile images and chat files. The multipart calls return RxJava Completable
 * or Maybe, while the chat upload is a suspend function that sends one request object and returns
 * the parsed response. Loan document calls come in POST and PUT pairs on one URL, so the HTTP
 * method alone separates a first upload from a replacement.
 */
package com.ralmetia.api.client

import com.ralmetia.chat.models.ChatUploadRequest
import com.ralmetia.chat.models.ChatUploadResponse
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.PartnerUser as Partner
import com.ralmetia.contacts.Servicer
import io.reactivex.Completable
import io.reactivex.Maybe
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface UploadApi {
    @POST("/api/v1/loan_docs.json")
    @Multipart
    fun uploadLoanDoc(@Header("sn-progress-identifier") requestID: String, @Part file: MultipartBody.Part, @Part body: MultipartBody.Part): Completable

    /**
     * Each image goes out as its own part, and numberOfImages defaults to the size of the list
     * passed in, so three parts give number_of_images=3 unless the caller overrides it.
     * convert_to_pdf defaults to true, and requestID defaults to an empty string.
     */
    @POST("/api/v1/loan_docs.json")
    @Multipart
    fun uploadImages(@Header("sn-progress-identifier") requestID: String = "", @Part images: List<MultipartBody.Part>, @Part body: MultipartBody.Part, @Query("number_of_images") numberOfImages: Int = images.size, @Query("convert_to_pdf") convertToPdf: Boolean = true): Completable

    /**
     * This uses the same path as uploadLoanDoc but with PUT, which is what marks the call as
     * replacing a document rather than adding one.
     */
    @PUT("/api/v1/loan_docs.json")
    @Multipart
    fun replaceLoanDoc(@Header("sn-progress-identifier") requestID: String, @Part file: MultipartBody.Part, @Part body: MultipartBody.Part): Completable

    @PUT("/api/v1/loan_docs.json")
    @Multipart
    fun replaceImages(@Header("sn-progress-identifier") requestID: String = "", @Part images: List<MultipartBody.Part>, @Part body: MultipartBody.Part, @Query("number_of_images") numberOfImages: Int = images.size, @Query("convert_to_pdf") convertToPdf: Boolean = true): Completable

    @POST("/api/v1/assignments/{assignment_guid}")
    @Multipart
    fun uploadAssignmentDoc(@Header("sn-progress-identifier") requestID: String, @Path("assignment_guid") assignmentGuid: String, @Part doc: MultipartBody.Part): Completable

    /**
     * This shares the assignment path with uploadAssignmentDoc. It sends a list of image parts
     * instead of one document and adds multipart=true next to the image count and PDF flag
     * queries.
     */
    @POST("/api/v1/assignments/{assignment_guid}")
    @Multipart
    fun uploadDisclosureImages(@Header("sn-progress-identifier") requestID: String = "", @Path("assignment_guid") assignmentGuid: String, @Part images: List<MultipartBody.Part>, @Query("number_of_images") numberOfImages: Int = images.size, @Query("convert_to_pdf") convertToPdf: Boolean = true, @Query("multipart") multipart: Boolean = true): Completable

    /**
     * The three update*Image calls differ only in the contact kind in the path and in the type the
     * response is parsed into: Contact, Partner or Servicer.
     */
    @POST("/app_api/v1/contact/app_user/{contact_guid}/update_image/{image_type}")
    @Multipart
    fun updateAppUserImage(@Path("contact_guid") contactGuid: String, @Path("image_type") imageType: String, @Part image: MultipartBody.Part): Maybe<Contact>

    @POST("/app_api/v1/contact/partner/{contact_guid}/update_image/{image_type}")
    @Multipart
    fun updatePartnerImage(@Path("contact_guid") contactGuid: String, @Path("image_type") imageType: String, @Part image: MultipartBody.Part): Maybe<Partner>

    @POST("/app_api/v1/contact/servicer/{contact_guid}/update_image/{image_type}")
    @Multipart
    fun updateServicerImage(@Path("contact_guid") contactGuid: String, @Path("image_type") imageType: String, @Part image: MultipartBody.Part): Maybe<Servicer>

    @POST("/chat/upload_file")
    suspend fun uploadChatFile(@Body request: ChatUploadRequest): ChatUploadResponse
}
