/*
 * Moshi-mapped attachment in which every field has a default: attachmentType is the only
 * non-nullable one, and the other seven default to null.
 */
package com.ralmetia.chat.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Attachment(
    val attachmentType: String = "",
    val imageThumbnailUrl: String? = null,
    val fileUrl: String? = null,
    val fileType: String? = null,
    val displayText: String? = null,
    val objectType: String? = null,
    val objectGuid: String? = null,
    val extraData: String? = null
)
