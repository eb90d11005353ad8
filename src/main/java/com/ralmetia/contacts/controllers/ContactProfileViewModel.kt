/*
 * Holds the data for one contact's screen: the current profile, the contact's details and its
 * links. loadData starts the three loads in parallel, writes each result to its own LiveData and
 * sends failures to reportError. contactID must be set before loadData, or the lateinit access
 * throws.
 */
package com.ralmetia.contacts.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.contacts.ContactInfo
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.GetLinksRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject

class ContactProfileViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        // Runs before the property initializers below and fills the lateinit dependencies that
        // loadData needs.
        GlobalApplication.appComponent.inject(this)
    }


    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var contactsRepository: ContactRepository2


    @Inject
    lateinit var linkUtils: LinksRepository

    private val detailsMutable = MutableLiveData<ContactInfo>()

    val details: LiveData<ContactInfo> = detailsMutable

    private val profileMutable = MutableLiveData<LoProfile>()

    val profile: LiveData<LoProfile> = profileMutable

    private val linksMutable = MutableLiveData<LinksResponse>()

    val links: LiveData<LinksResponse> = linksMutable

    var tabIndex: Int = 0


    lateinit var contactID: ContactReference

    /**
     * The refresh flag is passed to all three loads. Each subscription is added with
     * addDisposable, and the three results can arrive in any order.
     */
    fun loadData(refresh: Boolean) {
        this.addDisposable(profileProvider.loadCurrentProfile(refresh).subscribe({
            profileMutable.value =it
        }, this::reportError))

        addDisposable(contactsRepository.getContact(contactID,refresh).subscribe({
            detailsMutable.value = it
        }, this::reportError))
        // Links are requested for the same contactID, with false as the request's second argument.
        addDisposable(linkUtils.loadLinks(GetLinksRequest(contactID, false),refresh).subscribe({
            linksMutable.value = it
        }, this::reportError))

    }
}
