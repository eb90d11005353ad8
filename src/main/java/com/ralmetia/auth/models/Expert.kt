package com.ralmetia.auth.models

/**
 * A loan officer offered by the expert chooser; picking one applies its activation code.
 * searchTerms are matched against the lowercased query.
 */
data class Expert(
    val name: String,
    val email: String,
    val photoUrl: String,
    val activationCode: String,
    val searchTerms: List<String>
)
