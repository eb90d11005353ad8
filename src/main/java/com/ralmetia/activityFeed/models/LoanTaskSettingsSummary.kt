package com.ralmetia.activityFeed.models

/** The loan task settings grouped by their group name. */
class LoanTaskSettingsSummary(
    private val settings: MutableMap<String, List<LoanTaskSetting>>
) : Map<String, List<LoanTaskSetting>> by settings
