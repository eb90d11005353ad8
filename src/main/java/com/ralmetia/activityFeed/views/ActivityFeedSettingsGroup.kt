/*
 * Shows a collapsible group of settings. bindSettings titles the header with the first setting and
 * rebuilds one ActivityFeedSettingsItem per setting. Each item's radio changes go through
 * SettingChangeListener, which writes the chosen option into the setting and then calls back.
 * Tapping the header toggles the list and swaps the chevron.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.LoanTaskSetting
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.ViewUtils

class ActivityFeedSettingsGroup(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.af_settings_group, this)
    }

    /**
     * Uses the up chevron when ViewUtils.toggleVisibility returns true and the down chevron
     * otherwise, placing it at the end of the header text.
     */
    private fun updateChevron() {
        val ctxt = context
        val layout: LinearLayout = (findViewById(ViewIds.af_settings_group_list) as LinearLayout)
        val imageId =
            if (ViewUtils.toggleVisibility(layout)) R.drawable.sn_icon_chevron_up else R.drawable.sn_icon_chevron_down
        (findViewById(ViewIds.af_settings_group_name) as TextView).setCompoundDrawablesWithIntrinsicBounds(
            null, null, ctxt.getDrawable(imageId), null
        )
    }

    /**
     * An empty settings list throws NoSuchElementException from first(). The list view is cleared
     * before items are added, so rebinding does not duplicate them.
     */
    fun bindSettings(settings: List<LoanTaskSetting>, callback: (LoanTaskSetting) -> Unit) {
        (findViewById(ViewIds.af_settings_group_name) as TextView).text = settings.first().title
        (findViewById(ViewIds.af_settings_group_name) as TextView).setOnClickListener {
            updateChevron()
        }

        (findViewById(ViewIds.af_settings_group_list) as LinearLayout).removeAllViews()

        for (setting in settings) {
            val item = ActivityFeedSettingsItem(context)
            item.bind(setting)
            item.setListener(SettingChangeListener(setting, this, callback))
            (findViewById(ViewIds.af_settings_group_list) as LinearLayout).addView(item)
        }
    }

    private class SettingChangeListener(private val setting: LoanTaskSetting, group: ActivityFeedSettingsGroup, private val callback: (LoanTaskSetting) -> Unit) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // checkedId is treated as a one-based option position, so checkedId 2 selects
            // options[1]; the setting is changed in place before the callback receives it.
            setting.selectedValue = setting.options[checkedId - 1].value
            setting.selectedLabel = setting.options[checkedId - 1].label
            callback(setting)
        }
    }
}
