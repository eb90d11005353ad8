/*
 * Converts an UpdateLinksRequest into a request map, serializing each link through its own toMap.
 */
package com.ralmetia.contacts

object UpdateLinksRequestMapper : (UpdateLinksRequest) -> Map<String, Any?> {
    /**
     * A null contactID sends null contact fields, and contact_only is the negation of merged.
     */
    override fun invoke(value: UpdateLinksRequest) = mapOf("links" to value.links.map { it.toMap() },
            "contact_type" to value.contactID?.contactType?.key,
            "contact_guid" to value.contactID?.guid,
            "contact_only" to (!value.merged))
}
