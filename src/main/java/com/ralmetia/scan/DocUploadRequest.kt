/*
 * Describes one document upload as a flat map of request fields with mixed-style keys. The same
 * map feeds both toRequestBody's string form and the companion's request converter, so an entry
 * added to fields reaches both.
 */
package com.ralmetia.scan

import com.ralmetia.common.util.requestConverter as requestBodyConverter
import com.ralmetia.common.util.toJsonString as toRequestBody
import com.ralmetia.contacts.ContactReference

data class DocUploadRequest(val deviceId: String,
                            val docName: String,
                            val createdAt: String,
                            val loanGuid: String?,
                            val loanAppGuid: String?,
                            val contactID: ContactReference?,
                            val token: String,
                            val loanDocFolderGuid: String?,
                            val loanDocGuid: String?,
                            val recipient: String = "loanOfficer",
                            val multipart: Boolean = true) {

    /**
     * contactID supplies its guid and its type key; when it is null, both entries are present with
     * null values rather than left out.
     */
    val fields: Map<String, Any?> = mapOf(
            "deviceID" to deviceId,
            "name" to docName,
            "created" to createdAt,
            "recipient" to recipient,
            "loan_guid" to loanGuid,
            "loan_app_guid" to loanAppGuid,
            "contact_guid" to contactID?.guid,
            "contact_type" to contactID?.contactType?.key,
            "token" to token,
            "loan_doc_folder_guid" to loanDocFolderGuid,
            "loan_doc_guid" to loanDocGuid,
            "multipart" to multipart
    )

    fun toRequestBody(): String {
        return fields.toRequestBody()
    }


    companion object {
        val converter = requestBodyConverter { docUploadRequest: DocUploadRequest ->
            docUploadRequest.fields
        }
    }

}
