/*
 * Models one feed entry and lets it be passed in an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the fields in the same order: type as its int id, then six strings, then
 * id. Helpers choose between content and summary, filter the link and build a plain-text form.
 */
package com.ralmetia.feed.model

import com.ralmetia.common.util.validWebUrl
import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.util.isMeaningful

class FeedItem constructor(
        val type: FeedType,
        val title: String? = null,
        val link: String? = null,
        val author: String? = null,
        val publishedAt: String? = null,
        val summary: String? = null,
        val content: String? = null,
        val id: Long? = null) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a type id with no match becomes
     * ARTICLE.
     */
    constructor(parcel: Parcel) : this(
            FeedType.fromId(parcel.readInt()),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // id is written with writeValue, so it has to be read back the same way
            parcel.readValue(Long::class.java.classLoader) as? Long) {
    }

    /**
     * Falls back to summary when isMeaningful rejects content, so the result can still be null.
     */
    fun getContentOrSummary() = if (isMeaningful(content)) content else summary

    fun getSummaryOrContent() = if (isMeaningful(summary)) summary else content

    fun getValidLink() = if (link != null && link.validWebUrl()) link else null

    /**
     * Skips null or blank values, so the text never has empty lines; each kept value ends with a
     * newline.
     */
    private fun appendLine(builder: StringBuilder, value: String?): StringBuilder {
        if (value != null && !value.isBlank()) {
            builder.append(value).append("\n")
        }
        return builder
    }

    private fun appendAll(builder: StringBuilder, vararg values: String?): StringBuilder {
        values.forEach { appendLine(builder, it) }
        return builder
    }

    /**
     * Content and id are left out; for example, title "A", a blank date and link "L" give
     * "A\nL\n".
     */
    override fun toString(): String =
        appendAll(StringBuilder(),
                title,
                publishedAt,
                link,
                author,
                summary)
                .toString()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type.id)
        parcel.writeString(title)
        parcel.writeString(link)
        parcel.writeString(author)
        parcel.writeString(publishedAt)
        parcel.writeString(summary)
        parcel.writeString(content)
        parcel.writeValue(id)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FeedItem> {
        override fun createFromParcel(parcel: Parcel): FeedItem = FeedItem(parcel)

        override fun newArray(size: Int): Array<FeedItem?> = arrayOfNulls(size)
    }
}
