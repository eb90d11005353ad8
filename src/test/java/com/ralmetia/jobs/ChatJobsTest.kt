package com.ralmetia.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.AppHost
import com.ralmetia.R
import com.ralmetia.auth.controllers.AuthenticationMainActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.controllers.ChatActivity
import com.ralmetia.chat.views.MessageEntryView
import com.ralmetia.chat.models.ChatMessage
import com.ralmetia.core.services.FirebaseMessagingService
import com.ralmetia.messages.controllers.MessagesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StubData

/**
 * Chat (N1), the notification inbox (N3), push messages (Q1) and the remote device report (Q2),
 * each from the program's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val host = AppHost()
    private val data get() = host.server.data

    @After
    fun stop() = host.stop()

    /** Signs in, then starts the launcher again as the signed-in user; its start-up opens the chat socket. */
    private fun start(email: String): RalmeTiaMain {
        host.signIn(email)
        return Robolectric.buildActivity(RalmeTiaMain::class.java, Intent().putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
            .also { main -> host.waitFor { main.snChatServiceProvider.isServiceReady() && host.server.chat.isOnline(data.userByEmail(email)!!.guid) } }
    }

    /** Starts the launcher as the signed-in user and opens the home screen it routes to. */
    private fun home(email: String): Activity {
        val main = start(email)
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.toList().first { it.component?.className != AuthenticationMainActivity::class.java.name }
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun theBorrowerOpensAChannelFromTheChatTabAndSendsAMessageThatIsDelivered() {
        val home = home(StubData.BORROWER_EMAIL)
        home.findViewById<View>(R.id.chatBtnTab).performClick()
        val chat = host.follow(home) as ChatActivity
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        host.waitFor { list.childCount > 0 }
        val channel = data.channelsFor(data.userByEmail(StubData.BORROWER_EMAIL)!!).single()
        assertTrue(host.screen(chat.window.decorView).contains(channel.name))
        list.getChildAt(0).performClick()
        val entry = chat.findViewById<MessageEntryView>(R.id.messageEntryView)
        host.waitFor { entry.isShown }
        entry.findViewById<EditText>(R.id.message_edit_text).setText("When is my closing date?")
        entry.findViewById<View>(R.id.send_button).performClick()
        host.waitFor { host.screen(chat.window.decorView).contains("Chat status delivered") }
        assertEquals(1, data.messagesIn(channel).count { it.text == "When is my closing date?" })
        assertTrue(host.screen(chat.window.decorView).contains("When is my closing date?"))
    }

    @Test
    fun aMessageSentOverTheSocketIsStoredOnceAndAcknowledged() {
        val main = start(StubData.BORROWER_EMAIL)
        val channel = data.channelsFor(data.userByEmail(StubData.BORROWER_EMAIL)!!).first()
        val message = ChatMessage(channelGuid = channel.guid, isFromMe = true, text = "Is my appraisal in?")
        var sent = false
        main.snChatServiceProvider.send(message) { sent = true }
        host.waitFor { sent && data.messagesIn(channel).any { it.guid == message.messageGuid } }
        assertEquals(1, data.messagesIn(channel).count { it.text == "Is my appraisal in?" })
    }

    @Test
    fun theInboxListsThePushMessagesAndMarksAllRead() {
        host.signIn(StubData.BORROWER_EMAIL)
        val inbox = Robolectric.buildActivity(MessagesActivity::class.java, Intent()).setup().get()
        host.waitFor { host.screen(inbox.window.decorView).contains("Document requested") }
        inbox.findViewById<ImageButton>(com.ralmetia.R.id.options_btn).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(1))
        val me = data.userByEmail(StubData.BORROWER_EMAIL)!!
        host.waitFor { data.pushRecordsFor(me).none { !it.read } }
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
    fun aDeviceReportPushSendsTheSnapshotWithTheUserId() {
        host.signIn(StubData.LO_EMAIL)
        val service = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").addData("cmd", "appy_snappy").build())
        host.waitFor { data.deviceSnapshots.isNotEmpty() }
        val snapshot = data.deviceSnapshots.last() as Map<*, *>
        assertEquals(data.userByEmail(StubData.LO_EMAIL)!!.id.toString(), snapshot["user_id"])
        assertEquals(StubData.LO_EMAIL, snapshot["user_email"])
    }
}
