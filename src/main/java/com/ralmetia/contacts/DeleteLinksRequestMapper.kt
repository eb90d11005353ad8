/*
 * Turns a DeleteLinksRequest into the request map sent by its converter.
 */
package com.ralmetia.contacts

object DeleteLinksRequestMapper : (DeleteLinksRequest) -> Map<String, Any?> {
    /**
     * A null contactID sends null contact_type and contact_guid, and contact_only is the negation
     * of merged.
     */
    override fun invoke(value: DeleteLinksRequest) = mapOf("link_ids" to value.linkIds,
            "contact_type" to value.contactID?.contactType?.key,
            "contact_guid" to value.contactID?.guid,
            "contact_only" to (!value.merged))

}
