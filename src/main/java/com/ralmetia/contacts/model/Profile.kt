package com.ralmetia.contacts.model

/** The signed-in borrower's own profile: name, whether it is the group's default code, and photo. */
data class Profile(
    val firstName: String,
    val lastName: String,
    val defaultCode: Boolean,
    val imgUrl: String
)
