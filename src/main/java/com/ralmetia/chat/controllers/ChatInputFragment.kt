/*
 * Shows one chat channel's message list and connects it to views owned by the hosting chat
 * activity. onViewCreated observes channelLive and asks the view model to load the channel by
 * guid. Each emitted summary goes to onChannelLoaded, which rebuilds the avatar row, user list and
 * header title, and once per view lifecycle creates ChatAdapter and attaches observers to
 * ChatInputViewModel, the DAO's failed-message stream and the activity's channel events. Those
 * observers push changes into the adapter, which draws each row from its messages list and runs
 * the typing-dot animation. The atBottom field, kept current by the scroll listener, lets the
 * send, layout, replacement and thumbnail paths decide whether to follow the newest message.
 */
package com.ralmetia.chat.controllers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.chat.data.ChatDao
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.models.ChannelSummary
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatInputViewModel
import com.ralmetia.chat.utils.ChatUtils
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.common.util.formatted
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.isNullOrEmpty
import com.ralmetia.common.util.items
import com.ralmetia.common.util.orZero
import com.ralmetia.common.util.setMessageText
import com.ralmetia.common.util.setVisible
import com.ralmetia.common.util.show
import com.ralmetia.common.util.toChatTimestamp
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.s__54020.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import okhttp3.internal.toImmutableList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.WeakHashMap
import kotlin.math.min

/**
 * Depends on field injection through inject(), so the injected members below are only usable after
 * inject has been called on the ScreenInjector.
 */
class ChatInputFragment : AbstractChatFragment() {
    @Inject
    lateinit var chatUtils: ChatUtils
    @Inject lateinit var chatDAO: ChatDao
    @Inject lateinit var envCache: EnvironmentManager
    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache
    @Inject lateinit var picasso: PicassoImageLoader

    private val viewModel: ChatInputViewModel by viewModels()
    /**
     * Falls back to an empty string when the argument is missing, and onViewCreated then skips
     * loading. requireArguments throws if the fragment has no arguments at all.
     */
    val channelGuid: String by lazy {
        requireArguments().getString("channel_guid", "")
    }
    /**
     * Starts true so the first layout and send pin the list to its end. After that, only the
     * scroll listener updates it, and it is true when the list cannot scroll further down.
     */
    private var atBottom = true
    /**
     * Holds the view lifecycle the observers were last bound to. onChannelLoaded compares against
     * it to bind only once per view.
     */
    private var boundViewOwner: LifecycleOwner? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.chat_input_fragment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Records the open channel while the fragment is started, and onStop clears it, so
        // chatUtils sees a guid only while this screen is visible.
        chatUtils.currentChannelGuid = channelGuid
    }

    override fun onStop() {
        super.onStop()
        chatUtils.currentChannelGuid = null
    }

    /**
     * Runs each time the channel summary is emitted. Its views and observers are attached once per
     * view lifecycle.
     */
    private fun onChannelLoaded (channelSummary: ChannelSummary) {
        // Every member except the current user. The avatar row, user adapter and title are all
        // derived from this list.
        val channelUsers: MutableList<ChannelMember> = channelSummary.members.asSequence()
                .filter { cm -> !cm.isMe }
                .toMutableList()

        // Shows every member when there are five or fewer. With more than five, it shows four plus
        // an overflow badge in the fifth slot. For example, 5 members gives 5 avatars, and 7
        // members gives 4 avatars and a badge.
        val maxToShow: Int = if (channelUsers.size > 5) 4 else channelUsers.size

        chatActivity?.let { activity ->
            activity.findViewById<FrameLayout>(ViewIds.chatFabs)?.let { chatFABs ->
                chatFABs.removeAllViews()
                channelUsers.subList(0, maxToShow).forEachIndexed { i, cu ->
                    addChatFab(chatFABs, i, cu)
                }
                if (channelUsers.size > 5) {
                    // Counts the hidden members, capped at 99, and splits them into a tens digit
                    // and a units digit. For example, 30 members gives overflow 26, so leading is
                    // "2" and trailing is "6". 7 members gives overflow 3, so leading is "3" and
                    // trailing is "". 200 members gives 99, so "9" and "9".
                    val overflow = min(99, channelUsers.size - 4)
                    val leading: String
                    val trailing: String
                    if (overflow >= 10) {
                        leading = (overflow / 10).toString()
                        trailing = (overflow % 10).toString()
                    } else {
                        leading = overflow.toString()
                        trailing = ""
                    }
                    // The badge is a synthetic ChannelMember whose first name is "+" and whose
                    // last name holds the leading digit. The trailing digit goes to
                    // updateFabAvatars through addChatFab's middle argument.
                    addChatFab(chatFABs, 4,
                            ChannelMember(firstName = "+",
                                    lastName = leading), trailing)
                }
            }
        }

        chatActivity?.chatUserAdapter?.setUsers(channelUsers)

        // Any member count other than one counts as a group. With zero other members, the title
        // takes the group branch with a count of 0, so first() is only reached when exactly one
        // member exists.
        val groupChat = channelUsers.size != 1

        chatActivity?.findViewById<TextView>(ViewIds.chatHeaderTitle)?.let {
            it.text = if (groupChat) {
                getString(R.string.chat_header_title, channelUsers.size)
            } else {
                channelUsers.first().fullName
            }
        }

        // The code above refreshes on every emission. Everything below attaches observers and
        // listeners, so it must run once per view lifecycle, or each new summary would stack
        // duplicate observers and scroll listeners.
        if (boundViewOwner === viewLifecycleOwner) return
        boundViewOwner = viewLifecycleOwner

        // Holds the optional starting text from the arguments. updateMessageHistory takes it out
        // with getAndSet(null), so it is pushed into the entry field at most once.
        val initialMessage: AtomicReference<String?> = AtomicReference<String?>()
        arguments?.getString("initial_message")?.let(initialMessage::set)

        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.messageList)
        val chatAdapter = ChatAdapter(recyclerView, viewModel.allMessages, groupChat,
                initialMessage)

        recyclerView.adapter = chatAdapter
        // Built with VERTICAL already as its default. The explicit call leaves the orientation
        // unchanged.
        recyclerView.layoutManager = NonScrollingLayoutManager(requireContext()).apply {
            setOrientation(LinearLayoutManager.VERTICAL)
        }

        // After a send, this scrolls to the new message if needed, shows the chat header, notifies
        // the activity's view model and clears the entry field.
        viewModel.sentEvent.observe(viewLifecycleOwner) { _ ->
            scrollToLatestIfNeeded()

            setChatHeaderVisible(true)

            chatActivity?.let { activity ->
                activity.chatViewModel.onMessageSent()
                activity.findViewById<MessageEntryView>(ViewIds.message_entry_view).clearText()
            }
        }

        viewModel.messagesChanged.observe(viewLifecycleOwner) {
            chatAdapter.reloadMessages()
        }

        // The emitted flag forces a scroll to the last row even when the list is not at its end.
        viewModel.scrollEvent.observe(viewLifecycleOwner) { scrollToEndIfAdded ->
            chatAdapter.updateMessageHistory(scrollToEndIfAdded)
        }

        // Passes the fragment's current atBottom, so the adapter only animates to the end when the
        // user was already there.
        viewModel.replacedMessageGuid.observe(viewLifecycleOwner) { replacedGuid ->
            chatAdapter.onMessageReplaced(replacedGuid, atBottom)
        }

        viewModel.isLoading.observe(viewLifecycleOwner) {
            requireView().findViewById<SNProgressBar>(ViewIds.chatProgress).visibility = if (it) View.VISIBLE else View.GONE
        }

        viewModel.bannerVisible.observe(viewLifecycleOwner) { visible ->
            chatActivity?.findViewById<FrameLayout>(ViewIds.bannerLayout)?.setVisible(visible)
        }

        // Channel events from the activity are forwarded to the view model, which updates its
        // message state from them.
        chatActivity?.chatViewModel?.channelEvents?.observe(viewLifecycleOwner) { guidAndTimestamp ->
            viewModel.applyGuidAndTimestamp(guidAndTimestamp)
        }

        // Failed messages stored for this channel are fed into the view model whenever the DAO's
        // data changes.
        chatDAO.getFailedMessagesLiveData(channelGuid).observe(viewLifecycleOwner) { messageList ->
            viewModel.setChannelMessages(messageList)
        }

        // Reacts only when the container's bottom edge moves, for example when its height changes.
        // The atBottom value is read before the posted work runs, so the scroll uses the position
        // from before the resize.
        requireView().findViewById<FrameLayout>(ViewIds.chatContainer).addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
            if (bottom == oldBottom) return@addOnLayoutChangeListener

            val wasAtBottom = atBottom

            runOnView {
                if (wasAtBottom) {
                    view?.findViewById<RecyclerView>(ViewIds.messageList)?.scrollToPosition(chatAdapter.messages.size - 1)
                }
            }
        }

        chatActivity?.let { activity ->
            activity.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.let { messageEntryView ->
                messageEntryView.show()
                // Connects the entry view to the view model's typing and text subjects. This is
                // how createOnClickListener and updateMessageHistory can place text in the field
                // by calling textSubject.onNext.
                messageEntryView.setIndicatorsSubject(viewModel.typingSubject)
                messageEntryView.setMessageTextSubject(viewModel.textSubject)
                messageEntryView.setDisclaimerText(channelSummaryCache.currentFilter)
            }
        }

        // Shows the back button and hides the menu button in the activity toolbar while a channel
        // is open.
        chatActivity?.let { activity ->
            activity.findViewById<View>(ViewIds.toolbar)?.apply {
                findViewById<ImageButton>(ViewIds.goBackButton).visibility = View.VISIBLE
                findViewById<View>(ViewIds.menuButtonLayout).visibility = View.GONE
            }
        }

        // The drawer is locked closed while this screen is showing.
        chatActivity?.let { activity ->
            activity.findViewById<SNDrawerLayout>(ViewIds.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Work is posted through runOnView. A top edge (no upward scroll left) requests
                // older history, and a bottom edge updates atBottom and reports it to the view
                // model.
                runOnView {
                    val atListTop = !recyclerView.canScrollVertically(-1)
                    atBottom = !recyclerView.canScrollVertically(1)

                    if (atListTop) {
                        viewModel.loadOlderMessages()
                    }

                    if (atBottom) {
                        viewModel.onScrolledToBottom()
                    }
                }
            }
        })

        requireView().findViewById<TextView>(ViewIds.startAConversation).text =
                getString(R.string.start_a_conversation, viewModel.currentChannel?.displayName)

        // Focusing the contact field replaces this screen: it pops the back stack and navigates to
        // ChatCreationFragment.
        runOnView {
            chatActivity?.findViewById<EditText>(ViewIds.contactEntry)?.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    chatActivity?.let { activity ->
                        activity.getSupportFragmentManager().popBackStack()
                        activity.navigateTo(ChatCreationFragment())
                    }
                }
            }
        }

        // The header shows when show_chips is false or missing, because getBoolean defaults to
        // false for a missing key. It stays hidden when show_chips is true, or when there are no
        // arguments, because null compared with false is false.
        setChatHeaderVisible(arguments?.getBoolean("show_chips") == false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observed before loading starts, so the first summary is not missed.
        viewModel.channelLive.observe(viewLifecycleOwner) { channelSummary ->
            onChannelLoaded(channelSummary)
        }

        // Loads only on a fresh creation with a non-blank guid. After state restore, the view
        // model keeps its earlier data.
        if (savedInstanceState == null && channelGuid.isNotBlank()) {
            viewModel.loadChannelByGuid(channelGuid)
        }
    }

    /**
     * Follows new messages only when the user is at or near the end of the list. Otherwise the
     * reading position is left alone.
     */
    private fun scrollToLatestIfNeeded() {
        val llm = (requireView().findViewById<RecyclerView>(ViewIds.messageList).layoutManager as? NonScrollingLayoutManager)
        val adapter = (requireView().findViewById<RecyclerView>(ViewIds.messageList).adapter as? ChatAdapter)
        if (llm == null || adapter.isNullOrEmpty()) return
        // Lets the compiler treat adapter as non-null for the rest of the method, once the early
        // return has excluded the empty case.
        require(adapter != null)

        if (atBottom) {
            // At the very end, the list animates down instead of jumping.
            adapter.scrollToBottomAnimated()
            return
        }

        // The pending reply row takes one extra position at the end of the list
        var offset = when (adapter.currentList.last().messageGuid) {
            "01234567-89ab-cdef-0123-456789abcdef" -> 3
            else -> 2
        }

        // Scrolls when one of the last rows is visible. For example, with 20 items and a normal
        // last message, offset is 2, so last visible positions 18 or 19 trigger a scroll. If the
        // last row has the fixed guid, offset is 3 and position 17 also counts.
        if (llm.findLastVisibleItemPosition() >= adapter.itemCount - offset) {
            runOnView {
                requireView().findViewById<RecyclerView>(ViewIds.messageList)
                        .smoothScrollToPosition(viewModel.allMessages.size - 1)
            }
        }
    }

    /**
     * The chat header and the contact entry row are shown as alternatives, so exactly one of them
     * is visible. The entry view is reset on every switch.
     */
    private fun setChatHeaderVisible(show: Boolean) {
        chatActivity?.let { activity ->
            activity.findViewById<MessageEntryView>(ViewIds.message_entry_view).reset()
            activity.findViewById<LinearLayout>(ViewIds.chatHeader).visibility =
                    if (show) View.VISIBLE else View.GONE
            activity.findViewById<LinearLayout>(ViewIds.contactEntryLayout).visibility =
                    if (show) View.GONE else View.VISIBLE
        }
    }

    private fun addChatFab(chatFABs: FrameLayout, index: Int, user: ChannelMember, middle: String = "") {
        val chatFabView = layoutInflater.inflate(R.layout.chat_fab, chatFABs, false).apply {
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Each avatar shifts right by one row offset per index. For example, index 2
                // starts at twice the chat_fab_row_offset dimension, so the avatars line up at
                // even steps along the row.
                marginStart =
                        resources.getDimensionPixelSize(R.dimen.chat_fab_row_offset) * index.toInt()
            }
        }

        chatUtils.updateFabAvatars(listOf(user), chatFabView, true, middle)

        chatFABs.addView(chatFabView)
    }

    /**
     * Builds a new list from deepCopy of each message and wraps it as a read-only list. This
     * result is what the adapter stores and submits.
     */
    private fun toImmutableMessages(messageList: List<ChatMessage>): List<ChatMessage> {
        val copiedMessages = mutableListOf<ChatMessage>()
        messageList.forEach {
            copiedMessages.add(it.deepCopy())
        }
        return copiedMessages.toImmutableList()
    }

    /**
     * Returns null for messages that did not fail. Setting a null listener clears any handler a
     * recycled row kept from an earlier binding.
     */
    private fun createOnClickListener(chatMessage: ChatMessage): View.OnClickListener? {
        if (!chatMessage.isFailed) return null

        return View.OnClickListener { _ ->
            ChatNotDeliveredBottomSheet.create(parentFragmentManager) { tryResend: Boolean ->
                lifecycleScope.launch {
                    chatDAO.deleteMessageByGuid(chatMessage.messageGuid)
                    viewModel.removeMessage(chatMessage)

                    if (tryResend) {
                        viewModel.textSubject
                            .onNext(chatMessage.text)
                    }
                }
            }
        }
    }

    /**
     * Renders the message rows. Rows are recycled, so every bind either fills or clears each part
     * of a row. The messages property is what binding and getItemCount read, while submitList
     * keeps ListAdapter's own list in step.
     */
    inner class ChatAdapter(view: RecyclerView,
                            initialList: List<ChatMessage>,
                            private val isGroupChat: Boolean,
                            private val queuedMessage: AtomicReference<String?>) :
            ListAdapter<ChatMessage, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ChatMessage>() {
                override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage): Boolean {
                    return oldItem.messageGuid == newItem.messageGuid &&
                            oldItem.isDelivered == newItem.isDelivered &&
                            oldItem.isFailed == newItem.isFailed
                }
            }) {
        private val recyclerView: RecyclerView = view
        private val inflater: LayoutInflater
        // Setting this converts the value through toImmutableMessages, hands it to ListAdapter,
        // and toggles the fragment's empty-state view when there are no messages.
        var messages: List<ChatMessage> = initialList
            set(value) {
                val updatedMessages = toImmutableMessages(value)
                field = updatedMessages

                submitList(updatedMessages)

                requireView().findViewById<LinearLayout>(ViewIds.emptyState).visibility = if (updatedMessages.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        // The last value applied by setScrollAnimation. scrollToBottomAnimated resets it to 0 so
        // each animation starts from zero delta.
        private var scrollPhase: Int = 0
        // Maps each row view to the flag of its current typing animation. Weak keys let the entry
        // go away along with the discarded row view.
        private val rowAnimateFlags = WeakHashMap<View, AtomicBoolean>()

        // Builds a six-step queue: fade dot 1, 2 and 3 to transparent in turn, then back to opaque
        // in the same order. The list must be mutable because cycleFadeViews rotates it in place.
        private fun getFadeViews(view: View): MutableList<Pair<TextView, Float>> {
            val t1 = view.findViewById<TextView>(ViewIds.typingDot1)
            val t2 = view.findViewById<TextView>(ViewIds.typingDot2)
            val t3 = view.findViewById<TextView>(ViewIds.typingDot3)

            return mutableListOf(
                Pair(t1, 0.0f),
                Pair(t2, 0.0F),
                Pair(t3, 0.0f),
                Pair(t1, 1.0f),
                Pair(t2, 1.0f),
                Pair(t3, 1.0f),
            )
        }

        // Each step runs for 150 ms and starts the next step when it ends. One full cycle of six
        // steps therefore takes 900 ms.
        private fun fadeView(view: View, to: Float, views: MutableList<Pair<TextView, Float>>,
                             shouldAnimate: AtomicBoolean) {
            val duration = 150L
            view.animate()
                .alpha(to)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        cycleFadeViews(views, shouldAnimate)
                    }
                })
        }

        private fun resetReceivedMessage(view: View) {
            (view.findViewById<TextView>(ViewIds.receivedMessage)).hide()
            (view.findViewById<TextView>(ViewIds.receivedMessageName)).apply {
                hide()
                text = null
            }
            (view.findViewById<TextView>(ViewIds.receivedMessage)).text = null
        }

        // Clears the sent-message text and its click handler, then returns the view.
        private fun resetTextMessage(view: View): TextView {
            return view.findViewById<TextView>(ViewIds.sentMessage).apply {
                hide()
                text = null
                setOnClickListener(null)
            }
        }

        private fun resetSystemMessage(view: View) {
            view.findViewById<LinearLayout>(ViewIds.systemMessageLayout).hide()
            view.findViewById<TextView>(ViewIds.systemMessage).text = null
        }

        // Stops the typing-dot loop for this row by clearing its flag, and hides the indicator.
        private fun hideAttachmentLayout(view: View, shouldAnimate: AtomicBoolean) {
            shouldAnimate.set(false)
            view.findViewById<LinearLayout>(ViewIds.typingIndicator).hide()
        }

        // The loop stops only through this check. Setting the flag to false ends it after the
        // current 150 ms step.
        private fun cycleFadeViews(views: MutableList<Pair<TextView, Float>>,
                                   shouldAnimate: AtomicBoolean) {
            if (!shouldAnimate.get()) return

            // Rotate the first step to the end of the queue
            val next = views.first()
            views.remove(next)
            views.add(next)

            fadeView(next.first, next.second, views, shouldAnimate)
        }

        // The sender name is set in every case, but shown only when showName is true. An empty
        // body hides the message bubble.
        private fun bindReceivedMessage(view: View, chatMessage: ChatMessage, showName: Boolean) {
            view.findViewById<TextView>(ViewIds.receivedMessageName).apply {
                visibility = if (showName) View.VISIBLE else View.GONE
                text = chatMessage.name
            }

            view.findViewById<TextView>(ViewIds.receivedMessage).apply {
                if (chatMessage.text.isEmpty()) {
                    hide()
                    text = null
                } else {
                    show()
                    text = chatMessage.text
                }
            }
        }

        private fun bindSentMessage(view: View, chatMessage: ChatMessage) {
            if (chatMessage.text.isEmpty()) {
                resetTextMessage(view)
                return
            }

            view.findViewById<TextView>(ViewIds.sentMessage).apply {
                show()
                text = chatMessage.text
                // Failed messages are not selectable, so a tap reaches the resend handler.
                setTextIsSelectable(!chatMessage.isFailed)
                setOnClickListener(createOnClickListener(chatMessage))
            }
        }

        private fun bindSystemMessage(view: View, chatMessage: ChatMessage) {
            if (chatMessage.text.isEmpty()) {
                view.findViewById<LinearLayout>(ViewIds.systemMessageLayout).hide()
                view.findViewById<TextView>(ViewIds.systemMessage).text = null
            } else {
                view.findViewById<LinearLayout>(ViewIds.systemMessageLayout).show()
                view.findViewById<TextView>(ViewIds.systemMessage).setMessageText(chatMessage.text)
            }
        }

        // Dots are reset to fully opaque before the loop starts, because a recycled row may have
        // stopped mid-fade.
        private fun fadeInMessage(view: View, shouldAnimate: AtomicBoolean) {
            view.findViewById<LinearLayout>(ViewIds.typingIndicator).apply {
                show()

                listOf<TextView>(
                        view.findViewById(ViewIds.typingDot1),
                        view.findViewById(ViewIds.typingDot2),
                        view.findViewById(ViewIds.typingDot3)
                ).forEach { it.alpha = 1.0f }

                shouldAnimate.set(true)

                cycleFadeViews(getFadeViews(view), shouldAnimate)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val chatMessageLayout = inflater.inflate(R.layout.chat_message, parent, false)

            return object : RecyclerView.ViewHolder(chatMessageLayout) {}
        }

        // Reads from messages rather than getItem. The first row is compared against
        // ChatMessage.empty() as its previous message.
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val chatMessage = messages[position]
            val previousMessage = if (position == 0) ChatMessage.empty() else messages[position - 1]
            val chatMessageLayout = viewHolder.itemView

            // The date line appears when this message is more than one hour (3,600,000 ms) after
            // the previous one. For example, 60 minutes apart shows no date, and 61 minutes apart
            // shows one.
            val isDateDifferent = chatMessage.date.time > previousMessage.date.time + (1000 * 60 * 60)

            if (isDateDifferent) {
                chatMessageLayout.findViewById<TextView>(ViewIds.chatDate).apply {
                    show()
                    text = chatMessage.date.toChatTimestamp().formatted(chatMessageLayout)
                }
            } else {
                chatMessageLayout.findViewById<TextView>(ViewIds.chatDate).apply {
                    hide()
                    text = null
                }
            }

            // Only group chats show sender names. A name is shown after a date line or when the
            // sender's name differs from the previous row.
            val isSenderDifferent = isGroupChat &&
                    (chatMessageLayout.findViewById<TextView>(ViewIds.chatDate).visibility == View.VISIBLE ||
                    chatMessage.name != previousMessage.name)

            // A new flag is made for each bind and the row's earlier flag is cleared, so an
            // animation tied to an earlier binding of this row stops and is not restarted by this one.
            var animate = AtomicBoolean()
            rowAnimateFlags.put(chatMessageLayout, animate)?.set(false)

            // Four row kinds are handled: system, the fixed-guid row that shows the typing
            // indicator, sent and received. Each branch resets the parts it does not use, so
            // recycled rows keep no leftover content.
            if (chatMessage.isSystemMessage) {
                resetTextMessage(chatMessageLayout)
                resetReceivedMessage(chatMessageLayout)
                bindSystemMessage(chatMessageLayout, chatMessage)
                hideAttachmentLayout(chatMessageLayout, animate)
            } else if (chatMessage.messageGuid == "01234567-89ab-cdef-0123-456789abcdef") {
                resetTextMessage(chatMessageLayout)
                resetReceivedMessage(chatMessageLayout)
                resetSystemMessage(chatMessageLayout)
                fadeInMessage(chatMessageLayout, animate)
            } else if (chatMessage.isFromMe) {
                bindSentMessage(chatMessageLayout, chatMessage)
                resetReceivedMessage(chatMessageLayout)
                resetSystemMessage(chatMessageLayout)
                hideAttachmentLayout(chatMessageLayout, animate)
            } else {
                resetTextMessage(chatMessageLayout)
                bindReceivedMessage(chatMessageLayout, chatMessage, isSenderDifferent)
                resetSystemMessage(chatMessageLayout)
                hideAttachmentLayout(chatMessageLayout, animate)
            }

            // The error icon, the delivery status and the sent bubble all get the same handler, so
            // any of them opens the resend sheet for a failed message.
            chatMessageLayout.findViewById<ImageView>(ViewIds.errorIcon).apply {
                visibility = if (chatMessage.isFailed) View.VISIBLE else View.GONE
                setOnClickListener(createOnClickListener(chatMessage))
            }

            chatMessageLayout.findViewById<TextView>(ViewIds.deliveryStatus).apply {
                if (chatMessage.isDelivered) {
                    show()
                    setText(R.string.chat_status_delivered)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.sn_color_primary_50))
                } else if (chatMessage.isFailed) {
                    show()
                    setText(R.string.chat_status_not_delivered)
                    setTextColor(ContextCompat.getColor(requireContext(), R.color.sn_color_warning))
                } else {
                    hide()
                    text = ""
                }

                setOnClickListener(createOnClickListener(chatMessage))
            }

            // The spacer is shown only when none of the listed conditions hold. A matching name, a
            // date line or a sender change each hide it.
            chatMessageLayout.findViewById<Space>(ViewIds.startOfMessageGroup)
                    .visibility = if (chatMessage.name == previousMessage.name ||
                    previousMessage === ChatMessage.empty() ||
                    isDateDifferent ||
                    isSenderDifferent) View.GONE else View.VISIBLE

            val attachmentsLayout = chatMessageLayout.findViewById<LinearLayout>(ViewIds.attachments)

            // Cleared before adding, because a recycled row still holds the attachment views from
            // its earlier message.
            attachmentsLayout.removeAllViews()

            chatMessage.attachments.forEach { attachment ->
                val attachmentLayout = layoutInflater.inflate(R.layout.chat_attachment, attachmentsLayout, false)
                val lp = attachmentLayout.layoutParams as LinearLayout.LayoutParams
                // Attachments line up on the side of their message: at the end for messages from
                // the current user, at the start for others.
                lp.gravity = if (chatMessage.isFromMe) Gravity.END else Gravity.START
                attachmentLayout.layoutParams = lp

                // The full-size URL is the current environment name with the attachment's fileUrl
                // appended. The row's context is cast to ChatActivity to navigate.
                attachmentLayout.findViewById<ImageView>(ViewIds.thumbnail).setOnClickListener { _ ->
                    val activity = attachmentLayout.context as ChatActivity
                    activity.navigateTo(
                            ImagePreviewFragment.newWithRedirect(activity, envCache.getCurrentEnvName() + attachment.fileUrl),
                            replace = true
                    )
                }

                // When the thumbnail has loaded, its label is shown, and a list that was at the
                // end scrolls back to the last row.
                picasso.loadInto(this@ChatInputFragment, envCache.getCurrentEnvName() + attachment.imageThumbnailUrl,
                    attachmentLayout.findViewById<ImageView>(ViewIds.thumbnail)) {
                        attachmentLayout.findViewById<TextView>(ViewIds.thumbnailLabel).show()

                        if (atBottom) {
                            runOnView {
                                this@ChatInputFragment.view?.findViewById<RecyclerView>(ViewIds.messageList)
                                        ?.scrollToPosition(messages.size - 1)
                            }
                        }
                    }

                attachmentsLayout.addView(attachmentLayout)
            }
        }

        override fun getItemCount(): Int {
            return messages.size
        }

        // Refreshes from the view model. A scroll follows only if the user was at the end and the
        // replaced row had the fixed guid.
        fun onMessageReplaced(oldGuid: String, atBottom: Boolean) {
            messages = viewModel.allMessages
            if (atBottom && oldGuid == "01234567-89ab-cdef-0123-456789abcdef") {
                scrollToBottomAnimated()
            }
        }

        // Waits 100 ms, then measures the last laid-out child and animates the scroll by its
        // height. With no children, the height is 0 and nothing moves.
        fun scrollToBottomAnimated() = runOnViewDelayed(100L) {
            scrollPhase = 0

            recyclerView.layoutManager?.let { layoutManager ->
                val lastChild = layoutManager.getChildAt(layoutManager.getChildCount() - 1)
                val bottom = lastChild?.height.orZero()
                // ObjectAnimator calls setScrollAnimation by reflection from the property name, so
                // the setter name and @Keep must stay as they are.
                ObjectAnimator.ofInt(this@ChatAdapter, "ScrollAnimation", 0, bottom).apply {
                    duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
                }.start()
            }
        }

        @Keep
        @Suppress("UNUSED")
        fun setScrollAnimation(y: Int) {
            // Scrolls by the difference between successive animated values. For example, values 0,
            // 40 and 100 scroll by 40 and then by 60, for a total of the target height.
            val dy = y - scrollPhase
            scrollPhase = y
            recyclerView.scrollBy(0, dy)
        }

        // Measures whether the list is at its end at call time, and scrolls to the last position
        // if so or if asked. The queued initial message is then sent to the entry field once.
        fun updateMessageHistory(scrollToBottom: Boolean) {
            messages = viewModel.allMessages

            val position = messages.size - 1
            val atBottom = !recyclerView.canScrollVertically(1)

            if (scrollToBottom || atBottom) {
                recyclerView.scrollToPosition(position)
            }

            queuedMessage.getAndSet(null)?.let { queued ->
                viewModel.textSubject.onNext(queued)
            }
        }

        // Refreshes from the view model, then lets scrollToLatestIfNeeded decide whether to follow
        // the newest message.
        fun reloadMessages() {
            messages = viewModel.allMessages
            scrollToLatestIfNeeded()
        }

        init {
            // The inflater comes from the RecyclerView's context and is used by
            // onCreateViewHolder.
            inflater = LayoutInflater.from(view.context)
        }
    }

    /**
     * Differs from LinearLayoutManager only in turning off predictive item animations.
     */
    private class NonScrollingLayoutManager(
            context: Context,
            orientation: Int = LinearLayoutManager.VERTICAL,
            reverseLayout: Boolean = false
    ) : LinearLayoutManager(context, orientation, reverseLayout) {

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }
}
