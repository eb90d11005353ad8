/*
 * Shows the activity feed's quick-links card: an optional share row, an optional pricing row, and
 * a collapsible list of actions with a view more or less toggle. setData unpacks a
 * QuickActionsCardData into the share, pricing and actions setters, each of which updates its own
 * row. Only after all three are set does it arrange the dividers and the toggle row, because those
 * depend on every value. Every tap ends in launchAction, which hands an Action to the hosting
 * ActivityFeedActivity's handleAction, so the card must live in that activity. The expanded flag
 * survives later setData calls and decides which toggle label is restored.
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
import com.ralmetia.activityFeed.models.ActionArgument
import com.ralmetia.activityFeed.models.ActionType
import com.ralmetia.activityFeed.models.Action
import com.ralmetia.activityFeed.models.QuickActionsCardData
import com.ralmetia.loans.client.AppResources.R as LR
import com.ralmetia.common.util.gone
import com.ralmetia.common.util.show
import com.ralmetia.util.titleize
import com.ralmetia.common.util.toggleVisible
import com.ralmetia.common.util.truthy
import java.util.Locale

class QuickActionsCard : BasicActivityCard {
  var share: Boolean = false
    set(value) {
      field = value
      // The row is shown or hidden on every assignment, while its icon, text and click handler are
      // set only when it is turned on.
      findViewById<View>(ViewIds.quick_links_share).visibility = if (value) View.VISIBLE else View.GONE

      if (value) {
        // The icon and text ids repeat in every row, so lookups run inside the row view through
        // apply rather than from the card.
        findViewById<View>(ViewIds.quick_links_share).apply {
          findViewById<ImageView>(ViewIds.icon)
            .setImageDrawable(context.getDrawable(LR.drawable.sn_icon_share))
          findViewById<TextView>(ViewIds.text).text = context.getString(LR.string.af_share_app)
          setOnClickListener {
            // Share and pricing build an Action that carries only its type; every other field is
            // an empty string.
            launchAction(
              Action(
                action = ActionType.SHARE_APP,
                actionName = "",
                argument = ActionArgument("", ""),
                text = "",
                icon = "",
                orderId = ""
              )
            )
          }
        }
      }
    }

  var pricing: String? = null
    set(value) {
      field = value

      if (value != null) {
        findViewById<View>(ViewIds.quick_links_pricing).apply {
          show()

          findViewById<ImageView>(ViewIds.icon)
            .setImageDrawable(context.getDrawable(LR.drawable.sn_icon_bar_chart_rise))
          // The pricing value is lowercased with the default locale, then titleized, before being
          // placed in af_pricing_scenarios_by; for example "FHA" becomes "fha" before titleize
          // runs.
          findViewById<TextView>(ViewIds.text).text =
            context.getString(LR.string.af_pricing_scenarios_by, value.lowercase(Locale.getDefault()).titleize())

          setOnClickListener {
            launchAction(
              Action(
                action = ActionType.PRICING,
                actionName = "",
                argument = ActionArgument("", ""),
                text = "",
                icon = "",
                orderId = ""
              )
            )
          }
        }
      } else {
        findViewById<View>(ViewIds.quick_links_pricing).gone()
      }
    }

  var actions: List<Action> = mutableListOf()
    set(value) {
      field = value
      // Old rows are removed first, so a new list replaces the previous rows instead of adding to
      // them; an empty list leaves the dropdown empty.
      findViewById<LinearLayout>(ViewIds.quick_links_dropdown).removeAllViews()

      value.forEach { action ->
        val quickAction = View.inflate(context, LR.layout.activity_feed_quick_action, null).apply {
          findViewById<ImageView>(ViewIds.icon)
            .setImageDrawable(context.getDrawable(LR.drawable.sn_icon_export))
          // Every action row uses the same export icon; only the label comes from actionName.
          findViewById<TextView>(ViewIds.text).text = action.actionName
          setOnClickListener {
            launchAction(action)
          }
        }

        findViewById<LinearLayout>(ViewIds.quick_links_dropdown).addView(quickAction)
      }
    }

  /**
   * Mirrors whether the dropdown is visible. Only toggleExpanded writes it, and setData reads it
   * to pick the toggle row's chevron and label.
   */
  private var expanded = false

  constructor(context: Context) : super(context) {
    View.inflate(getContext(), LR.layout.activity_feed_quick_actions_card, this)

    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    View.inflate(getContext(), LR.layout.activity_feed_quick_actions_card, this)

    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
    View.inflate(getContext(), LR.layout.activity_feed_quick_actions_card, this)

    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
  }

  private fun launchAction(action: Action) {
    (context as ActivityFeedActivity).handleAction(action)
  }

  fun toggleExpanded() {
    // The dropdown's new visibility, as returned by toggleVisible, becomes the expanded state.
    expanded = findViewById<LinearLayout>(ViewIds.quick_links_dropdown).toggleVisible()

    findViewById<View>(ViewIds.quick_links_toggle).apply {
      findViewById<ImageView>(ViewIds.icon)
        .setImageDrawable(
          context.getDrawable(
            when {
              // The view-more event is logged only when expanding, not when collapsing.
              expanded -> {
                (context as ActivityFeedActivity).logUtils.logEvent("HOME_quickactions_view_more")

                LR.drawable.sn_icon_chevron_up
              }

              else -> LR.drawable.sn_icon_chevron_down
            }
          )
        )
      findViewById<TextView>(ViewIds.text).text =
        context.getString(if (expanded) LR.string.af_view_less else LR.string.af_view_more)
    }
  }

  override fun setData(cardData: AbstractLoanTask?) {
    if (cardData == null) return

    if (cardData !is QuickActionsCardData) throw Exception("QuickActionsCard data incorrect")

    // Order matters: the divider checks below read these three properties after their setters have
    // updated the rows.
    share = cardData.showShareButton
    pricing = cardData.pricing
    actions = cardData.actions

    // The share divider shows only when a row follows it. With share on, pricing null and no
    // actions it is gone; with share on and one action it shows.
    findViewById<View>(ViewIds.quick_links_share).findViewById<View>(ViewIds.divider).visibility =
      if (share && (pricing.truthy() || actions.isNotEmpty())) View.VISIBLE else View.GONE

    // Divider visibility here goes by pricing.truthy(), while the pricing row itself is shown for
    // any non-null value.
    findViewById<View>(ViewIds.quick_links_pricing).findViewById<View>(ViewIds.divider).visibility =
      if (pricing.truthy() && actions.isNotEmpty()) View.VISIBLE else View.GONE

    // With no actions there is nothing to expand, so the toggle row is hidden and its click
    // handler is not set.
    findViewById<View>(ViewIds.quick_links_toggle).visibility = if (actions.isEmpty()) View.GONE else View.VISIBLE
    if (actions.isNotEmpty()) {
      findViewById<View>(ViewIds.quick_links_toggle).apply {
        // The toggle row never shows its divider.
        findViewById<View>(ViewIds.divider).gone()
        setOnClickListener {
          toggleExpanded()
        }

        // Restores the chevron and label from expanded, since a new setData keeps the earlier
        // expansion state; the dropdown's own visibility is not touched here.
        if (expanded) {
          findViewById<ImageView>(ViewIds.icon)
            .setImageDrawable(context.getDrawable(LR.drawable.sn_icon_chevron_up))
          findViewById<TextView>(ViewIds.text).text = context.getString(LR.string.af_view_less)
        } else {
          findViewById<ImageView>(ViewIds.icon)
            .setImageDrawable(context.getDrawable(LR.drawable.sn_icon_chevron_down))
          findViewById<TextView>(ViewIds.text).text = context.getString(LR.string.af_view_more)
        }
      }
    }
  }
}
