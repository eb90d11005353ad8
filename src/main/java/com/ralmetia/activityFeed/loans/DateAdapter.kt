package com.ralmetia.activityfeed.loans

import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import f3.a.a.h.c
import f3.a.a.h.d
import java.util.Date

class DateAdapter : c<Date> {

    override fun encode(value: Date): d<*> {
        val stringDate = DateUtils.toIsoString(value)
        return d.b.a(stringDate)
    }

    override fun a(value: d<*>): Date {
        // An unparseable date falls back to the current time instead of failing the response.
        return StringUtils.parseDate(value.a_4.toString()) ?: Date()
    }
}
