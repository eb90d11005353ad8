/*
 * Bundles a paged contact list with LiveData streams of network errors and request status.
 */
package com.ralmetia.contacts

import androidx.lifecycle.LiveData
import com.ralmetia.sharing.ContactCategory

/**
 * The private source still counts in the generated equals, hashCode and toString.
 */
data class PagedContactsResult (

        private val source: ContactCategory, // この要求元
        val contacts: LiveData<androidx.paging.PagedList<Contact>>,
        val networkErrors: LiveData<Throwable>,
        val requestStatus: LiveData<Boolean>)
