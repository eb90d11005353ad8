/*
 * Carries replacement contact links, optionally scoped to one contact, with merged false by
 * default so contact_only is sent as true.
 */
package com.ralmetia.contacts

import com.ralmetia.h.converters.RetrofitConverters

data class UpdateLinksRequest(val links: List<ContactLink>,
                              override val contactID: ContactReference?,
                              override val merged: Boolean = false
) : LinkRequest {
    companion object { val requestConverter = RetrofitConverters.requestConverter(UpdateLinksRequestMapper) }
}
