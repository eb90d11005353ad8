/*
 * Drives a screen for picking members of a new chat, made of a searchable list of ChannelMember
 * rows and a row of chips for members already picked, both wired into views that the host activity
 * owns. Typed search text and pull-to-refresh push query strings into the shared ChatViewModel's
 * search subject, and its visible-members LiveData feeds the adapter, which hides anyone already
 * selected. Tapping a row, or pressing send or enter, adds a chip, and backspace in an empty
 * search field removes the newest one. The selection lives in the activity-scoped view model, so
 * onViewCreated replays it as chips. Message events from the model replace this screen with a
 * ChatInputFragment.
 */
package com.ralmetia.chat.controllers

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.flexbox.FlexboxLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.utils.init
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatViewModel
import com.ralmetia.chat.utils.RefreshType
import com.ralmetia.chat.views.ChatChip
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.show
import com.ralmetia.common.util.setVisible
import com.ralmetia.common.util.showKeyboard
import com.ralmetia.common.util.transparent
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.app.R
import com.ralmetia.snui.dialog.SNUIDialog
import com.ralmetia.snui.widget.SNUIAvatar
import javax.inject.Inject

class ChatCreationFragment : AbstractChatFragment() {

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * Scoped to the activity, so the selection, query subjects and paging state outlive this
     * fragment's view and are shared with any other fragment of the activity that requests
     * ChatViewModel the same way.
     */
    private val viewModel: ChatViewModel by activityViewModels()

    /**
     * Held so onDestroyView can detach exactly this watcher from the search field, which belongs
     * to the activity rather than to this fragment's layout; without that, each recreated view
     * would add another watcher pushing queries.
     */
    private var searchWatcher: TextWatcher? = null

    override fun inject(appComponent: ScreenInjector) = appComponent.inject(this)

    /**
     * Fades the activity's message entry through the base call and the member list in this
     * fragment's layout; view is null before onCreateView and after the view is destroyed, and
     * then only the entry fades.
     */
    override fun setContentAlpha(alpha: Float) {
        super.setContentAlpha(alpha)
        view?.findViewById<RecyclerView>(ViewIds.chat_creation_list)?.alpha = alpha
    }

    /**
     * Returns the selection as it was before removal, so the removed chip is its last element;
     * with no chips nothing changes and the empty list is returned.
     */
    private fun takeSelectedChips(): List<ChannelMember> {
        val chips = viewModel.getSelectedChips()
        if (chips.isNotEmpty()) {
            // The remove index is the chip count minus one because the chips sit in front of one
            // last trailing child, so the last chip is the view right before that child.
            chatActivity?.findViewById<FlexboxLayout>(ViewIds.chips_layout)?.removeViewAt(chips.size - 1)
            // The list is replaced with a copy without its last entry, so the selection the view
            // model holds drops the removed chip.
            viewModel.selectedChips = chips.dropLast(1).toMutableList()
        }

        return chips
    }

    /**
     * With replay false, a member who is already selected is ignored, and a new one is recorded in
     * the view model, clears the search text and gets a chip. With replay true the model is left
     * alone and only a chip is drawn, which is how onViewCreated restores an existing selection.
     */
    fun addChip(user: ChannelMember, replay: Boolean = false) {
        val selectedChips = viewModel.getSelectedChips()
        val exists = selectedChips.contains(user)

        if (!replay && !exists) {
            viewModel.addSelectedChip(user)
            chatActivity?.let { activity ->
                val search = activity.findViewById<EditText>(ViewIds.search_input)
                // Clearing the field fires the search watcher with an empty query, so it is
                // skipped when the text is already empty.
                if (search != null && search.text.toString() != "")
                    search.setText("")
            }
        }

        if (replay || !exists) {
            val chip = layoutInflater
                .inflate(R.layout.chat_creation_chip, chatActivity?.findViewById<FlexboxLayout>(ViewIds.chips_layout), false)
            chip.findViewById<ChatChip>(ViewIds.chip).text = user.fullName

            // Inserting at childCount - 1 keeps one last child after all chips, matching the index
            // takeSelectedChips removes from; with two chips and the trailing child, childCount is
            // 3, the new chip lands at index 2 and the trailing child moves to 3.
            chatActivity?.findViewById<FlexboxLayout>(ViewIds.chips_layout)
                ?.let { it.addView(chip, it.childCount - 1) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.chat_creation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Kept as a local so the editor-action listener below can read adapter.items.
        val adapter = ChatCreationAdapter()
        view.findViewById<RecyclerView>(ViewIds.chat_creation_list).adapter = adapter

        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.VERTICAL
        with(view.findViewById<RecyclerView>(ViewIds.chat_creation_list)) {
            this.layoutManager = layoutManager
        }

        view.findViewById<RecyclerView>(ViewIds.chat_creation_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Paging runs only when the list can still scroll up but not down, meaning its end
                // is reached on a list taller than the screen; a list that fits entirely counts as
                // both top and bottom, so it never pages from here.
                postToHandler {
                    val isTop = !recyclerView.canScrollVertically(-1)
                    val isBottom = !recyclerView.canScrollVertically(1)

                    if (!isTop && isBottom) {
                        viewModel.loadChannels(RefreshType.PAGING)
                    }
                }
            }
        })

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).apply {
            setOnRefreshListener {
                // Refresh resends the current search text, or an empty string without a field,
                // through the search subject instead of loading directly; the spinner turns off
                // when getIsRefreshing emits false.
                view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
                viewModel.getSearchQuerySubject().onNext(chatActivity?.findViewById<EditText>(ViewIds.search_input)?.text?.toString() ?: "")
            }
        }

        chatActivity?.findViewById<LinearLayout>(ViewIds.search_bar)?.let { it.show() }
        chatActivity?.findViewById<FlexboxLayout>(ViewIds.chips_layout)?.let { chipsLayout ->
            chipsLayout.show()

            // On a fresh start, ChatChip views left as direct children of the activity's chips
            // layout are cleared. They are collected first because removing them while iterating
            // children would shift the indexes and skip views.
            if (savedInstanceState == null) {
                val chips = mutableListOf<View>()
                chipsLayout.children.forEach {
                    if (it is ChatChip) {
                        chips.add(it)
                    }
                }

                chips.forEach { chipsLayout.removeView(it) }
            }
        }

        chatActivity?.findViewById<EditText>(ViewIds.search_input)?.let { search ->
            val watcher = object : TextWatcher {
                override fun afterTextChanged(text: Editable?) {
                    viewModel.getSearchQuerySubject().onNext(text.toString())
                }

                override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            }
            searchWatcher = watcher
            search.addTextChangedListener(watcher)

            // Backspace on an empty field drops the newest chip; returning false leaves the key
            // unconsumed, so normal text deletion still works.
            search.setOnKeyListener { view, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.action == KeyEvent.ACTION_DOWN && search.text.isEmpty())
                        takeSelectedChips()
                }

                false
            }

            // Send, or an enter key-down, adds the last row of the filtered list as a chip, but
            // only with a non-blank query and at least one row. Returning true consumes every
            // editor action, including those that add nothing.
            search.setOnEditorActionListener { p0, actionId, event ->
                if (adapter.items.isNotEmpty()
                    && !search.text.isBlank()
                    && (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN))
                ) {
                    addChip(adapter.items.last())
                }
                true
            }

            search.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    viewModel.getLoadTriggerSubject().onNext(true)
                }
            }
        }

        // A null value counts as not refreshing.
        viewModel.getIsRefreshing().observe(viewLifecycleOwner, {
            view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = it ?: false
        })

        viewModel.getVisibleChips().observe(
            viewLifecycleOwner,
            {
                adapter.updateItems(it)
            }
        )

        // Redraws chips for members the view model already holds, for example after the view is
        // recreated; replay mode keeps them from being added twice.
        viewModel.getSelectedChips().forEach { chip ->
            addChip(chip, true)
        }

        chatActivity?.findViewById<MessageEntryView>(ViewIds.message_entry_view)?.apply {
            show()

            setMessageTextSubject(viewModel.getMessageText())

            setDisclaimerText(channelSummaryCache.currentFilter)
        }

        // While this screen is shown, the toolbar offers a back button instead of the menu, and
        // the drawer is locked closed.
        chatActivity?.findViewById<View>(ViewIds.toolbar)?.let { header ->
            header.findViewById<ImageButton>(ViewIds.goBackButton).visibility = View.VISIBLE
            header.findViewById<View>(ViewIds.menu_button_layout).visibility = View.GONE
        }

        chatActivity?.findViewById<SNDrawerLayout>(ViewIds.drawerLayout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Unless the current fragment is already a ChatInputFragment, pops the back stack and
        // opens a ChatInputFragment for the channel. It passes show_chips when there is no message
        // and initial_message otherwise, then resets the paging cursor.
        viewModel.getMessageEvents().observe(
            viewLifecycleOwner,
            { (channel, message) ->
                chatActivity?.let { activity ->
                    if (activity.getCurrentFragment() !is ChatInputFragment) {
                        activity.getSupportFragmentManager().popBackStack()
                        val fragment = ChatInputFragment()
                        fragment.arguments = Bundle().apply {
                            putString("channel_guid", channel)
                            if (message == null)
                                putBoolean("show_chips", true)
                            else
                                putString("initial_message", message)
                        }

                        activity.navigateTo(fragment)
                        viewModel.setPagingCursor("")
                    }
                }
            }
        )

        viewModel.getIsCheckingMessage().observe(viewLifecycleOwner, { isChecking ->
            chatActivity?.findViewById<FrameLayout>(ViewIds.loading_overlay)?.setVisible(isChecking)
        })

        // Only a true value shows the dialog; yes runs checkRelationship, and no closes it without
        // further action.
        viewModel.getRelationshipWarnings().observe(viewLifecycleOwner, {
            if (it == true) {
                SNUIDialog.Builder(requireContext())
                    .apply {
                        setTitle(R.string.relationship_warning_title)
                        setMessage(R.string.relationship_warning_message)
                        setNegativeButton(R.string.no, null)
                        setPositiveButton(R.string.yes) { _, _ ->
                            viewModel.checkRelationship()
                        }
                    }
                    .show()
            }
        })

        chatActivity?.findViewById<ImageView>(ViewIds.search_icon)?.let {
            it.transparent()
            it.setOnClickListener(FocusInputClickListener)
        }

        chatActivity?.updateToolbar()

        // The first load runs only on a fresh start; on recreation, the LiveData observers above
        // receive the model's current values again.
        if (savedInstanceState == null) {
            viewModel.loadChannels(RefreshType.RELOADING)
        }
    }

    /**
     * Detaches the watcher before the view goes away, since the activity's search field keeps its
     * listeners after this fragment's view is gone.
     */
    override fun onDestroyView() {
        searchWatcher?.let { watcher ->
            chatActivity?.findViewById<EditText>(ViewIds.search_input)?.removeTextChangedListener(watcher)
        }
        searchWatcher = null
        super.onDestroyView()
    }

    /**
     * Keeps its own items list because getItemCount, onBindViewHolder and the editor action read
     * it rather than currentList.
     */
    inner class ChatCreationAdapter: ListAdapter<ChannelMember, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ChannelMember>() {
        /**
         * Item identity compares only id while content sameness uses full equality.
         */
        override fun areItemsTheSame(oldItem: ChannelMember, newItem: ChannelMember) = oldItem.userId == newItem.userId
        override fun areContentsTheSame(oldItem: ChannelMember, newItem: ChannelMember) = oldItem == newItem
    }) {
        var items = emptyList<ChannelMember>()
            private set

        private val inflater = LayoutInflater.from(requireContext())

        // Filtering happens only here, so a member tapped just now stays among the rows until
        // getVisibleChips emits again; contains relies on ChannelMember equality, the same test
        // areContentsTheSame uses.
        fun updateItems(items: List<ChannelMember>) {
            this.items = items
                .filter { !viewModel.getSelectedChips().contains(it) }

            // submitList receives the filtered items, which getItemCount and binding also read.
            submitList(this.items)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object: RecyclerView.ViewHolder(inflater.inflate(R.layout.chat_creation_row, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            with(holder.itemView) {
                findViewById<SNUIAvatar>(ViewIds.chat_creation_avatar).also { avatar ->
                    avatar.init(item.firstName, item.lastName, item.imageUrl)
                }

                findViewById<TextView>(ViewIds.chat_creation_text).text = item.fullName
                findViewById<TextView>(ViewIds.title_and_email).text = "${item.contactType} - ${item.email}"

                // A tap adds the member as a chip and returns focus to the search field, so typing
                // can continue.
                setOnClickListener {
                    addChip(item)
                    chatActivity?.findViewById<EditText>(ViewIds.search_input)?.requestFocus()
                }

                transparent()
            }
        }
    }

    /**
     * Focuses the search input next to the clicked view and shows the keyboard.
     */
    object FocusInputClickListener : View.OnClickListener {
        /**
         * The field is searched among the clicked view's parent's descendants, so the search icon
         * and search input must share that parent.
         */
        override fun onClick(view: View) {
            (view.parent as View).findViewById<EditText>(ViewIds.search_input).let {
                it.requestFocus()
                it.showKeyboard()
            }
        }
    }
}
