/*
 * Link request listing link ids to delete, optionally scoped to one contact, serialized through
 * DeleteLinksRequestMapper.
 */
package com.ralmetia.contacts

import com.ralmetia.h.converters.RetrofitConverters

data class DeleteLinksRequest(val linkIds: List<String>,
                              override val contactID: ContactReference?,
                              override val merged: Boolean
) : LinkRequest {
    companion object { val requestConverter = RetrofitConverters.requestConverter(DeleteLinksRequestMapper) }
}
