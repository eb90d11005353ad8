package com.ralmetia.feed.converter

import android.util.Xml
import com.ralmetia.util.StringUtils
import org.xmlpull.v1.XmlPullParser
import java.io.Reader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// RSS 2.0 dates, e.g. "Mon, 14 Dec 2026 09:00:00 GMT"
private fun rfc822() = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)

/**
 * Reads the items of an RSS 2.0 feed (item) or an Atom feed (entry) and maps each one.
 */
class RssParser {

    /** One feed item; values missing from the feed are null. */
    class Entry(private val values: Map<String, String>) {
        fun title(): String? = values["title"]
        fun link(): String? = values["link"]
        fun author(): String? = values["author"] ?: values["dc:creator"] ?: values["name"]
        fun date(): Date? = (values["pubDate"] ?: values["published"] ?: values["updated"] ?: values["dc:date"])
            ?.let { StringUtils.parseDate(it) ?: runCatching { rfc822().parse(it) }.getOrNull() }
        fun summary(): String? = values["description"] ?: values["summary"]
        fun content(): String? = values["content:encoded"] ?: values["content"]
    }

    fun <T> parse(reader: Reader, map: (Entry) -> T): List<T> {
        val parser = Xml.newPullParser()
        parser.setInput(reader)
        val result = mutableListOf<T>()
        var values: MutableMap<String, String>? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                // The platform's parser processes namespaces: content:encoded comes as prefix "content", name "encoded".
                val name = parser.prefix?.let { "$it:${parser.name}" } ?: parser.name
                if (name == "item" || name == "entry") {
                    values = mutableMapOf()
                } else if (values != null) {
                    // Atom links carry the address in href, RSS links in the text.
                    val href = if (name == "link") parser.getAttributeValue(null, "href") else null
                    val text = href ?: readText(parser)
                    if (!values.containsKey(name)) values[name] = text.trim()
                }
            } else if (event == XmlPullParser.END_TAG && (parser.name == "item" || parser.name == "entry")) {
                values?.let { result.add(map(Entry(it))) }
                values = null
            }
            event = parser.next()
        }
        return result
    }

    private fun readText(parser: XmlPullParser): String {
        val text = StringBuilder()
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> text.append(parser.text)
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.END_DOCUMENT -> return text.toString()
            }
        }
        return text.toString()
    }
}
