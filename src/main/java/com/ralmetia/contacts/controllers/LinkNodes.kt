package com.ralmetia.contacts.controllers

import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.util.DateUtils
import unnamed.PartnerLinksQuery

/** The person of a partner link, as an app-user contact. */
val Contact.Companion.fromQueryNode: (PartnerLinksQuery.LinkNode?) -> Contact
    get() = { node ->
        val person = node?.prospect
        Contact(
            ContactReference(ContactType.APP_USER, person?.guid ?: "", person?.sourceId),
            name = person?.firstName ?: "",
            lastName = person?.lastName ?: "",
            unformattedPhone = person?.unformattedPhone ?: "",
            email = person?.email ?: "",
            lastActivityAt = DateUtils.formatDate(person?.createdAt),
            phone = person?.unformattedPhone ?: ""
        )
    }
