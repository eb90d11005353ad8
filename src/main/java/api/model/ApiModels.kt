/*
 * Two plain value holders for API data; every field is nullable and defaults to null, so either
 * can be built from any subset of its fields.
 */
package api.model

import java.util.Date

data class AddressModel(
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null
)

/** One appraisal history event as the API returns it. */
data class AppraisalRecord(
    val appraisalId: String? = null,
    val statusDescription: String? = null,
    val servicerRead: Boolean? = null,
    val eventTimestamp: Date? = null,
    val imageUrl: String? = null,
    val viewable: Boolean? = null
)
