/*
 * Turns Apollo responses for share search, share details, share summary and contacts into app
 * models. Each converter follows a path from the response data to a contact list. It returns an
 * empty list when any step on that path is null, and otherwise adds one model per contact in
 * server order. The three share converters wrap email and phone in single-element lists of pairs
 * whose first element is empty.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.sharing.ContactProfile
import com.ralmetia.sharing.ShareSearchResult
import com.apollographql.apollo.api.Response
import unnamed.ContactsQuery
import unnamed.ShareDetailsQuery
import unnamed.ShareSearchQuery
import unnamed.ShareSummaryQuery

fun convert(apolloResponse: Response<ShareSearchQuery.Data>):
        List<ShareSearchResult> {
    val list = mutableListOf<ShareSearchResult>()
    // The elvis return stops early with the empty list when the data, shareSearch or contacts is
    // null.
    val result = apolloResponse.data()?.shareSearch()?.contacts() ?: return list

    for (contact in result) {
        list.add(ShareSearchResult(contact?.name(),
                contact?.displayName(),
                listOf(Pair("", contact.email())),
                listOf(Pair("", contact.phone()))))
    }
    return list
}

fun converts(apolloResponse: Response<ShareDetailsQuery.Data>):
        List<ShareSearchResult> {
    val list = mutableListOf<ShareSearchResult>()
    val result = apolloResponse.data()?.shareDetails()?.contacts() ?: return list

    for (contact in result) {
        // Last name fills the first field, and the display string is the first and last name
        // joined by one space.
        list.add(ShareSearchResult(contact?.lastName(),
                "${contact?.firstName()} ${contact?.lastName()}",
                listOf(Pair("", contact.email())),
                listOf(Pair("", contact.phone()))))
    }
    return list
}

fun convertss(apolloResponse: Response<ShareSummaryQuery.Data>):
        List<ShareSearchResult> {
    val list = mutableListOf<ShareSearchResult>()
    val result = apolloResponse.data()?.shareSummary()?.contacts() ?: return list

    for (contact in result) {
        list.add(ShareSearchResult(contact?.name(),
                contact?.displayName(),
                listOf(Pair("", contact.email())),
                listOf(Pair("", contact.phone()))))
    }
    return list
}

fun toContacts(apolloResponse: Response<ContactsQuery.Data>): List<ContactProfile> {
    val list = mutableListOf<ContactProfile>()
    // Edges are read directly as profiles, so a null edge still produces a ContactProfile, with
    // every field empty.
    val result = apolloResponse.data()?.contacts()?.edges()?: return list

    for (profile in result) {
        list.add(ContactProfile(
            guid = profile?.guid() ?: "",
            firstName = profile?.firstName() ?: "",
            lastName = profile?.lastName() ?: "",
            email = profile?.email() ?: "",
            profileImgUrl = profile?.profileImageUrl() ?: "",
            defaultCode = profile?.defaultCode()?.code() ?: ""
        ))
    }
    return list
}
