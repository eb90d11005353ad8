package com.ralmetia.loans.client.model

import com.ralmetia.util.StringUtils

class Jurisdiction(
    val state: String,
    val stateAbb: String,
    val county: String,
    val stateId: Int,
    val countyId: Int,
    val sequence: Int,
) {

    /**
     * Computed once at construction from county.
     */
    val countyDisplayName = StringUtils.toProperCase(county)

    // A county's loan limits, for records read by CountyLimitRepository, which stores the FHA,
    // conventional and VA limits in stateId, countyId and sequence.
    val fhaLimit: Long get() = stateId.toLong()
    val conventionalLimit: Long get() = countyId.toLong()
    val vaLimit: Long get() = sequence.toLong()

    override fun toString(): String {
        // A blank county leaves just the state, e.g. "Utah" instead of ", Utah".
        if (county.isNotBlank()) {
            return StringUtils.toProperCase(county) + ", " + StringUtils.toProperCase(state)
        }
        return StringUtils.toProperCase(state)
    }
}
