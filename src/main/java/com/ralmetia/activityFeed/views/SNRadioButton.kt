/*
 * Draws a radio button as an equal-width, centred text segment for a horizontal LinearLayout; the
 * checked button gets a medium font and is raised above its siblings.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.res.ResourcesCompat
import com.ralmetia.loans.client.AppResources.R as LR

class SNRadioButton(
  context: Context,
  attr: AttributeSet? = null,
  defStyle: Int = 0,
) : AppCompatRadioButton(context, attr, defStyle) {
  init {
    // Zero width with weight 1 splits the parent's width evenly among the buttons.
    layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
      weight = 1f
    }
    gravity = Gravity.CENTER
    // With the button drawable removed, only the text is shown.
    setButtonDrawable(null)
    isClickable = true
    textSize = 14f
  }

  /**
   * Assigning isChecked goes through the override below, so binding also applies the font and
   * elevation.
   */
  fun bind(text: String, id: Int, isChecked: Boolean) {
    this.id = id
    this.text = text
    this.isChecked = isChecked
  }

  override fun setChecked(checked: Boolean) {
    super.setChecked(checked)

    typeface = ResourcesCompat.getFont(context, if (checked) LR.font.barlow_medium else LR.font.barlow_regular)
    // A z of 10 against 0 draws the checked button over its neighbours where they overlap.
    z = if (checked) 10f else 0f
  }
}
