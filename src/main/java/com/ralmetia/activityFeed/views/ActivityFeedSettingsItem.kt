/*
 * Renders one feed setting as a titled row with an icon and a segmented group of radio buttons,
 * one per option. The layout is inflated at construction. bind then fills the title and icon and
 * rebuilds the group from the setting's options. setListener attaches to the group itself, so
 * rebuilding the buttons does not drop it.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.LoanTaskSetting
import com.ralmetia.util.dpToPx
import com.ralmetia.loans.client.s__54020.R

class ActivityFeedSettingsItem(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflate(context, R.layout.af_settings_group_item, this)
    }

    /**
     * Builds a new drawable on each call, so each button owns its own. The checked state shows a
     * 1dp theme-color stroke over a theme-color fill at alpha 5 (255 × 0.02 = 5.1, truncated by
     * toInt). Any other state shows only a 1dp unchecked-color stroke.
     */
    private fun createRadioBackground(): Drawable {
        val checkedStroke = ResourcesCompat.getColor(resources, R.color.theme_color, null)
        val checkedStrokeColor = ColorDrawable(checkedStroke)

        val checkedFill = ResourcesCompat.getColor(resources, R.color.theme_color, null)
        val checkedFillColor = ColorDrawable(checkedFill).apply {
            // 2% opacity for the checked fill
            alpha = (255 * 0.02).toInt()
        }

        val unCheckedStroke = ResourcesCompat.getColor(resources, R.color.sn_radio_unchecked, null)

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(checkedFillColor.color)
            setStroke(dpToPx(1f, resources), checkedStrokeColor.color)
        }.let { filledGradient ->
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setStroke(dpToPx(1f, resources), unCheckedStroke)
            }.let { unfilledGradient ->
                StateListDrawable().apply {
                    // Order matters: a StateListDrawable uses the first entry that matches, and
                    // WILD_CARD matches every state, so it must be added last.
                    addState(intArrayOf(android.R.attr.state_checked), filledGradient)
                    addState(StateSet.WILD_CARD, unfilledGradient)
                }
            }
        }
    }

    fun bind(setting: LoanTaskSetting) {
        findViewById<TextView>(ViewIds.af_setting_type).text = setting.title

        // Resource names cannot hold '-', so 'a-b' is looked up as drawable 'a_b'. A result of 0
        // means no such drawable exists and selects the filters icon instead.
        val iconRef = setting.iconName.replace('-', '_')
        val iconId = resources.getIdentifier(iconRef, "drawable", context.packageName)
        val safeIconResource = if (iconId != 0) {
            iconId
        } else {
            R.drawable.sn_icon_filters
        }
        findViewById<TextView>(ViewIds.af_setting_type).setCompoundDrawablesWithIntrinsicBounds(
            context.getDrawable(safeIconResource),
            null,
            null,
            null
        )

        // Clearing first keeps a rebound row from appending duplicate buttons. weightSum then
        // equals the option count, e.g. 3 for three options.
        findViewById<RadioGroup>(ViewIds.af_settings_radio_group).removeAllViews()

        findViewById<RadioGroup>(ViewIds.af_settings_radio_group).weightSum = setting.options.size.toFloat()
        setting.options.forEachIndexed { index, option ->
            val radioButton = SNRadioButton(context).apply {
                // The number passed is 1-based, so the first option gets 1. A button starts
                // checked only when its option value equals the setting's selected value.
                bind(option.label, index + 1, setting.selectedValue == option.value)
                // Every button but the last gets a -1dp end margin, so neighboring 1dp borders
                // overlap into one line.
                if (index != setting.options.size - 1) {
                    (layoutParams as LinearLayout.LayoutParams)
                        .marginEnd = dpToPx((-1f), resources)
                }
                background = createRadioBackground()
            }
            findViewById<RadioGroup>(ViewIds.af_settings_radio_group).addView(radioButton)
        }
    }

    fun setListener(listener: RadioGroup.OnCheckedChangeListener) {
        findViewById<RadioGroup>(ViewIds.af_settings_radio_group).setOnCheckedChangeListener(listener)
    }
}
