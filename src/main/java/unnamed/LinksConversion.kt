package unnamed

import com.apollographql.apollo.api.Response
import com.ralmetia.contacts.ContactLink

/** The query's links as the app's link buttons; empty entries are skipped. */
fun Response<LinksQuery.LinksData>.convertToLinks(): List<ContactLink> =
    data?.links.orEmpty().filterNotNull().map {
        ContactLink(id = it.id, title = it.title ?: "", url = it.url ?: "", description = it.description ?: "")
    }
