package com.ralmetia

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import borrower.context.BorrowerContextRepository
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.controllers.RalmeTiaMain
import com.ralmetia.chat.receivers.NotificationQuickReplyReceiver
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubData
import stubs.server.StubServer
import java.time.Duration

/**
 * The program as its host runs it: the stand-in server on this machine at the app's "local"
 * environment (localhost:3000), the environment setting pointed at it, and the launcher started.
 */
class AppHost {
    val server = StubServer()
    val app: GlobalApplication get() = RuntimeEnvironment.getApplication() as GlobalApplication
    private var launcher: RalmeTiaMain? = null

    fun launch(): RalmeTiaMain {
        server.start(3000)
        // No browser here offers Custom Tabs (binding its service fails), so links take the app's own fallback.
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        SettingsStore(app).putOrClearString(PrefKey.ENV, "local")
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent().putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        // The launcher injects itself off the main thread; the environment manager was built with
        // the application, so the setting is applied through the app's own command, as a user would.
        waitFor { runCatching { main.sessionUtils }.isSuccess }
        launcher = main
        main.envCache.handleCommand("env.set", "local")
        main.sessionUtils.publishDefault()
        return main
    }

    /**
     * Stops the server, and the app's chat socket first: left open, it would reconnect to the next
     * test's server with this session's token, get 401 "Bad Token" and sign that test's user out.
     * This test's screens are never destroyed, so the next test starts as a new process would: the
     * app's HTTP client takes no more calls (an earlier launcher's chat socket, which disconnect
     * doesn't reach, would reconnect through it), and the local broadcasts go through a new manager
     * (its screens' view models stay registered with this one, and the next test's
     * REFRESH_CONTACTS_FRAGMENT would make their contact lists reload with this session's token).
     * The borrower context store is one per process too. The calls that cancelAll ends fail on
     * their own threads, and the toasts that their errors post through the app's handler
     * (UiUtils.postToHandler) would run in the next test's start, with this test's app: the
     * handler drops them.
     */
    fun stop() {
        NotificationQuickReplyReceiver().snChatServiceProvider.disconnect()
        GlobalApplication::class.java.getDeclaredField("handler").apply { isAccessible = true }.set(app, object : Handler(Looper.getMainLooper()) {
            override fun sendMessageAtTime(msg: Message, uptimeMillis: Long) = false
        })
        launcher?.snServiceProvider?.httpClient?.dispatcher?.run { cancelAll(); executorService.shutdown() }
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        BorrowerContextRepository::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        server.stop()
    }

    /** Launches the app and signs in as [email] (a user of StubData) through the app's own sign-in stream. */
    fun signIn(email: String, password: String = StubData.PASSWORD): RalmeTiaMain {
        val main = launch()
        val auth = main.sessionUtils
        // The launcher's first state offers "sign in"; its action opens the form (auth_sign_in), which takes the credentials.
        waitFor { auth.getSessionSubject().value?.currentState == "auth_start" }
        auth.publish(auth.getSessionSubject().value!!.also { it.values["action"] = "sign_in" })
        waitFor { auth.getSessionSubject().value?.currentState == "auth_sign_in" }
        val attempt = auth.getSessionSubject().value!!
        attempt.values += mapOf("email" to email, "password" to password, "action" to "sign_in")
        auth.publish(attempt)
        waitFor { auth.getSessionSubject().value?.let { it.session?.isValid() == true || it.error.isNotEmpty() } == true }
        idle(1500)
        return main
    }

    /**
     * Signed in: starts the launcher again, as the sign-in form's end does, and opens the home screen
     * it routes to. A borrower with several loans picks one first (the one numbered [loanNumber], or
     * the first); the launcher then goes home by the pick.
     */
    fun home(loanNumber: String? = null): Activity {
        shadowOf(app).clearNextStartedActivities()
        val main = Robolectric.buildActivity(RalmeTiaMain::class.java, Intent(app, RalmeTiaMain::class.java).putExtra("SKIP_SPLASH_ANIM", true)).setup().get()
        waitFor { idle(200); shadowOf(app).peekNextStartedActivity() != null }
        val next = follow(main)!!
        if (next !is BorrowerContextPickerActivity) return next
        val label = "Loan #" + (loanNumber ?: "")
        waitFor { screen(next.window.decorView).contains(label) }
        clickableText(next.window.decorView) { it.text.startsWith(label) }.tap()
        idle(500)
        return home(loanNumber)
    }

    /** [v] and every view under it, depth first. */
    fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** What a finger on the first text under [root] that [matches] taps, once one is there and bound: that text's nearest clickable view. */
    fun clickableText(root: View, matches: (TextView) -> Boolean): View {
        lateinit var v: View
        waitFor { generateSequence(views(root).firstOrNull { it is TextView && matches(it) }) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }?.also { v = it } != null }
        return v
    }

    /**
     * Opens [a]'s side menu as a user does, by the toolbar's menu button. The drawer slides in as frames are drawn (its
     * computeScroll runs in draw), which the host only does when asked, so frames are drawn until it is open.
     */
    fun openSideMenu(a: Activity) {
        a.findViewById<View>(R.id.menu_button).tap()
        val drawer = a.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawFramesUntil(a) { drawer.isDrawerOpen(GravityCompat.START) }
    }

    /** Draws [a]'s frames, 100 ms apart, until [done] holds: what moves in computeScroll (a drawer's slide) moves only then. */
    fun drawFramesUntil(a: Activity, done: () -> Boolean) {
        val frame = Canvas(Bitmap.createBitmap(a.window.decorView.width, a.window.decorView.height, Bitmap.Config.ARGB_8888))
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); a.window.decorView.draw(frame); done() }
    }

    /** Runs the main looper for [ms] milliseconds while background work goes on. */
    fun idle(ms: Long = 1000) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** Opens the last activity that [from] started (as the system would), or null if it started none. */
    fun follow(from: Activity): Activity? = followController<Activity>(from)?.get()

    /** [follow]'s activity with its controller, to take it through pause and resume as the user leaving it and coming back do. */
    fun <T : Activity> followController(from: Activity): org.robolectric.android.controller.ActivityController<T>? {
        var next: Intent? = null
        while (true) next = shadowOf(from).nextStartedActivity ?: break
        @Suppress("UNCHECKED_CAST")
        return next?.let { Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<T>, it).setup().also { idle() } }
    }

    /** Re-makes [shown] from its class and arguments alone, as the system does for a turned screen; true if that one has closed. */
    fun remadeCloses(manager: androidx.fragment.app.FragmentManager, shown: androidx.fragment.app.Fragment): Boolean {
        val remade = manager.fragmentFactory.instantiate(shown.javaClass.classLoader!!, shown.javaClass.name) as androidx.fragment.app.DialogFragment
        remade.arguments = shown.arguments
        remade.show(manager, "remade"); idle()
        return manager.findFragmentByTag("remade") == null
    }

    /** Runs the main looper until [done] holds (the app's network work runs on its own threads). */
    fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out; server saw ${server.requestLog}" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Reads or changes the stand-in's data under the lock that the server holds while it answers, so that no read races a request. */
    fun <T> data(read: StubData.() -> T): T = synchronized(server.data) { server.data.read() }

    /** The texts that the screen shows, one per line: only views shown with a size, as a user reads them. */
    fun screen(view: View): String = when {
        view.visibility != View.VISIBLE || view.width == 0 || view.height == 0 -> ""
        view is TextView -> view.text.toString().takeIf { it.isNotBlank() }?.let { "[${view.javaClass.simpleName}] $it\n" } ?: ""
        view is ViewGroup -> (0 until view.childCount).joinToString("") { screen(view.getChildAt(it)) }
        else -> ""
    }
}

/** Refuses what a finger can't reach: a view that isn't shown, or lays out 0 px in either size. */
fun View.checkTappable() {
    val name = runCatching { resources.getResourceEntryName(id) }.getOrDefault(javaClass.simpleName)
    check(isShown) { "$name is not shown" }
    check(width > 0 && height > 0) { "$name is ${width}x$height px" }
}

/** A task row's (loan_todo_line) one mark shown, with its size: "To do" or "Done". */
fun View.taskMark(): String = listOf(R.id.complete_check, R.id.todo_check).map { findViewById<View>(it) }
    .single { it.isShown }.also { check(it.width > 0 && it.height > 0) }.contentDescription.toString()

/** Where this view's top stands in its window, to tell which of two views stands above the other. */
fun View.topInWindow(): Int = IntArray(2).also { getLocationInWindow(it) }[1]

/** A finger's pull down on this refresh layout: its own refresh listener runs, as the gesture's end calls it. */
fun androidx.swiperefreshlayout.widget.SwipeRefreshLayout.pull() =
    (androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(this)
        as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** A finger's tap on this view: it must be shown with a size (see [checkTappable]). */
fun View.tap(): Boolean = checkTappable().let { performClick() }

/** A finger's tap on row [position] of this list: the row must be laid out, shown and sized. */
fun AdapterView<*>.tapItem(position: Int): Boolean {
    val row = getChildAt(position - firstVisiblePosition) ?: error("row $position is not laid out")
    row.checkTappable()
    return performItemClick(row, position, adapter.getItemId(position))
}
