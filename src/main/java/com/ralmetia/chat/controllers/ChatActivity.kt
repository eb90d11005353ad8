/*
 * Hosts the chat screens as a fragment container and coordinates them with a shared header, a
 * collapsible member list and a bottom message entry. On creation it sends the user through
 * RalmeTiaMain unless the channel summary cache and chat service are ready or the intent already
 * carries "init". Otherwise it wires the toolbar, bottom nav and side nav, and installs a layout
 * listener that pauses layout transitions whenever the container's height changes. Picked images
 * arrive through onActivityResult under request code 123 and go to ChatActivityViewModel and the
 * message entry's thumbnail. Back presses first unwind the user list, image preview and header
 * state before popping a fragment.
 */
package com.ralmetia.chat.controllers

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.models.ChannelMember
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.ChatActivityViewModel
import com.ralmetia.chat.utils.ChatViewModel
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.chat.utils.init
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.collapse
import com.ralmetia.common.util.expand
import com.ralmetia.common.util.hide
import com.ralmetia.util.initSideNav
import com.ralmetia.util.postToHandler
import com.ralmetia.common.util.show
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.loans.client.s__54020.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.chat_activity.*
import kotlinx.android.synthetic.main.chat_activity.view.*
import kotlinx.android.synthetic.main.chat_creation_row.view.*
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await

/**
 * Declared open so ChatActivityStandalone can subclass it.
 */
open class ChatActivity : FragmentContainerActivity() {

    /**
     * Assigned in onCreate after the readiness check, so it stays uninitialized when onCreate
     * redirects and returns early.
     */
    lateinit var chatUserAdapter: ChatUserAdapter
    
    /**
     * This field and snChatServiceProvider decide in onCreate whether the activity may start or
     * must redirect.
     */
    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var profileProvider: ProfileLoader

    private val layoutResId = R.layout.chat_activity
    private val defaultAnims = defaultAnimations()
    private var inChatMode = false

    /**
     * Created lazily on first access and scoped to this activity, so fragments that request the
     * same type from the activity share its import state.
     */
    val chatViewModel by viewModels<ChatActivityViewModel>()

    /**
     * An inner class so it can inflate rows with the activity as the context.
     */
    inner class ChatUserAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(this@ChatActivity)

        private var users: List<ChannelMember> = listOf()

        override fun getItemCount(): Int {
            return users.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.chat_creation_row, parent, false)
            // ViewHolder is abstract, so an empty anonymous subclass wraps the row, and
            // onBindViewHolder reads its views through synthetic properties.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = users[position]
            holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.sn_color_white))
            val snAvatar = holder.itemView.chat_creation_avatar
            snAvatar.init(user.firstName, user.lastName, user.imageUrl)

            val title = holder.itemView.chat_creation_text
            title.text = user.fullName

            // The subtitle reads "<fullName> - <email>", joined by a spaced hyphen.
            val subtitle = holder.itemView.title_and_email
            subtitle.text = StringBuilder().append(user.fullName)
                .append(" - ")
                .append(user.email).toString()
        }

        // Replaces the whole list, and notifyDataSetChanged then rebinds every visible row.
        fun setUsers(value: List<ChannelMember>) {
            users = value
            notifyDataSetChanged()
        }
    }

    /**
     * The chevron points down while the list is collapsed and up while it is expanded.
     */
    private fun toggleUserList() {
        if (user_list.visibility == View.VISIBLE) {
            user_list.collapse( )
            chevronIcon.setImageResource(R.drawable.sn_icon_chevron_down_small)
        } else {
            user_list.expand( )
            chevronIcon.setImageResource(R.drawable.sn_icon_chevron_up_small)
        }
    }

    /**
     * The result comes back to onActivityResult under the same request code 123; CATEGORY_OPENABLE
     * limits results to content that can be opened as a stream.
     */
    fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(intent, 123)
    }

    /**
     * Hides the header; a full reset also clears the message entry, the fabs,
     * the dropdown text and the import state.
     */
    fun resetChatHeader(fullReset: Boolean = true) {
        toolsLayout.hide()
        if (fullReset) {
            message_entry.clearText()
            message_entry.hideThumbnail()
            add_fabs_here.removeAllViews()
            chat_dropdown_text.text = ""
            chatViewModel.resetImportState()
        }
    }

    override fun shouldShowChat(): Boolean {
        return inChatMode
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectChatActivity(this)
    }

    override val containerLayout get() = layoutResId

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val imageUri: Uri? = data?.data

        if (null != imageUri) {
            // A cancelled pick returns no Uri or a result other than RESULT_OK, so nothing is
            // imported.
            if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
                chatViewModel.importFile(imageUri)
                message_entry.showThumbnail(imageUri)
            }
        }
    }

    override fun onBackPressed() {
        hideKeyboard()

        // Back presses are ignored while the progress overlay is visible.
        if (progress_layout.visibility == View.VISIBLE) {
            return
        }

        val fragment = getCurrentFragment()
        val isPreviewFragment = fragment is ImagePreviewFragment
        // Outside an image preview, an open user list is only collapsed and nothing is reset.
        if (!isPreviewFragment && user_list.visibility == View.VISIBLE) {
            toggleUserList()
            return
        }
        // The message entry stays visible only when leaving an image preview.
        message_entry.isVisible = isPreviewFragment
        if(isPreviewFragment) {
            // This path keeps the typed text, thumbnail and import state, and pops the preview
            // without clearing chips, cursor or query.
            if(fragment.showChipsOnBack) {
                imageToolbar.show()
                resetChatHeader(false)
                super.onBackPressed()
                return
            }
            // Otherwise the tools header returns, and the fabs only if any were added, before the
            // shared cleanup below.
            toolsLayout.show()
            if(add_fabs_here.childCount > 0) {
                add_fabs_here.show()
            }
        } else {
            resetChatHeader()
        }

        // Only a preview fragment can get here with the list visible, because the non-preview case
        // already returned above.
        if (user_list.visibility == View.VISIBLE) {
            toggleUserList()
            return
        }

        contact_entry.onFocusChangeListener = null
        imageToolbar.hide()

        // Gets the activity-scoped ChatViewModel and clears chips, paging cursor and search query
        // before the fragment is popped.
        val chatData = viewModels<ChatViewModel>().value
        chatData.clearSelectedChips()
        chatData.setPagingCursor("")
        chatData.setSearchQuery("")


        super.onBackPressed()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the chat data isn't ready and init hasn't run yet, restart through the main screen
        if (!((channelSummaryCache.isLoaded() && snChatServiceProvider.isServiceReady()) || intent.hasExtra("init"))) {
            // The new intent copies all of this intent's extras and adds "init", and an intent
            // that has "init" passes the readiness check above.
            startActivity(Intent(this, RalmeTiaMain::class.java).run {
                replaceExtras(intent)
                putExtra("init", true)
            })
            // overridePendingTransition(0, 0) turns off the animation for this hand-off.
            this@ChatActivity.finish()
            overridePendingTransition(0, 0)

            return
        }

        val router = createRouter()
        // The toolbar's back button goes through onBackPressed, so it unwinds the same way as the
        // system back key.
        router.setBackClickListener { onBackPressed() }

        router.applyToolbar()

        (bottom_toolbar_include as SNBottomNav).setActiveTab(R.id.chatBtn, R.id.chatBtnTxt)

        // The launch is bound to the activity's lifecycle; a null profile falls back to a
        // LoProfile with a SERVICER contact reference.
        lifecycleScope.launch {
            val profile = profileProvider.loadCurrentProfile(false).await()
            this@ChatActivity.initSideNav(profile ?: LoProfile(ContactReference(ContactType.SERVICER)))

        }

        // Pauses the enabled layout transitions while the layout height changes
        // and restores them once the new layout has been posted
        transitionLayout.apply {

            // Captured once, so only the types enabled at creation are turned off and back on
            // later; types disabled then stay disabled.
            val transitionsToEnable = buildList {
                for (it in
                    listOf(
                        LayoutTransition.APPEARING,
                        LayoutTransition.DISAPPEARING,
                        LayoutTransition.CHANGE_APPEARING,
                        LayoutTransition.CHANGE_DISAPPEARING,
                        LayoutTransition.CHANGING
                    )
                ) {
                    if (layoutTransition.isTransitionTypeEnabled(it)) {
                        add(it)
                    }
                }
            }
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    if (bottom == oldBottom) {
                        return
                    }
                    // The first layout, with oldBottom 0, is not treated as a height change.
                    if (oldBottom == 0) {
                        return
                    }
                    // Disable the layout transition
                    for (transitionType in transitionsToEnable) {
                        layoutTransition.disableTransitionType(transitionType)
                    }



                    // Shrinking the bottom edge from 1200 to 800 hides the bottom toolbar, and
                    // growing back to 1200 shows it again.
                    bottom_toolbar_include.isVisible = bottom > oldBottom

                    // Hide the fragment content and the message entry until the layout is posted
                    getCurrentFragment()?.setContentAlpha(0f)
                    message_entry.alpha = 0f
                    // The content stays invisible until this posted block runs, which re-lays out
                    // the container and only then restores alpha and transitions.
                    postToHandler {
                        // Request the layout to be measured and arranged
                        transitionLayout.requestLayout()

                        // Show the fragment content and the message entry again
                        getCurrentFragment()?.setContentAlpha(1f)
                        message_entry.alpha = 1f
                        // Re-enable the layout transition
                        for (transitionType in transitionsToEnable) {
                            layoutTransition.enableTransitionType(transitionType)
                        }

                    }
                }
            })

        }



        // The adapter must be created here, after the redirect check, before any member list is
        // shown.
        chatUserAdapter = ChatUserAdapter()
        user_list.run {
            adapter = chatUserAdapter
            layoutManager = LinearLayoutManager(context).apply {
                orientation = RecyclerView.VERTICAL
            }
        }


        // Tapping the header toggles the member list.
        toolsLayout.setOnClickListener {
            toggleUserList()
        }
    }

    /**
     * A "channel_guid" extra opens that channel directly with the tools header shown, and
     * "initial_message" is passed along even when absent; without it the channel list opens.
     */
    override val initialFragment: SNBaseFragment get() {
        return if (intent.hasExtra("channel_guid")) {
            toolsLayout.show()
            ChatInputFragment().apply {
                withArguments(
                    "channel_guid" to intent.getStringExtra("channel_guid"),
                    "initial_message" to intent.getStringExtra("initial_message")
                )
            }
        } else {
            ChatListFragment()
        }
    }

    override val animations: AnimationType get() {
        return defaultAnims
    }

    fun getCurrentFragment(): AbstractChatFragment? {
        // The safe cast returns null when the container is empty or holds another fragment type,
        // so callers use ?. on the result.
        return supportFragmentManager.findFragmentById(add_fragment_here.id) as? AbstractChatFragment
    }

}
