/*
 * Maps nullable nodes from the servicer, partner-link and prospect queries to cached Contact
 * objects. Every missing node or field becomes an empty string, so a null node still yields a
 * contact, just an empty one.
 */
package com.ralmetia.contacts

import com.ralmetia.util.DateUtils
import unnamed.PartnerLinksQuery
import unnamed.ProspectContactsQuery
import unnamed.ServicerContactsQuery

/**
 * The paged contact queries' nodes as cached contacts (Contact.Servicer.converter(),
 * Contact.ProspectContact.converter()). Same node fields as the mappers in Contact.
 */
internal object ContactNodes {

    /**
     * Servicer fields the query does not carry (image, website, license, address, header, short
     * URL, default code) are empty, and both flags are false. A null or blank officer title
     * becomes "res:loan_officer".
     */
    val servicer: (ServicerContactsQuery.ServicerNode?) -> Contact = { node ->
        Servicer(
            ContactReference(ContactType.SERVICER, node?.guid ?: "", node?.sourceId),
            "",
            node?.firstName ?: "",
            node?.nameDetails?.lastName ?: "",
            node?.unformattedMainPhone ?: "",
            node?.contactInfo?.email ?: "",
            node?.loanOfficerTitle?.takeIf { it.isNotBlank() } ?: "res:loan_officer",
            node?.unformattedOfficePhone ?: "",
            "",
            "",
            "",
            "",
            node?.profile?.bio ?: "",
            node?.profile?.enrollmentStatus ?: "",
            "",
            false,
            false,
            "",
            node?.companyName ?: ""
        )
    }

    // A partner link's prospect, as ProspectLeadMapper reads it.
    val prospectLink: (PartnerLinksQuery.LinkNode?) -> Contact = { node ->
        val person = node?.prospect
        ProspectUser(
            ContactReference(ContactType.PROSPECT, person?.guid ?: "", person?.sourceId),
            person?.firstName ?: "",
            person?.lastName ?: "",
            person?.email ?: "",
            person?.unformattedPhone ?: "",
            person?.createdAt?.let { DateUtils.formatDate(it) } ?: ""
        )
    }

    /**
     * Unlike prospectLink, a null sourceId here becomes "" in the reference instead of staying
     * null.
     */
    val prospect: (ProspectContactsQuery.ProspectNode?) -> Contact = { node ->
        ProspectUser(
            ContactReference(ContactType.PROSPECT, node?.guid ?: "", node?.sourceId ?: ""),
            node?.firstName ?: "",
            node?.lastName ?: "",
            node?.email ?: "",
            node?.unformattedPhone ?: "",
            DateUtils.formatDate(node?.createdAt)
        )
    }
}
