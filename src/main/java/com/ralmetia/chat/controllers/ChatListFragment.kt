/*
 * Shows the channel summaries held in channelSummaryCache as a list and keeps that list in step
 * with the cache. The list is filled from the cache as soon as the view exists. loadChannels runs
 * the cache's refresh completable on an io thread, then updates the list, the refresh spinner and
 * the empty state on the main thread. Loads start from onStart when the cache has no cursor, from
 * pull-to-refresh, and as a next page when the scroll view reaches its bottom; the cache's change
 * LiveData also redraws the list. chatUtils.pushEnabled is false between onStart and onStop, and
 * tapping a row opens ChatInputFragment for that channel.
 */
package com.ralmetia.chat.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatUtils
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.DateUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.common.util.makeClickable
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.app.R
import com.ralmetia.snui.util.setSNUIIconText
import com.ralmetia.common.util.setVisible
import javax.inject.Inject

class ChatListFragment : AbstractChatFragment() {

  @Inject
  lateinit var chatServiceProvider: SNChatServiceProvider

  @Inject
  lateinit var userPermissions: UserPermissions

  @Inject
  lateinit var channelSummaryCache: ChannelSummaryCache

  @Inject
  lateinit var chatUtils: ChatUtils

  override fun inject(appComponent: ScreenInjector) {
    appComponent.inject(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.chat_list_fragment, container, false)
  }

  override fun onStart() {
    super.onStart()

    // A fetch runs here only while the cache has no cursor; otherwise the rows already cached,
    // shown by onViewCreated, are kept and no fetch starts.
    if (channelSummaryCache.getCursor() == null) {
      loadChannels(false)
    }

    // Set back to true in onStop, so the flag is false only while this fragment is started.
    chatUtils.pushEnabled = false
  }

  override fun onStop() {
    super.onStop()
    chatUtils.pushEnabled = true
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    val adapter = ChannelListAdapter()
    requireView().findViewById<RecyclerView>(ViewIds.chat_list).let { listView ->
      listView.adapter = adapter
      val manager = LinearLayoutManager(requireContext())
      manager.setOrientation(LinearLayoutManager.VERTICAL)
      listView.adapter = adapter
      listView.layoutManager = manager
      // Rows already in the cache appear at once, before any network result.
      adapter.setItems(channelSummaryCache.getAll())
    }

    requireView().findViewById<NestedScrollView>(ViewIds.chat_scroll_view).let { nestedScrollView ->
      nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
        // Load the next page once the list is scrolled to the bottom
        this.debounce {
          // The page load fires only when the view can still scroll up but not down, that is at
          // the bottom after some scrolling. A list shorter than the screen can scroll neither
          // way, so it never triggers paging.
          val topScroll = v.canScrollVertically(-1)
          val canScrollMore = v.canScrollVertically(1)
          if (topScroll && !canScrollMore) {
            loadChannels(true)
          }
        }
      }
      )

    }

    // App users get no new-chat button; everyone else gets a clickable one that opens
    // ChatCreationFragment.
    if (userPermissions.isAppUser()) {
      requireView().findViewById<ImageView>(ViewIds.new_chat_button).let {
        ViewUtils.hide(it)
      }
    } else {
      requireView().findViewById<ImageView>(ViewIds.new_chat_button).let {
        it.makeClickable()
        it.setOnClickListener {
          activity.let { activity ->
            (activity as ChatActivity).navigateTo(ChatCreationFragment())
          }
        }
      }
    }

    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).let { swipe ->
      swipe.setOnRefreshListener {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
          .apply {
            isRefreshing = true
          }
        // Unlike the scroll listener, a pull-to-refresh calls with isPaging false.
        loadChannels(false)
      }
    }

    // The empty-state wording depends on the same permission check that hides the new-chat button.
    requireView().findViewById<TextView>(ViewIds.empty_state_text).let {
      it.setSNUIIconText(
        if (userPermissions.isAppUser()) R.string.no_conversations_borrower
        else R.string.no_conversations_lo
      )
    }

    // On this screen the toolbar hides the back button, shows the menu button layout and unlocks
    // the drawer.
    chatActivity?.let { activity ->
      activity.findViewById<View>(ViewIds.toolbar)?.let { view ->
        view.findViewById<ImageButton>(ViewIds.goBackButton).let { backButton ->
          backButton.visibility = View.GONE
        }
        view.findViewById<View>(ViewIds.menu_button_layout).let { shadow ->
          shadow.visibility = View.VISIBLE
        }
      }
    }
    chatActivity?.findViewById<SNDrawerLayout>(ViewIds.drawerLayout).let { view ->
      view?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    // Tied to viewLifecycleOwner, so it stops when the view is destroyed. The Boolean it receives
    // is ignored; every change re-reads the whole cache into the adapter.
    channelSummaryCache
      .getChangedLiveData()
      .observe(viewLifecycleOwner,
        Observer<Boolean> {
          adapter.setItems(channelSummaryCache.getAll())
        })
  }

  fun loadChannels(isPaging: Boolean) {
    // The spinner is turned on only when the cache already has a cursor, so the first load started
    // from onStart shows no spinner.
    if (channelSummaryCache.getCursor() != null) {
      requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        .apply {
          isRefreshing = true
        }
    }
    this.addViewModelDisposable(
      channelSummaryCache.getRefreshCompletable(isPaging)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe({
          // The result can arrive after the view is gone, so each view is looked up through the
          // nullable view.
          view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.apply {
            isRefreshing = false
          }
          view?.findViewById<RecyclerView>(ViewIds.chat_list).let { listView ->
            (listView?.adapter as? ChannelListAdapter)?.setItems(channelSummaryCache.getAll())
          }
          // The empty-state layout shows exactly when the cache holds no summaries after the load.
          view?.findViewById<LinearLayout>(ViewIds.empty_state_layout)
            ?.setVisible(channelSummaryCache.getAll().isEmpty())
        }, { throwable ->
          view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.apply {
            isRefreshing = false
          }

          // On failure only the spinner is cleared; the list and the empty state keep their
          // previous contents.
          logUtils.logError(throwable)
        })
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Rows count as the same item when their channel guid matches, and as unchanged when the whole
   * summary is equal, so a changed preview on a known channel updates that row in place.
   */
  inner class ChannelListAdapter :
    ListAdapter<ChannelSummary, RecyclerView.ViewHolder>(object :
      DiffUtil.ItemCallback<ChannelSummary>() {
      override fun areContentsTheSame(
        oldItem: ChannelSummary,
        newItem: ChannelSummary
      ): Boolean {
        return oldItem == newItem
      }

      override fun areItemsTheSame(
        oldItem: ChannelSummary,
        newItem: ChannelSummary
      ): Boolean {
        return oldItem.channel.guid == newItem.channel.guid
      }
    }) {

    private var items = listOf<ChannelSummary>()
    // Built from the fragment's context when the adapter is created in onViewCreated.
    private val inflater = LayoutInflater.from(this@ChatListFragment.requireContext())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
      RecyclerView.ViewHolder {
      return object : RecyclerView.ViewHolder(
        inflater.inflate(
          R.layout.chat_list_row, parent, false
        )
      ) {
      }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {

      val summary = items[i]
      val itemView = holder.itemView

      chatUtils.updateFabAvatars(
        summary.members,
        itemView.findViewById<View>(ViewIds.chat_fab_include)
      )

      val channel = summary.channel

      itemView.findViewById<TextView>(ViewIds.chat_name).let {
        it.text = channel.displayName
      }

      itemView.findViewById<TextView>(ViewIds.chat_time).let {
        val s = DateUtils.formatDate(channel.updatedAt)
        it.text = StringUtils.resolveViewResourceString(s, itemView)
      }

      itemView.findViewById<TextView>(ViewIds.chat_last_message).let {
        // A failure timestamp equal to or later than the channel's last update wins. For example,
        // a failure at 1000 with updatedAt 1000 shows the failed text. Rows are recycled, so each
        // branch sets its own text color; otherwise a row would keep an earlier row's color.
        if (channel.lastFailedMessage.time >= channel.updatedAt.time) {
          it.text = getString(R.string.message_failed)
          it.setTextColor(
            ContextCompat.getColor(
              it.context,
              R.color.sn_color_primary
            )
          )
        } else if (channel.previewText.isBlank()) {
          // A channel with a blank preview gets an invitation that names it, drawn in the lighter
          // color.
          it.text = getString(R.string.start_a_conversation, channel.displayName)
          it.setTextColor(
            ContextCompat.getColor(
              it.context,
              R.color.sn_color_primary_25
            )
          )
        } else {
          it.text = channel.previewText
          it.setTextColor(
            ContextCompat.getColor(
              it.context,
              R.color.sn_color_primary
            )
          )
        }
      }

      itemView.findViewById<ImageView>(ViewIds.unread_dot).visibility =
        if (channel.unread) {
          View.VISIBLE
        } else {
          // INVISIBLE keeps the dot's space, so row text does not shift between read and unread
          // rows.
          View.INVISIBLE
        }

      itemView.setOnClickListener {
        this@ChatListFragment.chatActivity?.let { activity ->
          activity.navigateTo(
            ChatInputFragment().apply {
              // The guid comes from the summary bound to this row and is passed under the
              // channel_guid key.
              withArguments(
                "channel_guid" to summary.channel.guid
              )
            }
          )
        }
      }
      itemView.makeClickable()
    }

    fun setItems(items: List<ChannelSummary>) {
      // Binding and getItemCount read this field, not the submitted list, so it takes the new list
      // only once the diff has been applied and its change notices sent.
      submitList(items) { this.items = items }
    }

    // Counts the committed items field, not the list still being diffed.
    override fun getItemCount(): Int = items.size
  }
}
