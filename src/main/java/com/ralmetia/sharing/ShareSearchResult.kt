/*
 * Holds one contact search hit, whose phone numbers and emails are lists of string pairs.
 */
package com.ralmetia.sharing

data class ShareSearchResult(
    val lastName: String? = "",
    val fullName: String? = "",
    var phoneNumber: List<Pair<String, String>> = ArrayList(),
    var email: List<Pair<String, String>> = ArrayList(),
    var img: String? = "")
