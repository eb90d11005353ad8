/*
 * Parses one page of contacts from JSON and exposes that parsing as a Retrofit response converter.
 */
package com.ralmetia.contacts

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.model.GraphqlMeta
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.StringUtils
import org.json.JSONObject

internal data class PagedContactsResponse(
        val meta: GraphqlMeta = GraphqlMeta(),
        val contactType: ContactType,
        val contacts: List<Contact>)
{

    companion object {
        /**
         * The page's contact_type, with APP_USER as the fallback, picks the one parser applied to
         * every entry under contacts, so a page holds a single type; meta stays at its default.
         */
        private val PARSER = { json: JSONObject ->
            val contactType = JsonUtils.getStringOrNull(json, "contact_type").let {
                StringUtils.findTypeOrFallback(it, ContactType.APP_USER)
            }
            val parser = Contact.factory.parserFor(contactType)
            PagedContactsResponse(
                    contactType = contactType,
                    contacts = JsonUtils.getConvertedList(json, "contacts", parser))
        }

        val converter = RetrofitConverters.responseConverter(PARSER)
    }
}
