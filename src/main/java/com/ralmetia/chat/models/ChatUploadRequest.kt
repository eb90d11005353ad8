package com.ralmetia.chat.models

import com.ralmetia.h.converters.RetrofitConverters

/**
 * A chat attachment to upload: the upload address the chat server handed out, the file as base64
 * text and its MIME type ("" when unknown).
 */
data class ChatUploadRequest(val uploadUri: String, val file: String, val mimeType: String) {
    companion object {
        val converter = RetrofitConverters.requestConverter<ChatUploadRequest> {
            mapOf("upload_uri" to it.uploadUri, "file" to it.file, "mime_type" to it.mimeType)
        }
    }
}
