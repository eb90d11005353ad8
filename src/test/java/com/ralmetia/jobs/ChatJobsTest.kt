package com.ralmetia.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.AppHost
import com.ralmetia.R
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.controllers.ChatActivityStandalone
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.chat.models.SentMessage
import com.ralmetia.chat.models.SentMessageAttachment
import com.ralmetia.chat.models.SentMessagePayload
import com.ralmetia.chat.models.TypingIndicator
import com.ralmetia.chat.models.TypingIndicatorPayload
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.chat.utils.ChatViewModel
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.core.services.FirebaseMessagingService
import com.ralmetia.messages.controllers.MessagesActivity
import com.ralmetia.tap
import com.ralmetia.tapItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StubData

/**
 * Chat, the toolbar chat overlay, the notification inbox, push messages, the
 * remote device report and chat notification replies, each from the program's start
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val host = AppHost()
    @After
    fun stop() = host.stop()

    /**
     * Signs in, then starts the launcher again as the signed-in user; its start-up starts a new chat
     * socket service, the one sends go through. Waits until that service is connected: the server
     * seeing the socket open comes before the app's side is, and a frame sent before is dropped, so
     * the wait is for the service to take a typing indicator (which goes only to the channel's other
     * members).
     */
    private fun start(email: String): RalmeTiaMain {
        host.signIn(email)
        val user = host.data { userByEmail(email)!! }
        val chat = NotificationQuickReplyReceiver().snChatServiceProvider
        val before = chat.takeIf { it.isServiceReady() }?.service
        val typing = TypingIndicator(payload = TypingIndicatorPayload(host.data { channelsFor(user).first().guid }, user.guid))
        return Robolectric.buildActivity(RalmeTiaMain::class.java, Intent().putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
            .also { host.waitFor { chat.isServiceReady() && chat.service !== before && chat.service.sendTypingIndicator(typing) } }
    }

    private fun views(v: View): Sequence<View> = host.views(v)

    /** Lets 100 ms of frames run (layout, the list's smooth scroll). */
    private fun frame() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))

    /** Starts the launcher as the signed-in user and opens the home screen it routes to. */
    private fun home(email: String): Activity {
        val main = start(email)
        var intent: Intent? = null
        host.waitFor {
            intent = generateSequence { shadowOf(main).nextStartedActivity }.toList().firstOrNull { it.component?.className != AuthenticationMainActivity::class.java.name }
            intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val routed = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
        if (routed !is BorrowerContextPickerActivity) return routed
        // A borrower with several loans picks one first; the picker then opens the home screen.
        host.waitFor { host.screen(routed.window.decorView).contains("Loan #") }
        host.clickableText(routed.window.decorView) { it.text.startsWith("Loan #") }.tap()
        return host.follow(routed)!!
    }

    @Test
    fun theOfficerOpensATeamChannelFromTheChatTabAndSendsAMessageThatIsDelivered() {
        val home = home(StubData.LO_EMAIL)
        home.findViewById<View>(R.id.chatBtnTab).tap()
        val chat = host.follow(home) as ChatActivity
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        // The officer's channels: the borrower's direct one and the loan's team, each with its last message.
        val channels = host.data { channelsFor(userByEmail(StubData.LO_EMAIL)!!) }
        host.waitFor { host.screen(list).let { t -> channels.all { t.contains(it.name) } } }
        assertTrue(host.screen(list).contains("Inspection is scheduled for Friday."))
        val team = channels.single { it.name == "Loan 1001001 team" }
        rowOf(chat, team.name)!!.tap()
        val entry = chat.findViewById<MessageEntryView>(R.id.message_entry_view)
        // Under the message field, the entry's disclaimer shows its word.
        val disclaimer = entry.findViewById<TextView>(R.id.disclaimer_text)
        host.waitFor { frame(); disclaimer.isShown && disclaimer.width > 0 && disclaimer.height > 0 }
        assertEquals("Disclaimer", disclaimer.text.toString())
        // It opens the company's chat disclaimer.
        disclaimer.tap()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog).apply {
            assertEquals(host.data { chatDisclaimer }, shadowOf(this).message.toString())
            dismiss()
        }
        entry.findViewById<EditText>(R.id.message_edit_text).setText("Appraiser confirmed for Friday at 10.")
        entry.findViewById<View>(R.id.send_button).tap()
        // The message is stored once and its row turns delivered when the server acknowledges it.
        host.waitFor { readsDelivered(chat, "Appraiser confirmed for Friday at 10.") }
        assertEquals(1, host.data { messagesIn(team).count { it.text == "Appraiser confirmed for Friday at 10." } })
        // The attach mark opens the picker; the picked picture shows as a thumbnail over the field and, sent alone, in its row.
        val attach = entry.findViewById<ImageView>(R.id.attach_button)
        assertEquals("Attach", attach.contentDescription)
        attach.tap()
        val picker = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        val picture = java.io.File(host.app.cacheDir, "appraisal.png").also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it) }
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(picture)))
        val thumbnail = entry.findViewById<ImageView>(R.id.thumbnail_image)
        host.waitFor { frame(); thumbnail.isShown && thumbnail.width > 0 && thumbnail.height > 0 && thumbnail.drawable != null }
        entry.findViewById<View>(R.id.send_button).tap()
        host.waitFor { host.data { messagesIn(team).any { m -> m.attachments.any { it["attachmentType"] == "image" } } } }
        // The sent row holds only the attachment's id; the channel opened again shows the picture's thumbnail from its history.
        chat.onBackPressed()
        host.waitFor { rowOf(chat, team.name) != null }
        rowOf(chat, team.name)!!.tap()
        host.waitFor { frame(); views(chat.window.decorView).any { it.id == R.id.thumbnail && it is ImageView && it.drawable != null && it.isShown && it.width > 0 && it.height > 0 } }
    }

    /**
     * A send that fails: with the device offline a message shows "Not delivered. Tap to retry."; tapping that opens
     * the sheet (Retry, Delete, Cancel). Retry back online sends it once and it turns Delivered; Delete takes a failed
     * message off the list and it never reaches the server.
     */
    @Test
    fun aMessageSentOfflineIsNotDeliveredAndItsSheetRetriesOrDeletesIt() {
        val home = home(StubData.LO_EMAIL)
        home.findViewById<View>(R.id.chatBtnTab).tap()
        val chat = host.follow(home) as ChatActivity
        val team = host.data { channelsFor(userByEmail(StubData.LO_EMAIL)!!).single { it.name == "Loan 1001001 team" } }
        host.waitFor { rowOf(chat, team.name) != null }
        rowOf(chat, team.name)!!.tap()
        val entry = chat.findViewById<MessageEntryView>(R.id.message_entry_view)
        host.waitFor { entry.isShown }
        val network = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val online = network.activeNetworkInfo
        fun sendOffline(text: String): android.app.Dialog {
            shadowOf(network).setActiveNetworkInfo(null)
            entry.findViewById<EditText>(R.id.message_edit_text).setText(text)
            entry.findViewById<View>(R.id.send_button).tap()
            // The list scrolls to the new row as frames are drawn.
            host.waitFor { frame(); rowOf(chat, text)?.let { host.screen(it).contains("Not delivered. Tap to retry.") } == true }
            shadowOf(network).setActiveNetworkInfo(online)
            host.clickableText(rowOf(chat, text)!!) { it.text == "Not delivered. Tap to retry." }.tap()
            val tag = "ChatNotDeliveredBottomSheet"
            host.waitFor { (chat.supportFragmentManager.findFragmentByTag(tag) as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true }
            val sheet = (chat.supportFragmentManager.findFragmentByTag(tag) as androidx.fragment.app.DialogFragment).dialog!!
            assertEquals("[MaterialTextView] Retry\n[MaterialTextView] Delete\n[MaterialTextView] Cancel\n", host.screen(sheet.window!!.decorView))
            return sheet
        }
        val first = "Sent from the parking garage."
        sendOffline(first).findViewById<View>(R.id.retry_button).tap()
        host.waitFor { readsDelivered(chat, first) }
        assertEquals(1, host.data { messagesIn(team).count { it.text == first } })

        val second = "Never mind, see you Friday."
        sendOffline(second).findViewById<View>(R.id.discard_button).tap()
        host.waitFor { rowOf(chat, second) == null }
        host.idle()
        assertEquals(0, host.data { messagesIn(team).count { it.text == second } })
    }

    /** Opens the chat tab of [email]'s home and its new-chat picker. */
    private fun newChat(email: String): ChatActivity {
        val home = home(email)
        home.findViewById<View>(R.id.chatBtnTab).tap()
        val chat = host.follow(home) as ChatActivity
        host.waitFor { chat.findViewById<View>(R.id.new_chat_button)?.isShown == true }
        chat.findViewById<View>(R.id.new_chat_button).tap()
        host.waitFor { chat.findViewById<RecyclerView>(R.id.chat_creation_list)?.isShown == true && chat.findViewById<View>(R.id.search_input).isShown }
        return chat
    }

    @Test
    fun theOfficerFindsThePartnerByNameInANewChatPicksThemAndSendsTheFirstMessage() {
        val chat = newChat(StubData.LO_EMAIL)
        val search = chat.findViewById<EditText>(R.id.search_input)
        val list = { chat.findViewById<RecyclerView>(R.id.chat_creation_list) }
        // A search for the partner offers the partner, by name, role and phone, and not the officer who shares the channel.
        search.setText("Parker")
        host.waitFor { rowOf(chat, "Parker Partner") != null && list().adapter!!.itemCount == 1 }
        assertEquals("Partner - ${host.data { userByEmail(StubData.PARTNER_EMAIL)!!.phone }}", rowOf(chat, "Parker Partner")!!.findViewById<TextView>(R.id.title_and_email).text.toString())
        assertFalse(host.screen(list()).contains("Olivia Officer"))
        // A search that matches no one offers no one.
        search.setText("Quincy")
        host.waitFor { list().adapter!!.itemCount == 0 }
        search.setText("Parker")
        host.waitFor { rowOf(chat, "Parker Partner") != null }
        rowOf(chat, "Parker Partner")!!.tap()
        // The pick becomes a chip with the partner's name, and the partner is the chat's one member.
        host.waitFor { views(chat.findViewById(R.id.chips_layout)).any { it is TextView && it.text.toString() == "Parker Partner" } }
        assertEquals(listOf(host.data { userByEmail(StubData.PARTNER_EMAIL)!!.guid }), ViewModelProvider(chat)[ChatViewModel::class.java].getSelectedChips().map { it.guid })
        // Tapping the message field takes the focus from the search, and the app looks up the chat of
        // just the officer and the partner (until then a typed message is held back): it opens with
        // their history, and the officer's first message there is stored once and turns delivered.
        chat.findViewById<MessageEntryView>(R.id.message_entry_view).findViewById<EditText>(R.id.message_edit_text).requestFocus()
        val officer = host.data { userByEmail(StubData.LO_EMAIL)!! }
        val theirs = host.data { channelsFor(officer).single { it.members.toSet() == setOf(officer.guid, userByEmail(StubData.PARTNER_EMAIL)!!.guid) } }
        host.waitFor { rowOf(chat, "Inspection is scheduled for Friday.") != null }
        val entry = chat.findViewById<MessageEntryView>(R.id.message_entry_view)
        host.waitFor { entry.isShown }
        // The opened chat shows one message field, the one its messages are sent from.
        assertEquals(listOf(entry), views(chat.window.decorView).filter { it is MessageEntryView && it.isShown }.toList())
        entry.findViewById<EditText>(R.id.message_edit_text).setText("Welcome aboard, Parker.")
        entry.findViewById<View>(R.id.send_button).tap()
        host.waitFor { readsDelivered(chat, "Welcome aboard, Parker.") }
        assertEquals(1, host.data { messagesIn(theirs).count { it.text == "Welcome aboard, Parker." && it.fromUserGuid == officer.guid } })
    }

    @Test
    fun theOfficersFirstMessageToTheBorrowerAndThePartnerTogetherOpensTheirNewChat() {
        val chat = newChat(StubData.LO_EMAIL)
        val search = chat.findViewById<EditText>(R.id.search_input)
        fun pick(name: String) {
            search.setText(name.substringBefore(' '))
            host.waitFor { rowOf(chat, name) != null }
            rowOf(chat, name)!!.tap()
        }
        listOf("Bailey Borrower", "Parker Partner").forEach { pick(it) }
        // Backspace in the emptied search takes back the last pick: its chip goes, the first stays, and so
        // does the search field, where the partner is picked again.
        val chips = { views(chat.findViewById(R.id.chips_layout)).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }.toList() }
        search.setText("")
        search.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)); host.idle()
        assertTrue(chips().toString(), "Bailey Borrower" in chips() && "Parker Partner" !in chips() && search.isShown)
        pick("Parker Partner")
        val officer = host.data { userByEmail(StubData.LO_EMAIL)!! }
        val three = host.data { setOf(officer.guid, userByEmail(StubData.BORROWER_EMAIL)!!.guid, userByEmail(StubData.PARTNER_EMAIL)!!.guid) }
        assertTrue(host.data { channels.none { it.members.toSet() == three } })
        // The app finds no chat of the three when the message field takes the focus; the first message
        // then has the server make one (checkRelationship), which opens with the message sent there.
        val entry = chat.findViewById<MessageEntryView>(R.id.message_entry_view)
        entry.findViewById<EditText>(R.id.message_edit_text).requestFocus()
        host.waitFor { ViewModelProvider(chat)[ChatViewModel::class.java].getIsLoadingChannels().value == false }
        entry.findViewById<EditText>(R.id.message_edit_text).setText("Welcome, both of you.")
        entry.findViewById<View>(R.id.send_button).tap()
        host.waitFor { readsDelivered(chat, "Welcome, both of you.") }
        assertEquals(listOf("Welcome, both of you." to officer.guid), host.data { messagesIn(channels.single { it.members.toSet() == three }).map { it.text to it.fromUserGuid } })
    }

    /** Whether [text]'s row reads Delivered, once the officer scrolls the messages to their end (on this screen the list shows one row). */
    private fun readsDelivered(chat: Activity, text: String): Boolean {
        chat.findViewById<RecyclerView?>(R.id.messageList)?.let { list -> list.adapter?.let { list.scrollToPosition(it.itemCount - 1) } }
        return rowOf(chat, text)?.let { host.screen(it).contains("Delivered") } == true
    }

    /** The list row (a child of a RecyclerView) showing [text], if shown. */
    private fun rowOf(a: Activity, text: String): View? = views(a.window.decorView).firstOrNull { it is TextView && it.text.toString() == text }
        ?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.parent is RecyclerView } }

    @Test
    fun aMessageSentOverTheSocketIsStoredOnceAndAcknowledged() {
        val main = start(StubData.BORROWER_EMAIL)
        val channel = host.data { channelsFor(userByEmail(StubData.BORROWER_EMAIL)!!).first() }
        val message = ChatMessage(channelGuid = channel.guid, isFromMe = true, text = "Is my appraisal in?")
        var sent = false
        main.snChatServiceProvider.send(message) { sent = true }
        host.waitFor { sent && host.data { messagesIn(channel).any { it.guid == message.messageGuid } } }
        assertEquals(1, host.data { messagesIn(channel).count { it.text == "Is my appraisal in?" } })
    }

    @Test
    fun aMessageTheServerAcknowledgesBeforeItsLocalCopyIsStoredTurnsDelivered() {
        val home = home(StubData.BORROWER_EMAIL)
        home.findViewById<View>(R.id.chatBtnTab).tap()
        val chat = host.follow(home) as ChatActivity
        val channel = host.data { channelsFor(userByEmail(StubData.BORROWER_EMAIL)!!).first() }
        host.waitFor { rowOf(chat, channel.name) != null }
        rowOf(chat, channel.name)!!.tap()
        host.waitFor { rowOf(chat, "Just the last two bank statements, please.") != null }
        // send() stores the local copy while the socket sends it; here the server's acknowledgement comes first.
        val message = ChatMessage(channelGuid = channel.guid, isFromMe = true, text = "Uploading the statements now.")
        NotificationQuickReplyReceiver().snChatServiceProvider.service.sendMessage(SentMessage(message_guid = message.messageGuid,
            payload = SentMessagePayload(channel.guid, message.text, listOf(SentMessageAttachment(message.attachmentIds)))))
        host.waitFor { host.data { messagesIn(channel).any { it.guid == message.messageGuid } } }
        host.idle(1000)
        runBlocking(Dispatchers.IO) { NotificationQuickReplyReceiver().chatUtils.handleMessage(message) }
        // The stored copy turns delivered (the acknowledgement waited for it), so the 10-second check leaves it.
        val dao = NotificationQuickReplyReceiver().chatUtils.chatDAO
        host.waitFor { runBlocking(Dispatchers.IO) { dao.getMessageByGuid(message.messageGuid)?.isDelivered } == true }
    }

    /** Opens the inbox as the user does: the home screen's side menu, "Notifications". */
    private fun inbox(email: String): MessagesActivity {
        val home = home(email)
        host.openSideMenu(home)
        val nav = home.findViewById<ListView>(R.id.navList)
        val i = (0 until nav.adapter.count).first { nav.adapter.getView(it, null, nav).findViewById<TextView>(R.id.title).text.toString() == "Notifications" }
        nav.tapItem(i)
        return host.follow(home) as MessagesActivity
    }

    @Test
    fun theInboxListsThePushMessagesAndMarksAllRead() {
        val inbox = inbox(StubData.BORROWER_EMAIL)
        host.waitFor { host.screen(inbox.window.decorView).contains("Document requested") }
        inbox.findViewById<ImageButton>(com.ralmetia.R.id.options_btn).tap()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        val me = host.data { userByEmail(StubData.BORROWER_EMAIL)!! }
        host.waitFor { host.data { pushRecordsFor(me).none { !it.read } } }
    }

    /** Taps the inbox item titled [title] and opens the screen it starts. */
    private fun openItem(inbox: MessagesActivity, title: String): Activity {
        host.waitFor { host.screen(inbox.window.decorView).contains(title) }
        host.clickableText(inbox.window.decorView) { it.text.toString() == title }.tap()
        return host.follow(inbox)!!
    }

    @Test
    fun theBorrowersInboxItemsOpenTheRequestedFormAndTheLoan() {
        val inbox = inbox(StubData.BORROWER_EMAIL)
        // A form request opens its form; a milestone reached opens My Loan on the borrower's loan at its milestone under way.
        val form = openItem(inbox, "Form requested")
        host.waitFor { host.screen(form.window.decorView).contains("Gift letter") }
        val loan = openItem(inbox, "Milestone reached")
        val milestones = host.data { loans.single { it.loanNumber == "1001001" }.milestones }
        val next = host.data { milestones.first { it.completedAt == null } }
        host.waitFor { host.screen(loan.window.decorView).let { it.contains("Loan number") && it.contains("] ${next.name}\n") && it.contains("${next.step}/${milestones.size}") } }
        host.waitFor { host.data { pushRecordsFor(userByEmail(StubData.BORROWER_EMAIL)!!).single { it.title == "Milestone reached" }.read } }
    }

    @Test
    fun theToolbarChatOverlayListsTheBorrowersLatestChannelsAndARowToTheOthers() {
        val inbox = inbox(StubData.BORROWER_EMAIL)
        val button = inbox.findViewById<View>(R.id.toolbar_chat)
        host.waitFor { button.isShown }
        button.tap()
        val list = inbox.window.decorView.findViewById<RecyclerView>(R.id.inline_chat_list)
        // Of her four channels the overlay lists the latest three, then a row to the other conversations.
        val channels = host.data { channelsFor(userByEmail(StubData.BORROWER_EMAIL)!!) }
        host.waitFor { list.isShown && list.childCount == 4 }
        assertEquals(channels.take(3).map { it.name } + "Select another conversation",
            (0 until 4).map { list.getChildAt(it).findViewById<TextView>(R.id.chat_name).text.toString() })
        list.getChildAt(0).tap()
        val chat = host.follow(inbox) as ChatActivityStandalone
        assertEquals(channels[0].guid, chat.intent.getStringExtra("channel_guid"))
        host.waitFor { host.screen(chat.window.decorView).contains("Just the last two bank statements, please.") }
        // The last row opens the chat screen on no channel: its list holds the fourth channel too.
        list.getChildAt(3).tap()
        val all = host.follow(inbox) as ChatActivityStandalone
        assertFalse(all.intent.hasExtra("channel_guid"))
        host.waitFor { rowOf(all, channels[3].name) != null }
        // The overlay's close button, a mark with its word, hides it.
        val close = inbox.window.decorView.findViewById<ImageView>(R.id.inline_chat_close)
        assertEquals("Close", close.contentDescription)
        close.tap()
        host.waitFor { !list.isShown }
    }

    @Test
    fun aChatMessageNotificationTakesAQuickReplyThatIsSentToItsChannel() {
        start(StubData.BORROWER_EMAIL)
        val me = host.data { userByEmail(StubData.BORROWER_EMAIL)!! }
        val channel = host.data { channelsFor(me).first() }
        // The officer writes while the borrower's app is in the background: the socket brings it as a notification.
        host.data { host.server.chat.post(channel, userByEmail(StubData.LO_EMAIL)!!, "Can you send the gift letter today?", null, emptyList()) }
        val nm = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        host.waitFor { shadowOf(nm).allNotifications.any { shadowOf(it).contentText == "Can you send the gift letter today?" } }
        val reply = shadowOf(nm).allNotifications.single { shadowOf(it).contentText == "Can you send the gift letter today?" }.actions.single { it.title == "Reply" }
        // Its reply action sends what is typed into it; a blank reply sends nothing.
        fun answer(text: String) = reply.actionIntent.send(host.app, 0, Intent().also { android.app.RemoteInput.addResultsToIntent(reply.remoteInputs, it, Bundle().apply { putCharSequence("reply", text) }) })
        answer("  ")
        answer("Yes, uploading it tonight.")
        host.waitFor { host.data { messagesIn(channel).any { it.text == "Yes, uploading it tonight." && it.fromUserGuid == me.guid } } }
        host.idle(1000)
        assertEquals(listOf("Can you send the gift letter today?", "Yes, uploading it tonight."), host.data { messagesIn(channel).takeLast(2).map { it.text } })
    }

    @Test
    fun aPushMessageIsShownOnTheMainChannel() {
        host.signIn(StubData.BORROWER_EMAIL)
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("title", "Milestone reached")
            .addData("msg", "Your loan moved to Processing.").addData("cmd", "view_milestones").build())
        val nm = host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        host.waitFor { shadowOf(nm).allNotifications.any { shadowOf(it).contentTitle == "Milestone reached" } }
        assertEquals("sn_main_channel", shadowOf(nm).allNotifications.first { shadowOf(it).contentTitle == "Milestone reached" }.channelId)
    }

    @Test
    fun aNewPushTokenIsRegisteredForTheSignedInUser() {
        host.signIn(StubData.BORROWER_EMAIL)
        val me = host.data { userByEmail(StubData.BORROWER_EMAIL)!! }
        Robolectric.buildService(FirebaseMessagingService::class.java).create().get().onNewToken("fcm-token-7f3a")
        host.waitFor { SessionStorage(host.app).getString("push_token") != null }
        assertEquals("fcm-token-7f3a", me.pushToken)
        // The app keeps the endpoint the server made for the token (what sign-out later sends back).
        assertEquals("arn:stub:push:${me.guid}:fcm-token-7f3a", SessionStorage(host.app).getString("push_token"))
    }

    @Test
    fun aDeviceReportPushSendsTheSnapshotWithTheUserId() {
        host.signIn(StubData.LO_EMAIL)
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("cmd", "appy_snappy").build())
        host.waitFor { host.data { deviceSnapshots.isNotEmpty() } }
        val snapshot = host.data { deviceSnapshots.last() } as Map<*, *>
        assertEquals(host.data { userByEmail(StubData.LO_EMAIL)!!.id.toString() }, snapshot["user_id"])
        assertEquals(StubData.LO_EMAIL, snapshot["user_email"])
    }
}
