/*
 * Turns Apollo GraphQL search responses into rows for the share-flow search list and into loan
 * officer profiles. Each converter walks from data to the result list and drops null entries. A
 * missing level at any step yields an empty list instead of throwing.
 */
package com.ralmetia.helpers.converters

import com.apollographql.apollo.api.Response
import com.ralmetia.sharing.ContactProfile
import com.ralmetia.sharing.ShareSearchResult
import graphql.SearchSnContactsQuery
import graphql.SearchSnPartnersQuery
import graphql.SearchSnServicersQuery
import graphql.ShareFlowGetServicersQuery

// Share-flow search hits as the search list shows them; a missing name part, email or phone is left
// out rather than shown as "null".
private fun searchResult(firstName: String?, lastName: String?, email: String?, phone: String?) = ShareSearchResult(
    lastName = lastName ?: "",
    fullName = listOfNotNull(firstName, lastName).joinToString(" "),
    phoneNumber = listOfNotNull(phone?.takeIf { it.isNotBlank() }?.let { Pair("", it) }),
    email = listOfNotNull(email?.takeIf { it.isNotBlank() }?.let { Pair("", it) })
)

/**
 * Example: first_name "Ana", last_name null, email "" and phone "12345" give fullName "Ana",
 * lastName "", no email entry and one phone pair ("", "12345").
 */
fun Response<SearchSnContactsQuery.Data>.toContactResults(): List<ShareSearchResult> =
    data?.contactSearch?.results?.filterNotNull()
        ?.map { searchResult(it.first_name, it.last_name, it.email, it.unformatted_phone) } ?: emptyList()

/**
 * Servicer hits use the same field mapping as contact hits.
 */
fun Response<SearchSnServicersQuery.Data>.toServicerResults(): List<ShareSearchResult> =
    data?.servicerSearch?.results?.filterNotNull()
        ?.map { searchResult(it.first_name, it.last_name, it.email, it.unformatted_phone) } ?: emptyList()

/**
 * Partner hits use the same field mapping as contact hits.
 */
fun Response<SearchSnPartnersQuery.Data>.toPartnerResults(): List<ShareSearchResult> =
    data?.partnerSearch?.results?.filterNotNull()
        ?.map { searchResult(it.first_name, it.last_name, it.email, it.unformatted_phone) } ?: emptyList()

/** The loan officers to pick from; fields the server leaves out become "". */
fun Response<ShareFlowGetServicersQuery.Data>.toLoProfiles(): List<ContactProfile> =
    data?.servicers?.entries?.filterNotNull()?.map {
        // Unlike searchResult, this keeps blank values: an empty email stays "" here instead of
        // being dropped.
        ContactProfile(
            guid = it.guid ?: "",
            firstName = it.first_name ?: "",
            lastName = it.last_name ?: "",
            email = it.email ?: "",
            phone = it.unformatted_phone ?: ""
        )
    } ?: emptyList()
