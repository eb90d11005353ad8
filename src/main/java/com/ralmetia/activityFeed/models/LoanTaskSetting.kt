package com.ralmetia.activityFeed.models

/**
 * One task type the user can choose notifications for: its options, and the one now selected.
 */
data class LoanTaskSetting(
    val settingName: String,
    val title: String,
    val iconName: String,
    val options: List<Option>,
    var selectedValue: String,
    var selectedLabel: String
) {
    data class Option(val label: String, val value: String)
}
