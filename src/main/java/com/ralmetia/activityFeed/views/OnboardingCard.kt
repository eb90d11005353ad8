/*
 * Builds the activity feed's welcome card: a title greeting the user, a set of expandable
 * question-and-answer rows, and a dismiss link. Each constructor inflates the card layout, then
 * inflates one dropdown row per entry in items into the onboard_dropdowns container and wires each
 * tap to toggleDropdown. toggleDropdown flips the message, swaps the chevron and logs an event on
 * opening. setData takes an OnboardingCardData and passes its first name through the name setter
 * into the title. The host context must be an ActivityFeedActivity, since the dismiss and toggle
 * handlers cast it.
 */
package com.ralmetia.activityFeed.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.controllers.ActivityFeedActivity
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.OnboardingCardData
import com.ralmetia.analytics.stats.WelcomeDropdownKeys
import com.ralmetia.loans.client.AppResources.R as LR
import com.ralmetia.common.util.gone
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.toggleVisible

class OnboardingCard : BasicActivityCard {
  /**
   * Built when the property initializer runs, which in Kotlin is after the superclass constructor
   * and before any secondary constructor body, so the loops below see the full list. Each pair is
   * a row title and its message; the message uses getText so styled spans in the resource are
   * kept.
   */
  val items = listOf<Pair<String, CharSequence>>(
    context.getString(LR.string.af_whats_new) to context.getText(LR.string.af_whats_new_msg),
    context.getString(LR.string.af_borrowers_change) to context.getText(LR.string.af_borrowers_change_msg),
    context.getString(LR.string.af_view_profile) to context.getText(LR.string.af_view_profile_msg),
  )

  constructor(context: Context) : super(context) {
    View.inflate(getContext(), LR.layout.activity_feed_onboard_card, this)

    items.forEachIndexed { index, pair ->
      val dropdown = View.inflate(context, LR.layout.activity_feed_onboard_dropdown, null).apply {
        findViewById<TextView>(ViewIds.dropdown_group).text = pair.first
        setOnClickListener {
          // index + 1 makes the analytics key 1-based: the three rows pass 1, 2 and 3.
          this@OnboardingCard.toggleDropdown(this, index + 1)
        }

        findViewById<TextView>(ViewIds.dropdown_message).text = pair.second
        // Only the last row hides its divider; with three items that is index 2.
        if (index == items.size - 1) {
          findViewById<View>(ViewIds.dropdown_divider).hide()
        }
      }

      findViewById<LinearLayout>(ViewIds.onboard_dropdowns).addView(dropdown)
    }

    findViewById<TextView>(ViewIds.onboard_dismiss).setOnClickListener {
      // The fade lasts 200 ms and the card is gone only once it ends, but dismissOnboardingCard is
      // called at once, without waiting for the animation.
      animate().alpha(0f)
        .setDuration(200)
        .withEndAction { this@OnboardingCard.gone() }
      (context as ActivityFeedActivity).dismissOnboardingCard()
    }

    // Full width and as tall as its content, so the card has layout params even when built in
    // code.
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  /**
   * Same set-up as the single-argument constructor, for inflation from XML.
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    View.inflate(getContext(), LR.layout.activity_feed_onboard_card, this)

    items.forEachIndexed { index, pair ->
      val dropdown = View.inflate(context, LR.layout.activity_feed_onboard_dropdown, null).apply {
        findViewById<TextView>(ViewIds.dropdown_group).text = pair.first
        setOnClickListener {
          this@OnboardingCard.toggleDropdown(this, index + 1)
        }

        findViewById<TextView>(ViewIds.dropdown_message).text = pair.second
        if (index == items.size - 1) {
          findViewById<View>(ViewIds.dropdown_divider).hide()
        }
      }

      findViewById<LinearLayout>(ViewIds.onboard_dropdowns).addView(dropdown)
    }

    findViewById<TextView>(ViewIds.onboard_dismiss).setOnClickListener {
      animate().alpha(0f)
        .setDuration(200)
        .withEndAction { this@OnboardingCard.gone() }
      (context as ActivityFeedActivity).dismissOnboardingCard()
    }

    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  /**
   * Same set-up again, for XML inflation with a default style.
   */
  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    View.inflate(getContext(), LR.layout.activity_feed_onboard_card, this)

    items.forEachIndexed { index, pair ->
      val dropdown = View.inflate(context, LR.layout.activity_feed_onboard_dropdown, null).apply {
        findViewById<TextView>(ViewIds.dropdown_group).text = pair.first
        setOnClickListener {
          this@OnboardingCard.toggleDropdown(this, index + 1)
        }

        findViewById<TextView>(ViewIds.dropdown_message).text = pair.second
        if (index == items.size - 1) {
          findViewById<View>(ViewIds.dropdown_divider).hide()
        }
      }

      findViewById<LinearLayout>(ViewIds.onboard_dropdowns).addView(dropdown)
    }

    findViewById<TextView>(ViewIds.onboard_dismiss).setOnClickListener {
      animate().alpha(0f)
        .setDuration(200)
        .withEndAction { this@OnboardingCard.gone() }
      (context as ActivityFeedActivity).dismissOnboardingCard()
    }

    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  /**
   * Assigning a name rewrites the title by formatting onboard_title with the value; the stored
   * field alone does not reach the screen.
   */
  var name = ""
    set(value) {
      field = value
      findViewById<TextView>(ViewIds.onboard_title).text = context.getString(LR.string.onboard_title, value)
    }

  /**
   * Called from each row's click handler with the row view and its 1-based index. The Boolean from
   * toggleVisible picks the chevron: true gives the up arrow plus an event keyed by
   * WelcomeDropdownKeys.dropdownKey(index), false gives the down arrow and no event.
   */
  fun toggleDropdown(dropdown: View, index: Int) {
    dropdown.findViewById<ImageView>(ViewIds.dropdown_arrow)
      .setImageDrawable(
        context.getDrawable(
          // The event is logged only when the dropdown opens
          if (dropdown.findViewById<TextView>(ViewIds.dropdown_message).toggleVisible()) {
            (context as ActivityFeedActivity).logUtils.logEvent(
              WelcomeDropdownKeys.dropdownKey(index)
            )

            LR.drawable.sn_icon_chevron_up
          } else {
            LR.drawable.sn_icon_chevron_down
          }
        )
      )
  }

  override fun setData(cardData: AbstractLoanTask?) {
    // A null task leaves the card unchanged; any type other than OnboardingCardData throws.
    if (cardData == null) return

    if (cardData !is OnboardingCardData) throw Exception("OnboardingCardData data incorrect")

    // A blank first name, such as "" or "  ", falls back to the LR.string.lo text, so the title is
    // not formatted with an empty name.
    this.name = cardData.firstName.ifBlank { context.getString(LR.string.lo) }
  }
}
