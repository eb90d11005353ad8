/*
 * AppraisalHistoryEvent holds one entry in an appraisal's history and can be built from three
 * sources: a JSON object, an API record and a stored entity. Each source has its own lambda in the
 * companion object. Both the record and the entity lambdas accept null and fall back to empty
 * strings and false, and the timestamp is always passed through formatDate. toMap writes the same
 * snake_case keys that fromJson reads, and requestConverter uses toMap to turn an event into a
 * Retrofit request body.
 */
package com.ralmetia.loans.client.model

import api.model.AppraisalRecord
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.common.util.formatDate
import com.ralmetia.common.util.getBoolean
import com.ralmetia.common.util.getStringValue
import data.appraisals.AppraisalEntity
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * Every field has a default, so an event can be built with no arguments. servicerRead is the only
 * mutable field, and toMap reports whatever value it holds when called.
 */
data class AppraisalHistoryEvent(
        val id: String = "",
        val statusDescription: String = "",
        var servicerRead: Boolean = false,
        val eventTimestamp: String = "",
        val imageUrl: String = "",
        val isViewable: Boolean = false
) {
    fun toMap(): Map<String, Any> {
        // These keys match the ones fromJson reads, so a rename must be made in both places or
        // JSON from the API and request bodies will disagree.
        return mapOf(
                "appraisal_history_guid" to id,
                "status_description" to statusDescription,
                "servicer_read" to servicerRead,
                "event_ts" to eventTimestamp,
                "image_url" to imageUrl,
                "viewable" to isViewable)
    }

    /**
     * The converters are lambda values rather than functions, so they can be passed straight to
     * mapping calls, for example list.map(AppraisalHistoryEvent.fromRecord).
     */
    companion object {
        /** Convert a JSONObject into an instance of [AppraisalHistoryEvent] */
        val fromJson =
                { json: JSONObject ->
                    AppraisalHistoryEvent(
                            id = json.getStringValue("appraisal_history_guid"),
                            statusDescription = json.getStringValue("status_description"),
                            servicerRead = json.getBoolean("servicer_read", false),
                            eventTimestamp = json.getStringValue("event_ts"),
                            imageUrl = json.getStringValue("image_url"),
                            isViewable = json.getBoolean("viewable", false))
                }

        /**
         * Convert an [AppraisalRecord] to an
         * [AppraisalHistoryEvent]
         */
        val fromRecord =
                { record: AppraisalRecord? ->
                    AppraisalHistoryEvent(
                            id = record?.appraisalId ?: "",
                            statusDescription = record?.statusDescription ?: "",
                            servicerRead = record?.servicerRead ?: false,
                            eventTimestamp = record?.eventTimestamp.formatDate(),
                            imageUrl = record?.imageUrl ?: "",
                            isViewable = record?.viewable ?: false)
                }

        /**
         * Convert an [AppraisalEntity] to an
         * [AppraisalHistoryEvent]
         */
        val fromEntity =
                { entity: AppraisalEntity? ->
                    AppraisalHistoryEvent(
                            id = entity?.appraisalId ?: "",
                            statusDescription = entity?.statusDescription ?: "",
                            servicerRead = entity?.servicerRead ?: false,
                            eventTimestamp = entity?.eventTimestamp.formatDate(),
                            imageUrl = entity?.imageUrl ?: "",
                            isViewable = entity?.viewable ?: false)
                }

        /**
         * Built once when the companion initialises, and the same instance is shared by all
         * callers; it serialises only through toMap.
         */
        val requestConverter: Converter<*, RequestBody> =
                RetrofitConverters.requestConverter<AppraisalHistoryEvent> { it.toMap() }
    }
}
