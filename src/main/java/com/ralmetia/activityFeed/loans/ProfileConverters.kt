/*
 * Builds a Profile from the current user's borrower profile, using empty strings and false for
 * anything absent, so a response without data still gives a Profile.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.contacts.model.Profile
import com.apollographql.apollo.api.Response
import unnamed.ProfileQuery

fun convert(apolloResponse: Response<ProfileQuery.Data>): Profile {
    val profile = apolloResponse.data()?.currentUser()?.borrower()?.profile()
    val firstName = profile?.firstName().orEmpty()
    val lastName = profile?.lastName().orEmpty()
    val defaultCode = profile?.defaultCode() ?: false
    val imgUrl = profile?.profileImageUrl().orEmpty()

    return Profile(firstName, lastName, defaultCode, imgUrl)
}
