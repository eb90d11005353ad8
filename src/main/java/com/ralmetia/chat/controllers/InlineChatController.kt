/*
 * Manages an overlay that lists up to three cached chat channel summaries, laid over the whole
 * window, with a toolbar that fades it in and out. showAfterDelay is the entry point: after 100
 * ms, and only if the activity is at least STARTED, it builds the overlay once and decides whether
 * the toolbar should show. It then either fades the overlay in or finishes the host. toolbarView,
 * inlineChatView and hasAnimatedIn carry state between calls. Finishing only takes effect when the
 * host is an InlineChatActivity, and both close paths fade out first.
 */
package com.ralmetia.chat.controllers

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatUtils
import com.ralmetia.common.util.fadeIn
import com.ralmetia.common.util.fadeOut
import com.ralmetia.common.util.hide
import com.ralmetia.util.postToHandler
import com.ralmetia.common.util.show
import com.ralmetia.common.util.visible
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.loans.client.app.R
import com.ralmetia.snui.widget.SNUIAvatar
import com.ralmetia.common.util.setVisible
import javax.inject.Inject
import com.ralmetia.R as CoreR

class InlineChatController(
    val activity: SNBaseActivity,
    val summaryEnabled: Boolean
) {

    /**
     * Filled by the injection call in init; none of these can be read before the constructor
     * finishes.
     */
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var dataStore: SettingsStore
    @Inject lateinit var channelSummaryCache: ChannelSummaryCache
    @Inject lateinit var chatUtils: ChatUtils

    /**
     * Set at the end of the first build; once it is non-null, later createInlineChatView calls do
     * nothing.
     */
    private var toolbarView: View? = null
    private var inlineChatView: View? = null
    /**
     * Limits the fade-in to the first time the overlay is shown for this controller.
     */
    private var hasAnimatedIn = false

    private val isInlineActivity: Boolean

    init {
        GlobalApplication.appComponent.injectInlineChatController(this)
        isInlineActivity = activity is InlineChatActivity
    }

    /**
     * Has no effect in other hosts; passing 0, 0 after finish suppresses the closing animation.
     */
    private fun finishInlineActivity() {
        if (!isInlineActivity) {
            return
        }

        activity.finish()
        activity.overridePendingTransition(0, 0)
    }

    /**
     * Returns 0 in multi-window mode on API 24 and later; otherwise it looks up the system
     * status_bar_height dimen by name, where an identifier of 0 means not found and also gives 0.
     */
    private fun computeStatusBarHeight(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
            return 0
        }

        return activity.resources.getIdentifier("status_bar_height", "dimen", "android").let {
            if (it > 0) {
                activity.resources.getDimensionPixelSize(it)
            } else {
                0
            }
        }
    }

    private fun createInlineChatView() {
        if (toolbarView == null && activity.hasChatPermission()) {
            inlineChatView = activity.layoutInflater.inflate(R.layout.inline_chat, null).also { view ->
                view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.inline_chat_background))
                // Starts transparent and hidden so a later fadeIn animates from nothing.
                view.alpha = 0f
                view.hide()
                // Swallow clicks so they don't reach the views underneath the overlay
                view.setOnClickListener {}
                view.findViewById<ImageView>(CoreR.id.inline_chat_close).setOnClickListener {
                    view.fadeOut {
                        finishInlineActivity()
                    }
                }
            }

            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            val summaries = channelSummaryCache.getAll()
            // Takes at most the first three summaries, e.g. five cached gives three rows and two
            // cached gives two; toList gives the adapter its own list rather than a view of the
            // cache's.
            val adapter = ChannelSummaryAdapter(activity, summaries.subList(0, summaries.size.coerceAtMost(3)).toList())

            inlineChatView?.let { view ->
                view.findViewById<RecyclerView>(CoreR.id.inline_chat_list)?.let { recycler ->
                    recycler.layoutManager = LinearLayoutManager(recycler.context)
                    recycler.adapter = adapter

                    val contentParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    contentParams.setMargins(
                        0,
                        recycler.resources.getDimensionPixelSize(R.dimen.chat_fab_margin_top),
                        recycler.resources.getDimensionPixelSize(R.dimen.chat_fab_margin_right),
                        0
                    )
                    recycler.layoutParams = contentParams
                }
            }

            toolbarView = activity.findViewById(R.id.toolbar_chat)
            // Toggles the overlay by fading, so the toolbar acts as its open and close switch.
            toolbarView?.setOnClickListener {
                inlineChatView?.let {
                    if (it.isVisible) {
                        it.fadeOut()
                    } else {
                        it.fadeIn()
                    }
                }
            }

            val window = activity.window
            val decorView = window.decorView as FrameLayout
            // Added to the decor view so it covers the whole window, toolbar and bottom navigation
            // included.
            decorView.addView(inlineChatView, params)

            // The adapter keeps a copy of the list, so cache changes install a new adapter built
            // from the current summaries.
            channelSummaryCache.getChangedLiveData().observe(activity, Observer<Boolean> {
                // The observer uses the activity as owner, so updates stop with its lifecycle; it
                // is registered only once because this block runs once.
                val latest = channelSummaryCache.getAll()
                inlineChatView?.findViewById<RecyclerView>(CoreR.id.inline_chat_list)?.adapter =
                    ChannelSummaryAdapter(activity, latest.subList(0, latest.size.coerceAtMost(3)).toList())
            })
        }
    }

    /**
     * Returns true when the overlay was visible and a fade-out started, so a caller can consume a
     * back press; it returns false when the overlay is hidden or not yet built.
     */
    fun dismissIfShown(): Boolean {
        inlineChatView?.let { view ->
            if (view.isVisible) {
                view.fadeOut {
                    finishInlineActivity()
                }
                return true
            }
        }

        return false
    }

    /** Re-checks, after the same short delay, whether the overlay should show. */
    fun refresh() = showAfterDelay()

    /**
     * The default bottomNav is looked up at call time and may be null, which counts as not
     * visible.
     */
    fun showAfterDelay(bottomNav: View? = activity.findViewById<SNBottomNav>(CoreR.id.bottomBar)) {
        // The delay lets layout settle; the lifecycle check drops the work if the activity stopped
        // meanwhile.
        activity.postToHandler(100) {
            if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                createInlineChatView()

                // Example: summaries enabled, two cached, bottom nav visible at height 0 gives
                // true; at height 120 it gives false and the inline activity finishes.
                val shouldShowInline = (if (summaryEnabled) {
                    channelSummaryCache.getAll().isNotEmpty() && (
                            bottomNav?.isVisible != true ||
                                    bottomNav?.height == 0
                            )
                } else {
                    false
                })

                toolbarView?.let {
                    it.setVisible(shouldShowInline)
                }

                // A second post sizes the status bar spacer and lays out the overlay on a later
                // handler pass.
                if (shouldShowInline) {
                    activity.postToHandler {
                        activity.findViewById<Space>(CoreR.id.status_bar_space)?.let { view ->
                            view.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                computeStatusBarHeight()
                            )
                        }

                        inlineChatView?.let { view ->
                            view.requestLayout()

                            // Only an inline host fades the overlay in on its own; elsewhere it
                            // stays hidden until the toolbar is tapped.
                            if (isInlineActivity && !hasAnimatedIn) {
                                view.fadeIn()

                                hasAnimatedIn = true
                            }
                        }
                    }
                } else {
                    // No-op unless the host is an InlineChatActivity.
                    finishInlineActivity()
                }
            }
        }
    }

    /**
     * Inner class so it can reach channelSummaryCache, chatUtils and the outer activity for
     * starting chats.
     */
    inner class ChannelSummaryAdapter(
        private val context: Context,
        private val summaries: List<ChannelSummary>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Uses an anonymous holder; child views are found by id on each bind.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.chat_list_row_inline, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The row past the shown summaries has no summary and links to the other conversations
            val summary = if (position != summaries.size) summaries[position] else null

            val rowView = holder.itemView

            // A summary row hides the default avatar and lets chatUtils fill the avatar include;
            // the extra row shows the default avatar and hides both single and group avatars.
            if (summary != null) {
                rowView.findViewById<ImageView>(CoreR.id.avatar_default).hide()
                rowView.findViewById<View>(CoreR.id.chat_fab_include).let { chatUtils.updateFabAvatars(summary.members, it) }
            } else {
                val summaryChannel = rowView.findViewById<View>(CoreR.id.chat_fab_include)
                summaryChannel.findViewById<ImageView>(CoreR.id.avatar_default).visible()
                summaryChannel.findViewById<SNUIAvatar>(CoreR.id.chat_fab_avatar).hide()
                summaryChannel.findViewById<FrameLayout>(CoreR.id.chat_fab_avatar_group).hide()
            }

            // Uses the channel's display name, falling back to the select-another string when the
            // summary or its channel is null.
            summary?.channel?.let {
                rowView.findViewById<TextView>(CoreR.id.chat_name).text = it.displayName
            } ?: run {
                rowView.findViewById<TextView>(CoreR.id.chat_name).setText(R.string.select_another_conversation)
            }

            // Every row opens the standalone chat; channel_guid is added only when a guid exists,
            // so the extra row starts it without one.
            rowView.setOnClickListener {
                val intent = Intent(rowView.context, ChatActivityStandalone::class.java).also { intent ->
                    summary?.channel?.guid?.let { guid ->
                        intent.putExtra("channel_guid", guid)
                    }
                }

                activity.startActivity(intent)
            }

            rowView.show()
        }

        /**
         * Example: five cached and three listed gives four rows; two cached and two listed gives
         * two. It reads the cache live, so the count can shift before the observer installs a new
         * adapter.
         */
        override fun getItemCount(): Int {
            val size = summaries.size
            // One extra row when not every cached summary is listed
            return size + if (size != channelSummaryCache.getAll().size) 1 else 0
        }
    }
}
