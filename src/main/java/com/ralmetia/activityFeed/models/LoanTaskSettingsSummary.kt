package com.ralmetia.activityFeed.models

import com.apollographql.apollo.api.Response
import unnamed.LoanTaskSettingsQuery

/** The loan task settings grouped by their group name. */
class LoanTaskSettingsSummary(
    private val settings: MutableMap<String, List<LoanTaskSetting>>
) : Map<String, List<LoanTaskSetting>> by settings {
    companion object {
        /**
         * Groups the settings of a settings query response in server order; a setting without a
         * group is listed under "", and missing texts become "".
         */
        fun mapper(): (Response<LoanTaskSettingsQuery.Data>) -> LoanTaskSettingsSummary = { response ->
            LoanTaskSettingsSummary(
                (response.data?.activityFeedSettings?.filterNotNull() ?: emptyList()).groupByTo(LinkedHashMap(), { it.group ?: "" }) {
                    LoanTaskSetting(
                        settingName = it.settingName ?: "",
                        title = it.title ?: "",
                        iconName = it.iconName ?: "",
                        options = it.options?.filterNotNull()?.map { o -> LoanTaskSetting.Option(o.label ?: "", o.value ?: "") } ?: emptyList(),
                        selectedValue = it.value ?: "",
                        selectedLabel = it.label ?: ""
                    )
                }.mapValuesTo(LinkedHashMap()) { it.value.toList() }
            )
        }
    }
}
