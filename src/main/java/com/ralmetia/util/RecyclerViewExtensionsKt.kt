package com.ralmetia.util

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.contacts.LoProfile
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.squareup.picasso.Callback

/**
 * True when no adapter is set as well as when the adapter has no items.
 */
val RecyclerView.Adapter<RecyclerView.ViewHolder>?.isEmpty: Boolean
  get() = this == null || itemCount == 0

/**
 * The as? check only tests the class. T is erased at runtime, so the element type is not verified.
 */
inline fun <reified T : Any> RecyclerView.Adapter<RecyclerView.ViewHolder>.asListAdapter(): ListAdapter<T, RecyclerView.ViewHolder> {
  return this as? ListAdapter<T, RecyclerView.ViewHolder> ?:
      throw IllegalStateException("Not a ListAdapter")
}

/**
 * Click handlers capture loInfo, so a rebind with a new profile sets new listeners that replace
 * them. useExtrasColor only chooses which color tints the logos.
 */
fun RecyclerView.ViewHolder.initComplianceFooter(loInfo: LoProfile, picassoUtils: PicassoImageLoader,
    logUtils: AnalyticsTracker, useExtrasColor: Boolean = false) {

  val copyright = itemView.findViewById<TextView>(R.id.copyrightView)
  copyright?.apply {
    if (loInfo.copyright.isNotEmpty()) {
      ViewUtils2.setText(this, loInfo.copyright)
      visibility = View.VISIBLE
    } else {
      visibility = View.GONE
    }
  }

  val privacy = itemView.findViewById<TextView>(R.id.privacy_policy)
  val showPolicy: Boolean = if (loInfo.privacyPolicyLink != "") {
    privacy?.visibility = View.VISIBLE
    privacy?.setOnClickListener {
      // Opens the link with ACTION_VIEW and then records both a stat and an event.
      val launchBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(loInfo.privacyPolicyLink))
      ContextCompat.startActivity(itemView.context, launchBrowser, null)
      logUtils.recordStatWithMessage("privacy_policy", mapOf("link" to loInfo.privacyPolicyLink))
      logUtils.logEvent("LO_privacy_policy_link")
    }
    true
  } else {
    privacy?.visibility = View.GONE
    false
  }

  val consumerAccess = itemView.findViewById<TextView>(R.id.consumer_access)
  val showAccess = if (loInfo.consumerAccessLink != "") {
    consumerAccess?.visibility = View.VISIBLE
    consumerAccess?.setOnClickListener {
      val launchBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(loInfo.consumerAccessLink))
      ContextCompat.startActivity(itemView.context, launchBrowser, null)
      logUtils.recordStatWithMessage("consumer_access", mapOf("link" to loInfo.consumerAccessLink))
      logUtils.logEvent("LO_consumer_access_link")
    }
    true
  } else {
    consumerAccess?.visibility = View.GONE
    false
  }

  // The divider separates the two links, so it shows only when both of them are visible.
  val showBottomDivider = (showPolicy && showAccess)
  val divider = itemView.findViewById<View>(R.id.compliance_divider)
  divider?.visibility = if (showBottomDivider) View.VISIBLE else View.GONE

  val equalHousingRow = itemView.findViewById<LinearLayout>(R.id.eh_bottom_row)
  val footerColor = MenuDrawableHelper.getColor(itemView.context, if (useExtrasColor) R.color.footer_extras_fg else R.color.small_text_fg)
  if (equalHousingRow != null) {
    // Each bind stores a new token on the row. Logo callbacks from an earlier bind of this
    // recycled holder then see a different token and do not add their images to the row.
    val bindToken = Any()
    equalHousingRow.setTag(R.id.eh_bottom_row, bindToken)
    if (loInfo.ehLogos.isEmpty()) {
      equalHousingRow.visibility = View.GONE
      copyright?.gravity = Gravity.CENTER
    } else {
      equalHousingRow.visibility = View.VISIBLE
      // Clears logos left from an earlier bind before the new ones load.
      equalHousingRow.removeAllViews()
      copyright?.gravity = Gravity.CENTER

      // Each logo is added in onSuccess, so logos appear in the order their loads finish, not in
      // list order.
      loInfo.ehLogos.forEach { eh ->
        val ehLogo = eh.iconUrl
        val remoteImageView = ImageView(itemView.context)
        picassoUtils.loadUrl(ehLogo)
            .into(remoteImageView, object : Callback {
              override fun onSuccess() {
                // Identity check against this bind's token; a stale callback returns without
                // touching the row.
                if (equalHousingRow.getTag(R.id.eh_bottom_row) !== bindToken) return
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.gravity = Gravity.CENTER
                val marginPx = itemView.resources.getDimensionPixelSize(R.dimen.element_spacing_extra_small)
                lp.marginStart = marginPx
                lp.marginEnd = marginPx
                lp.topMargin = marginPx
                lp.bottomMargin = marginPx
                remoteImageView.layoutParams = lp
                // Caps each logo at 45 dp tall. adjustViewBounds keeps its aspect ratio within
                // that cap.
                remoteImageView.maxHeight = dpToPx(45F, remoteImageView.resources)
                remoteImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                remoteImageView.adjustViewBounds = true

                // The drawable is mutated before it is tinted, so the tint stays off any shared
                // drawable state.
                val drawable = remoteImageView.drawable
                drawable?.apply {
                  mutate().setTint(footerColor)
                }
                equalHousingRow.addView(remoteImageView)
              }

              // A logo that fails to load is simply left out of the row.
              override fun onError() {
                // do nothing
              }
            })
      }
    }
  }

}

fun <T> ListAdapter<T, RecyclerView.ViewHolder>.last(): T {
  // Checks itemCount before indexing, so an empty adapter fails with a clear message instead of an
  // index error.
  if (itemCount == 0) {
    throw IllegalStateException("List is empty")
  }
  return currentList[currentList.size - 1]
}

/**
 * Adds item decorations with at least one element of padding
 */
fun RecyclerView.setMargins() {
  // getDimension returns a float, and toInt truncates it; for example, 8.7 px becomes 8 px.
  val spacing = resources.getDimension(R.dimen.element_spacing_small)
  val spacingDecor = SpacingItemDecoration(spacing.toInt())

  var decorate = true
  // Skips adding if any SpacingItemDecoration is already present, so repeated calls do not stack
  // the spacing.
  for (i in 0 until this.itemDecorationCount) {
    if (getItemDecorationAt(i) is SpacingItemDecoration) {
      decorate = false
      break
    }
  }

  if (decorate) {
    addItemDecoration(spacingDecor)
  }
}
