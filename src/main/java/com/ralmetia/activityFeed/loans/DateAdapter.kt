/*
 * Converts Apollo custom scalar values to and from java.util.Date, encoding as an ISO string and
 * decoding from the raw value's string form.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import com.apollographql.apollo.api.CustomTypeAdapter
import com.apollographql.apollo.api.CustomTypeValue
import java.util.Date

class DateAdapter : CustomTypeAdapter<Date> {

    override fun encode(value: Date): CustomTypeValue<*> {
        val stringDate = DateUtils.toIsoString(value)
        return CustomTypeValue.fromRawValue(stringDate)
    }

    override fun decode(value: CustomTypeValue<*>): Date {
        // A value that cannot be parsed decodes to the current time instead of failing.
        return StringUtils.parseDate(value.value.toString()) ?: Date()
    }
}
