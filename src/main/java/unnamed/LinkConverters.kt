/*
 * Turns a links query response into ContactLink values, skipping null data and null entries; a
 * missing url, title or description becomes an empty string.
 */
package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.contacts.ContactLink

fun Response<LinksQuery.LinksData>.convert(): List<ContactLink> {
    val output = mutableListOf<ContactLink>()
    val contacts = this.data
    contacts?.links?.forEach {
        it?.let {
            output.add(it.toLink())
        }
    }
    return output
}

fun LinksQuery.Link.toLink() : ContactLink {
    return ContactLink(id, url = url ?: "", title = title ?: "", description = description ?: "")
}
