package data.appraisals

import java.util.Date

/** A stored appraisal history event. */
data class AppraisalEntity(
    val appraisalId: String? = null,
    val statusDescription: String? = null,
    val servicerRead: Boolean? = null,
    val eventTimestamp: Date? = null,
    val imageUrl: String? = null,
    val viewable: Boolean? = null
)
