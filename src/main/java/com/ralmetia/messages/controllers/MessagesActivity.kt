/*
 * Shows a paged list of messages in a swipe-refreshable RecyclerView and routes a tapped message
 * to the screen its action string names. The view model's messages LiveData feeds a
 * MessageAdapter, while MessagesRepository calls such as refreshMessages and the mark-all menu ask
 * for new data; each emission hides the spinner and submits the list. A local broadcast on
 * "sn_message" counts new arrivals and offers a snackbar whose action sets reloadPending, so the
 * next emission swaps in a new adapter instead of diffing into the old one. The receiver is
 * registered at the end of onCreate and unregistered in onDestroy.
 */
package com.ralmetia.messages.controllers

import com.ralmetia.util.openLink
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.device.Message
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.MyLoanActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.messages.repository.MessagesRepository
import com.ralmetia.messages.views.MessageCard
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.util.ErrorReporter
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.initSideNav
import com.ralmetia.util.setMargins
import io.reactivex.Single
import java.net.URL
import javax.inject.Inject

/**
 * All injected fields are filled by inject(), which the base activity is expected to call before
 * they are read in onCreate.
 */
class MessagesActivity : SNBaseActivity() {

    @Inject lateinit var profileProvider : ProfileLoader
    @Inject lateinit var dataManager : SettingsStore
    @Inject lateinit var messageUtils: MessagesRepository
    @Inject lateinit var picassoImageLoader: PicassoImageLoader
    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var app : GlobalApplication

    /**
     * Assigned in onCreate and only subscribed to in the "view_url" branch, where its Boolean
     * result is handed to openLink.
     */
    private lateinit var customTabService: Single<Boolean>

    /**
     * Indicates that some of the data being showed is about to change
     */
    private var reloadPending = false

    /**
     * Holds newMessageCount so the unseen-message tally survives configuration changes that
     * recreate the activity.
     */
    private val vm : MessagesViewModel by viewModels()

    /**
     * Broadcast receiver with local updates for when new messages have arrived
     */
    private val localBroadcastReceiver : BroadcastReceiver = object: BroadcastReceiver() {
        // Broadcasts without a true "refresh" extra are ignored; each qualifying one adds one to
        // the tally and shows a fresh snackbar with the running total.
        override fun onReceive(context: Context, intent: Intent) {
            if (!intent.getBooleanExtra("refresh", false)) {
                return
            }
            // count the newly arrived message
            vm.newMessageCount += 1

            // The count is passed both to choose the plural form and as the format argument, so
            // three arrivals select the "other" form and print 3.
            val message = resources.getQuantityString(R.plurals.af_notification_count, vm.newMessageCount, vm.newMessageCount)
            val layout = findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)

            // SnackbarHelper builds the bar against the swipe container; it is shown only after
            // the action is attached below.
            val snackbar = SnackbarHelper.showSnackbar(layout, message, resources.getDrawable(R.drawable.sn_icon_mail, null), 5000)
            // Tapping the action resets the tally before refreshing, so later broadcasts start
            // counting from one again.
            snackbar.setAction(getString(R.string.view)) {
                showRefreshing()
                vm.newMessageCount = 0
                messageUtils.refreshMessages()
                // Makes the next list emission replace the adapter rather than diff, because the
                // refreshed list is treated as wholly new content.
                reloadPending = true
            }
            snackbar.show()
        }
    }

    /**
     * Builds a one-item popup anchored to the toolbar's options view; item id 1 is the only id the
     * listener acts on.
     */
    private fun showMarkAllReadMenu(view: View){
        val menu = PopupMenu(this, view)

        menu.menu.add(Menu.NONE, 1, 0, resources.getString(R.string.messages_mark_all_read))

        menu.setOnMenuItemClickListener { item: MenuItem ->
            val itemId = item.itemId
            if (itemId == 1) {
                // Reads the repository's current metadata snapshot; a null snapshot or null count
                // makes the item a no-op.
                val unreadCount = messageUtils.metaData.getValue()?.unreadCount

                unreadCount?.let {
                    // With zero unread nothing is requested and no snackbar appears, so undo is
                    // never offered for an empty batch.
                    if (it > 0) {
                        // show progress
                        showRefreshing()
                        // mark all messages as read
                        messageUtils.fetchAllMessages()
                        // For example, an unread count of 4 picks the plural form and inserts 4
                        // into the confirmation text.
                        val countMessage = resources.getQuantityString(R.plurals.notifications_mark_all_read, it,it)
                        val layout = findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)

                        val snackbar = SnackbarHelper.showSnackbar(layout, countMessage, resources.getDrawable(R.drawable.sn_icon_text, null), 5000)
                        // Undo shows the spinner and calls syncPendingIds; the list update arrives
                        // through the normal observer, which hides the spinner.
                        snackbar.setAction(getString(R.string.undo)) {
                           showRefreshing()
                           messageUtils.syncPendingIds()
                        }
                        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                                super.onDismissed(transientBottomBar, event)
                                // Runs on every dismissal, including the one that follows an undo
                                // tap, so the pending ids are cleared after any sync has been
                                // started.
                                messageUtils.clearPendingIds()
                            }
                        })
                        snackbar.show()
                    }
                }
            }
            // Returning true marks the click as handled for every item, not only id 1.
            true
        }
        menu.show()
    }

    override fun inject(appComponent: ScreenInjector){
        appComponent.injectMessagesActivity(this)
    }

    /**
     * When opened from a push (the "FROM_PUSH" extra is true) back starts LoInfoActivity on top
     * instead of leaving; any exception falls back to normal back handling.
     */
    override fun onBackPressed() {
        try {
            if(intent.getBooleanExtra("FROM_PUSH", false)){
                startActivity(Intent(this, LoInfoActivity::class.java))
            } else {
                super.onBackPressed()
            }
        } catch (ex: Exception){
            super.onBackPressed()
        }
    }

    /**
     * Registered on every adapter this activity creates, so inserts from paging or refresh keep
     * the view at the last visible position.
     */
    private class ScrollOnInsertObserver(private val manager: LinearLayoutManager) : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Only the current last visible position is used, so inserted rows never jump the list
            // to its top or bottom.
            manager.scrollToPosition(manager.findLastVisibleItemPosition())
        }
    }

    /**
     * Order matters: layout and injected app first, then the toolbar, then the list and observer,
     * and finally the broadcast receiver.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.main_msgs)
        // FLAG_SECURE makes the window secure, which blocks screenshots and display on non-secure
        // screens.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        app.initialize()

        customTabService = getCustomTabsReady()

        createRouter().apply {
            setBackClickToFinish()
            setTitle(R.string.notifications)
            setOptionsClickListener { view -> showMarkAllReadMenu(view) }
            applyToolbar()
        }

        // A caller can pass "error_message" to have it shown once as a short toast on arrival.
        if(intent.hasExtra("error_message")){
            Toast.makeText(this, intent.getStringExtra("error_message"), Toast.LENGTH_SHORT).show()
        }

        val list = findViewById<RecyclerView>(ViewIds.list).apply {
            visibility = View.VISIBLE
        }

        // This will contain the adapter used by the recylerview
        var adapter: MessageAdapter = MessageAdapter()
        // load most up to moment messages
        messageUtils.refreshMessages()
        // The lambda captures the local adapter variable, so reassigning it below redirects later
        // submitList calls to the swapped-in adapter.
        vm.messages.observe(this, Observer { thread: PagedList<Message> ->
            hideRefreshing()

            // Toggles between the list and the empty-state text on every emission, so a list that
            // later becomes empty is hidden again.
            if(thread.isEmpty()) {
                findViewById<RecyclerView>(ViewIds.list).visibility = View.GONE
                findViewById<TextView>(ViewIds.noMessagesView).apply {
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<RecyclerView>(ViewIds.list).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.noMessagesView).apply {
                    visibility = View.GONE
                }
            }

            // swapAdapter with true removes and recycles the old views; the new adapter gets its
            // own scroll observer because observers do not carry over.
            if(reloadPending) {
                // if we are showing something totally new, we need to instantiate a different adapter
                val newAdapter = MessageAdapter()
                (list.layoutManager as? LinearLayoutManager)?.let { newAdapter.registerAdapterDataObserver(ScrollOnInsertObserver(it)) }

                // sets the new adapter in the recyclerview
                findViewById<RecyclerView>(ViewIds.list).swapAdapter(newAdapter, true)

                // populates the data
                newAdapter.submitList(thread)

                // Cleared after the swap so only the first emission after the snackbar's View
                // action triggers a replacement.
                reloadPending = false
                adapter = newAdapter
            } else {
                // just replace the data
                adapter.submitList(thread)
            }
        })
        // The same manager instance is given to the first adapter's observer and to the list, so
        // the observer reads the list's real positions.
        val manager = LinearLayoutManager(this).apply { setOrientation(LinearLayoutManager.VERTICAL) }
        adapter.registerAdapterDataObserver(ScrollOnInsertObserver(manager))
        list.layoutManager = manager

        // set adapter
        list.adapter = adapter

        list.setMargins()

        // A pull-to-refresh resets the unseen tally and requests data; the spinner stops when the
        // observer next fires.
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).apply {
            RefreshUtils.setup(this)
            setOnRefreshListener {
                // reset the new message count
                vm.newMessageCount = 0
                // request fresh data
                messageUtils.refreshMessages()
            }
        }

        // The unread badge is always hidden on this screen.
        findViewById<LinearLayout>(ViewIds.notification_count_badge).visibility = View.GONE

        // The profile load result builds the side navigation; failures go to handleLoadError, and
        // the subscription is tracked for disposal by the base activity.
        addDisposable(profileProvider.loadCurrentProfile(false).subscribe(this::initSideNav, this::handleLoadError))

        logUtils.logEvent("push_notification_displayed")
        logUtils.logEvent("MESSAGE_list")

        // subscribe to relevant local updates
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, IntentFilter("sn_message"))
    }

    /**
     * Both spinner helpers look up the swipe container each time instead of caching it.
     */
    private fun showRefreshing(){
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = true
    }

    private fun hideRefreshing(){
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).isRefreshing = false
    }

    /**
     * Unregisters the receiver registered in onCreate so broadcasts no longer reach a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        // unsubscribe from relevant local updates
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver)
    }

    /**
     * Binding only works when the item view is a MessageCard, which onCreateViewHolder always
     * creates; any other view would be left unbound.
     */
    private class MessageViewHolder(view : View): RecyclerView.ViewHolder(view) {
        fun bindMessage(message : Message){
            // we should already be using some custom view for the user interface

            (itemView as? MessageCard)?.apply {
                setData(message)
                // The listener is reset on each bind, so a recycled card always acts on the
                // message it currently shows.
                setOnClickListener {
                    openMessage()
                }
            }

        }
    }

    /**
     * Inner so that binding can call the activity's injected repository; all instances share one
     * diff callback from the companion.
     */
    private inner class MessageAdapter: PagedListAdapter<Message, MessageViewHolder>(getDiffCallback()) {

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            // Paged lists can return null for placeholders not yet loaded; such rows are left
            // unbound.
            getItem(position)?.let{ message ->
                messageUtils.decryptMessage(message)
                holder.bindMessage(message)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            return  MessageCard(parent.context).run {
                MessageViewHolder(this)
            }
        }

        /**
         * Falls back to zero before any list has been submitted.
         */
        override fun getItemCount(): Int {
            return getCurrentList()?.size ?: 0
        }

    }

    private class MessageDiffCallback : DiffUtil.ItemCallback<Message>() {
        /**
         * Two items count as the same row only when both the server id and the local id match, so
         * a message whose server id changes is treated as removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
            return oldItem.serverMessageId == newItem.serverMessageId && oldItem.messageId == newItem.messageId
        }

        /**
         * Relies on Message's equals, so content changes redraw only when equals reports a
         * difference.
         */
        override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Marks the message read first, then dispatches on its action; unknown actions do nothing
     * beyond that.
     */
    fun onMessageClicked(message : Message) {
        // mark as read
        messageUtils.markAsRead(message)

        val action = message.action

        // Opens the loan screen only with the "user_has_myloan" permission or loan access; the
        // "multi_loan_apps_enabled" permission picks the newer screen, and without access nothing
        // opens.
        fun openDefaultActivity(){
            if (userPermissions.checkPermission("user_has_myloan") || userPermissions.hasMyLoanAccess) {
                if(userPermissions.hasPermission("multi_loan_apps_enabled")) {
                    startActivity(Intent(this, NewMyLoanActivity::class.java))
                } else {
                    startActivity(Intent(this, MyLoanActivity::class.java))
                }
            }
        }

        when (action) {
            "view_loan_app", "view_milestones", "view_documents" -> {
                openDefaultActivity()
            }
            "view_dynamic_letter" -> {
                Intent(this, DynamicLetterWebViewActivity::class.java).run {
                    putExtra("route", message.detail)
                    startActivity(this)
                }
            }
            "view_disclosure_package" -> {
                var url = StringUtils.urlDecode(message.detail)
                if (!URLUtil.isValidUrl(url) && !url.startsWith("http") && !url.isBlank()) {
                    url = "https://$url"
                }

                val intent: Intent

                // "app_user" accounts go to their own loan screen with a forced reload; other
                // accounts open the requested documents screen for the loan named in the URL.
                if(sessionStorage.getString("account_type") == "app_user"){
                    intent = if (userPermissions.hasPermission("multi_loan_apps_enabled")) {
                        Intent(this, NewMyLoanActivity::class.java)
                    } else {
                        Intent(this, MyLoanActivity::class.java)
                    }.apply {
                        putExtra("force_loan_reload", true)
                    }
                } else {
                    val uri = StringUtils.toUri(url)

                    // A missing "loan_guid" query parameter becomes an empty guid rather than
                    // failing.
                    val guid = uri.getQueryParameter("loan_guid") ?: ""

                    // Only "remote_loan" maps to REMOTE_LOAN; any other value, including a missing
                    // parameter, maps to LOAN.
                    val loanId = uri.getQueryParameter("loan_type").let {
                        when(it){
                            "remote_loan" -> LoanSource.REMOTE_LOAN
                            else -> LoanSource.LOAN
                        }
                    }

                    intent = Intent(this, RequestedDocsActivity::class.java).apply {
                        putExtra("abstract_loan_id", LoanId(loanId, guid))
                        putExtra("force_loan_reload", true)
                        putExtra("FOR_CURRENT_USER_PARAM", true)
                    }
                }
                startActivity(intent)
            }

            "view_pdf" -> {
                var url = StringUtils.urlDecode(message.detail)
                if(!URLUtil.isValidUrl(url) && !url.startsWith("http")){
                    url = "https://$url"
                }

                Intent(this, PdfViewerActivity::class.java).run {
                    putExtra("URL_EXTRA", url)
                    startActivity(this)
                }
            }
            "view_custom_form" -> {
                Intent(this, CustomFormRequestActivity::class.java).run {
                    putExtra("REQUEST_GUID", message.detail)
                    startActivity(this)
                }
            }
            "view_url" -> {
                var url = StringUtils.urlDecode(message.detail)
                if (!URLUtil.isValidUrl(url) && !url.startsWith("http") && !url.isBlank()) {
                    url = "https://$url"
                }
                // A string that java.net.URL cannot parse logs the error, shows a toast and ends
                // the click handling.
                val reqUrl = try {
                    URL(url)
                } catch (ex: Exception) {
                    // bad url format
                    logUtils.logError(ex)
                    Toast.makeText(this, "Error opening link", Toast.LENGTH_SHORT).show()
                    return
                }
                val path = reqUrl.path

                // Paths under "/letters/" open in the letter web view with the full URL as its
                // route instead of going to openLink.
                if(path.startsWith("/letters/")){
                    Intent(this, DynamicLetterWebViewActivity::class.java).run {
                        putExtra("route", url)
                        startActivity(this)
                    }
                    return
                }


                try {
                    val uri = Uri.parse(url)

                    // An Authorization header is built only when a session token exists and the
                    // host equals "lender-portal.example" ignoring case; every other link opens
                    // with no headers.
                    val headers : Bundle? = if(sessionStorage.hasToken() && uri != null) {
                        val builder = uri

                        if(builder.host?.equals("lender-portal.example", true) == true){
                            Bundle().apply {
                                putString("Authorization", "Token token=${sessionStorage.getString("token")}")
                            }
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    // The link opens only after customTabService emits; an error from it is
                    // printed and no toast is shown.
                    customTabService.subscribe({
                        openLink(url, headers, it)
                    }, Throwable::printStackTrace)
                } catch (ex: Exception) {
                    // Only exceptions thrown while building headers or subscribing reach this
                    // block, which reports the URL and shows a toast.
                    ErrorReporter.reportLinkError(url, "MESSAGE_DETAIL")
                    logUtils.logError(ex)
                    Toast.makeText(this, "Error opening link", Toast.LENGTH_SHORT).show()
                    return
                }


            }
            "view_du_findings" -> {
                // The intent is built from the application context; it is still started from this
                // activity.
                val applicationContext : Application = this.application

                Intent(applicationContext, AUSActivity::class.java).apply {
                    putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
                    putExtra("LOAN_GUID", message.detail)
                    putExtra("CAN_REQUEST_DU", true)
                }.run {
                    startActivity(this)
                }
            }
            else -> {
                // other actions are ignored
            }
        }
    }

    companion object {
        /**
         * A single shared instance serves every MessageAdapter, including those created on reload.
         */
        private val MESSAGE_DIFF_CALLBACK = MessageDiffCallback()
        private fun getDiffCallback(): MessageDiffCallback {
            return MESSAGE_DIFF_CALLBACK
        }
    }
}
