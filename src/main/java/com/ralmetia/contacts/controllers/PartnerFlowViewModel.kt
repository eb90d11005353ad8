package com.ralmetia.contacts.controllers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactParser
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.sharing.ShareRequest
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

/**
 * Shared view model for the partner flow screens
 */
class PartnerFlowViewModel : ViewModel() {

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var contactsRepository: ContactRepository2

    /**
     * Lazy because userPermissions is injected in init; the permission check runs on first access
     * to pageCount, adding a fourth page when partner links are allowed.
     */
    private val pageCountLazy = lazy { if (userPermissions.checkPermission("allowCreatePartnerLinks")) 4 else 3 }

    val pageCount: Int by pageCountLazy

    /**
     * Starts as a new, empty partner so the screens always have a non-null instance before
     * loadPartner succeeds.
     */
    var partner = defaultPartner()
    var items = listOf<ContactLink>()

    private val pageIndexData = MutableLiveData<Int>()

    val pageIndex: LiveData<Int> = pageIndexData

    var documentsDir: File? = null

    var imageFile: File? = null

    var filter: ShareRequest? = null

    init {
        // Injection must run before anything reads the injected fields.
        GlobalApplication.appComponent.inject(this)
        // Start on the first page
        pageIndexData.value = 0
    }

    /**
     * Default a partner contact instance
     */
    private fun defaultPartner(): Contact.Partner {
        return Contact.Partner(ContactReference(ContactType.PARTNER), isNew = true)
    }

    /**
     * Resolve a partner from the contacts repository, falling back to a default partner
     */
    private fun resolvePartner(contactID: ContactReference?): Single<Contact.Partner> {
        // Null or unusable ids, an empty lookup, and lookup errors all resolve to a fresh default
        // partner, so the single never fails from the repository.
        if (contactID != null && ContactParser.isUsable(contactID)) {
            return contactsRepository.getContact<Contact.Partner>(contactID)
                    .toSingle()
                    .onErrorReturnItem(defaultPartner())
        }

        return Single.just(defaultPartner())
    }

    /**
     * @return a single for the partner instance
     */
    fun loadPartner(contactID: ContactReference?): Single<Contact.Partner> {
        // The shared partner is replaced only on success, so subscribers observe the stored value.
        return resolvePartner(contactID).doOnSuccess { partner = it }
    }

    fun setPartnerEnabled(value: Boolean) {
        partner.isEnabled = value
    }

    /**
     * Navigate to the previous mockup page instance
     */
    fun movePrevious(): Boolean {
        // postValue is asynchronous; two quick calls read the same current value and can post the
        // same index twice.
        val i = (pageIndexData.value ?: 0) - 1

        if (i < 0)
            return false

        pageIndexData.postValue(i)
        return true
    }

    /**
     * Navigate to the next mockup page instance
     */
    fun moveNext(): Boolean {
        val i = (pageIndexData.value ?: 0) + 1

        // Valid indices are 0 to pageCount minus 1, so with 4 pages index 3 is the last and
        // moveNext returns false there.
        if (i > pageCount - 1)
            return false

        pageIndexData.postValue(i)
        return true
    }

    /**
     * @return whether the partner instance is valid
     */
    fun hasValidPartner() = partner.isValid
}
