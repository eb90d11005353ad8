/*
 * Uploads an image file as a PNG multipart part named "photo_image". The endpoint is chosen by the
 * contact's type, and the returned contact is stored through ContactRepository.upsertContact.
 * Header and profile uploads differ only in the photo type string sent. A contact of any other
 * type gets an empty Maybe, and no request is made.
 */
package com.ralmetia.contact.sharing

import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contact.serialization.ContactRepository
import com.ralmetia.api.client.ServiceClients
import io.reactivex.Maybe
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfilePhotoUploader(
    private val serviceProvider: ServiceClients,
    sessionStorage: SessionStorage,
    val contactsCache: ContactRepository
) {

    companion object {
        private val PNG_MEDIA_TYPE = "image/png".toMediaTypeOrNull()
    }

    private fun uploadPhoto(photoType: String, contactID: ContactReference, file: File): Maybe<out Contact> {
        val requestFile = file.asRequestBody(PNG_MEDIA_TYPE)
        val body = MultipartBody.Part.createFormData("photo_image", file.name, requestFile)

        // APP_USER, PARTNER and SERVICER each have their own endpoint on longService; the guid and
        // photoType are passed unchanged.
        val uploadPhoto = when (contactID.contactType) {
            ContactType.APP_USER -> serviceProvider.longService.updateAppUserImage(
                contactID.guid, photoType, body)
            ContactType.PARTNER -> serviceProvider.longService.updatePartnerImage(
                contactID.guid, photoType, body)
            ContactType.SERVICER -> serviceProvider.longService.updateServicerImage(
                contactID.guid, photoType, body)
            else -> Maybe.empty()
        }

        // The caller receives the contact emitted by upsertContact, not the raw server response.
        return uploadPhoto.flatMap(contactsCache::upsertContact)
    }

    fun uploadHeaderPhoto(contact: Contact, file: File): Maybe<out Contact> {
        return uploadPhoto("header", contact.reference, file)
    }

    fun uploadProfilePhoto(contact: Contact, file: File): Maybe<out Contact> {
        return uploadPhoto("profile", contact.reference, file)
    }
}
