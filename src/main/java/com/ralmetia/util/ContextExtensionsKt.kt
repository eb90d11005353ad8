/*
 * Extension helpers for Android contexts, activities and views. They read app settings through the
 * `GlobalApplication` instance and show error toasts and the not-connected dialog. They also set
 * up screen navigation (side drawer, back button, bottom bar), fill the compliance footer, and
 * open links in a Custom Tab, an in-app activity or the system browser. `bindCustomTabService` can
 * pre-warm the browser ahead of `openLink`. The Custom Tab menu items built by `openLink` send
 * broadcasts to `CustomTabBroadcastReceiver`, each tagged with a source code. `hideSideNav` and
 * `initSideNav` switch the same back and menu buttons in opposite directions.
 */
package com.ralmetia.util

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Browser
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.LoProfile
import com.ralmetia.contacts.controllers.SocialLinkActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.receivers.CustomTabBroadcastReceiver
import com.ralmetia.core.views.SNBottomNav
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.navigation.ClickAction
import com.squareup.picasso.Callback
import io.reactivex.Single

/**
 * Emits whether binding to the Chrome custom tabs service worked, paired with the connection so
 * the caller can unbind later. Errors never reach the subscriber: any exception is reported and
 * turned into a false result.
 */
fun Context.bindCustomTabService(): Single<Pair<Boolean, CustomTabsServiceConnection?>> {
	return RxSchedulers.singleAsync { subscriber ->
		var connection: CustomTabsServiceConnection? = null
		try {
			connection = object : CustomTabsServiceConnection() {
				override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
					// Asks the connected browser to preload, so a later launchUrl can open faster.
					client.warmup(0L)
				}

				override fun onServiceDisconnected(name: ComponentName) {}
			}
			val bound = CustomTabsClient.bindCustomTabsService(this, "com.android.chrome", connection)
			subscriber.onSuccess(bound to connection)
		} catch (e: Exception) {
			ErrorReporter.report(e)
			e.printStackTrace()
			subscriber.onSuccess(false to connection)
		}
	}
}

/**
 * The source code is also the PendingIntent request code. PendingIntents that differ only in
 * extras count as the same one, so distinct codes keep the copy, share and chat items from
 * replacing each other. The receiver reads `SN_ACTION_SOURCE` to tell which item was tapped.
 */
private fun createActionPendingIntent(context: Context, actionSource: Int): PendingIntent {
	val actionIntent = Intent(context, CustomTabBroadcastReceiver::class.java).apply {
		putExtra("SN_ACTION_SOURCE", actionSource)
	}
	return PendingIntent.getBroadcast(context, actionSource, actionIntent, PendingIntent.FLAG_MUTABLE)
}

/**
 * Throws ClassCastException if the application class is not GlobalApplication; every config
 * property below goes through this cast.
 */
val Context.app: GlobalApplication
	get() = applicationContext as GlobalApplication

val Context.appVersion: String
	get() = app.appConfig.versionName

val Context.fileProviderAuth: String
	get() = app.appConfig.fileProviderAuthority

val Context.groupId: String
	get() = app.appConfig.resolvedId

val Context.notConnectedMessage: String
	get() = app.appConfig.notConnectedMessage

/**
 * Picks the toast text in priority order: a non-blank s, then the not-connected message if e is a
 * network exception or the device is offline, else the generic error string. For example, s = " "
 * falls through to the later branches. A null e skips logging but still shows a toast.
 */
fun Context.handleLoadError(logUtils: AnalyticsTracker, e: Throwable?, s: String? = null) {
	e?.run {
		printStackTrace()
		logUtils.logError(this)
	}
	val application = applicationContext as GlobalApplication
	val text = when {
		!s.isNullOrBlank() -> s
		e.isNetworkException || !application.isConnected -> application.appConfig.notConnectedMessage
		else -> getString(R.string.there_was_an_error)
	}
	postToHandler {
		toastShort(text)
	}
}

/**
 * Walks the view tree recursively. Every view except an EditText gets the shared listener,
 * ViewGroups included, so touching outside an input hides the keyboard. Any touch listener those
 * views already had is replaced.
 */
fun View.hideKeyboardOnTouch() {
	if (this !is EditText) {
		setOnTouchListener(HideKeyboardOnTouchListener)
	}
	if (this is ViewGroup) {
		(0 until childCount).forEach { i ->
			val innerView = getChildAt(i)
			innerView.hideKeyboardOnTouch()
		}
	}
}

/**
 * Makes the screen behave as a child screen: the drawer is disabled and the menu button gives way
 * to a back button that finishes the activity. INVISIBLE keeps the menu button's layout space.
 */
fun Activity.hideSideNav() {
	val drawer = findViewById<View>(R.id.drawerLayout) as? SNDrawerLayout
	val backButton = findViewById<View>(R.id.goBackButton)
	val menuButton = findViewById<View>(R.id.sideMenuButton)
	drawer?.isEnabled = false
	menuButton?.visibility = View.INVISIBLE
	backButton?.visibility = View.VISIBLE
	findViewById<TextView>(ViewIds.sideMenuLabel)?.visibility = View.GONE
	backButton?.setOnClickListener {
		finish()
	}
}

/**
 * Same as the overload above, except the back button runs backAction instead of finishing.
 */
fun Activity.hideSideNav(backAction: View.OnClickListener) {
	val drawer = findViewById<View>(R.id.drawerLayout) as? SNDrawerLayout
	val backButton = findViewById<View>(R.id.goBackButton)
	val menuButton = findViewById<View>(R.id.sideMenuButton)
	drawer?.isEnabled = false
	menuButton?.visibility = View.INVISIBLE
	backButton?.visibility = View.VISIBLE
	findViewById<TextView>(ViewIds.sideMenuLabel)?.visibility = View.GONE
	backButton?.setOnClickListener(backAction)
}

/**
 * Each ClickAction becomes one button_line row, appended after any existing children; nothing is
 * cleared first. The row is inflated with no parent, so addView gives it default LinearLayout
 * params.
 */
fun LinearLayout.inflateButtons(links: List<ClickAction>) {

	val inflater = LayoutInflater.from(context)

	links.forEach {
		val buttonView = inflater.inflate(R.layout.button_line, null)

		buttonView.findViewById<TextView>(R.id.calcNameLine).apply {
			text = it.label
		}

		buttonView.findViewById<TextView>(R.id.calcButtonDescription).apply {
			text = it.tag
			// A null tag hides the description line instead of leaving an empty gap.
			if (it.tag == null) visibility = View.GONE
		}

		addView(buttonView)

		buttonView.setOnClickListener(it.clickListener)
	}
}

/**
 * Does nothing when the layout has no SNBottomNav under bottomBar.
 */
fun Activity.initBottomNav(activeTab: Int, remainingSlots: Int) {
	val bottomBar = findViewById<View>(R.id.bottomBar) as? SNBottomNav
	bottomBar?.setActiveTab(activeTab, remainingSlots)
}

/**
 * Uses the regular small-text tint for footer logos.
 */
fun Activity.initComplianceFooter(loInfo: LoProfile, picassoUtils: PicassoImageLoader, logUtils: AnalyticsTracker) {
	initComplianceFooter(loInfo, picassoUtils, logUtils, false)
}

fun Activity.initComplianceFooter(loInfo: LoProfile, picassoUtils: PicassoImageLoader, logUtils: AnalyticsTracker, extras: Boolean) {
	// The divider only shows when both the privacy policy and the consumer access links are shown
	var showDivider = false

	val copyright = findViewById<TextView>(R.id.copyrightView)
	copyright?.apply {
		loInfo.copyright.let {
			if (it.isNotEmpty()) {
				ViewUtils2.setText(this, it)
				visibility = View.VISIBLE
			} else {
				visibility = View.GONE
			}
		}
	}

	val privacy = findViewById<TextView>(R.id.privacy_policy)
	// An empty string marks a missing link.
	if (loInfo.privacyPolicyLink != "") {
		showDivider = true
		privacy?.visibility = View.VISIBLE
		privacy?.setOnClickListener {
			val uri = Uri.parse(loInfo.privacyPolicyLink)
			startActivity(Intent(Intent.ACTION_VIEW, uri))
			logUtils.recordStatWithMessage("privacy_policy", mapOf("link" to loInfo.privacyPolicyLink))
			logUtils.logEvent("LO_privacy_policy_link")
		}
	} else {
		privacy?.visibility = View.GONE
	}

	val consumerAccess = findViewById<TextView>(R.id.consumer_access)
	if (loInfo.consumerAccessLink != "") {
		consumerAccess?.visibility = View.VISIBLE
		consumerAccess?.setOnClickListener {
			val uri = Uri.parse(loInfo.consumerAccessLink)
			startActivity(Intent(Intent.ACTION_VIEW, uri))
			logUtils.recordStatWithMessage("consumer_access", mapOf("link" to loInfo.consumerAccessLink))
			logUtils.logEvent("LO_consumer_access_link")
		}
	} else {
		consumerAccess?.visibility = View.GONE
		// Resets the flag so the divider stays hidden when only the privacy link shows; for
		// example, privacy set and consumer empty gives a GONE divider.
		showDivider = false
	}

	val dot = findViewById<View>(R.id.compliance_divider)
	dot?.visibility = if (showDivider) View.VISIBLE else View.GONE

	findViewById<TextView>(R.id.software_licenses)?.apply {
		visibility = View.VISIBLE
		setOnClickListener {
			val uri = Uri.parse("https://lender-app.example/licenses")
			startActivity(Intent(Intent.ACTION_VIEW, uri))
		}
	}

	val ehBottomRow: LinearLayout? = findViewById(R.id.eh_bottom_row)
	// extras = true tints logos with footer_extras_fg instead of small_text_fg.
	val logoTintColor = MenuDrawableHelper.getColor(this, if (extras) R.color.footer_extras_fg else R.color.small_text_fg)
	if (ehBottomRow != null) {
		if (loInfo.ehLogos.isEmpty()) {
			ehBottomRow.visibility = View.GONE
			copyright?.gravity = Gravity.CENTER
		} else {
			ehBottomRow.visibility = View.VISIBLE
			// Clears logos from an earlier call so repeated calls don't duplicate them.
			ehBottomRow.removeAllViews()
			copyright?.gravity = Gravity.CENTER

			for (member in loInfo.ehLogos) {
				val logoUrl = member.iconUrl
				val logoView = ImageView(this)
				// Each logo is added only when its image loads, so the row follows load-completion
				// order rather than list order. A failed load adds nothing.
				picassoUtils.loadUrl(logoUrl).into(logoView, object : Callback {
					override fun onSuccess() {
						val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
						params.gravity = Gravity.CENTER
						val margin = resources.getDimensionPixelSize(R.dimen.element_spacing_extra_small)
						params.marginStart = margin
						params.marginEnd = margin
						params.topMargin = margin
						params.bottomMargin = margin
						logoView.layoutParams = params
						logoView.maxHeight = dpToPx(45f, logoView.resources)
						logoView.scaleType = ImageView.ScaleType.CENTER_CROP
						logoView.adjustViewBounds = true
						logoView.drawable?.apply {
							setTint(logoTintColor)
							mutate()
						}
						ehBottomRow.addView(logoView)
					}

					override fun onError() {}
				})
			}
		}
	}
}

/**
 * The default profile is built from userPermissions contact info each time it is needed. With a
 * drawer, the drawer is set up and the menu button shows. Without one, a back button that finishes
 * the activity is shown instead.
 */
fun SNBaseActivity.initSideNav(
		profile: LoProfile = LoProfile(
				contactID = userPermissions.getContactInfo()
		)
) {
	val drawer = findViewById<View>(R.id.drawerLayout) as? SNDrawerLayout
	val backButton = findViewById<View>(R.id.goBackButton)
	val menuButton = findViewById<View>(R.id.sideMenuButton)
	if (drawer != null) {
		drawer.setUpDrawer(this, profile)
		backButton?.visibility = View.INVISIBLE
		menuButton?.visibility = View.VISIBLE
		findViewById<TextView>(ViewIds.sideMenuLabel)?.visibility = View.VISIBLE
	} else {
		backButton?.visibility = View.VISIBLE
		backButton?.setOnClickListener {
			finish()
		}
		menuButton?.visibility = View.INVISIBLE
	}
}

val Context.isConnected: Boolean
	get() = app.isConnected

val Context.isCustomApp: Boolean
	get() = app.appConfig.hasIdentifier()

/**
 * An app counts as a group app when its resolved id is non-blank.
 */
val Context.isGroupApp: Boolean
	get() = groupId.isNotBlank()

/**
 * Headers go along only when the link has some. link.external chooses the system browser, but only
 * when no Custom Tab is used.
 */
fun Context.openLink(link: ContactLink, useCustomTab: Boolean) {
	openLink(
			link = link.url,
			extras = if (link.headers.isEmpty()) null else link.headerBundle,
			useCustomTab = useCustomTab,
			useSystemBrowser = link.external
	)
}

/**
 * A null or empty link does nothing. useCustomTab takes priority over useSystemBrowser, and
 * requestCode only applies outside the Custom Tab branch.
 */
fun Context.openLink(link: String?, extras: Bundle?, useCustomTab: Boolean, useSystemBrowser: Boolean = false, requestCode: Int? = null) {
	when {
		link.isNullOrEmpty() -> Unit
		useCustomTab -> {
			val builder = CustomTabsIntent.Builder()
			builder.setToolbarColor(MenuDrawableHelper.getColor(this, R.color.theme_color))
			builder.setShowTitle(true)

			builder.setCloseButtonIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_keyboard_backspace_white_24dp))
			builder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left)
			builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right)

			val copyCountLabel = getString(R.string.copy_link_label)
			builder.addMenuItem(copyCountLabel, createActionPendingIntent(this, 98))

			val shareLabel = getString(R.string.share_label)
			builder.addMenuItem(shareLabel, createActionPendingIntent(this, 99))

			if (this is SNBaseActivity && hasChatPermission()) {
				val drawable = ContextCompat.getDrawable(this, R.drawable.sn_icon_speech_bubble)
				if (drawable != null) {
					drawable.mutate()
					drawable.setTint(ContextCompat.getColor(this, R.color.sn_color_white))
				}
				val icon = MenuDrawableHelper.toBitmapDrawable(drawable, resources).bitmap
				builder.setActionButton(icon, getString(R.string.chat), createActionPendingIntent(this, 97))
			}
			val customTab = builder.build()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				// Identifies this app to the browser as an android-app URI built from the package
				// name; this is set only on API 22 and up.
				customTab.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + this.packageName))
			}
			extras?.apply {
				if (!isEmpty) {
					// Browser.EXTRA_HEADERS passes the bundle as HTTP request headers. An empty
					// bundle is skipped.
					customTab.intent.putExtra(Browser.EXTRA_HEADERS, extras)
				}
			}
			customTab.launchUrl(this, Uri.parse(link))
		}
		else -> {
			// Without useSystemBrowser, the link opens in SocialLinkActivity, which receives it
			// through the "link" extra.
			val intent = if (useSystemBrowser) Intent(Intent.ACTION_VIEW, Uri.parse(link)) else Intent(this, SocialLinkActivity::class.java).apply {
				putExtra("link", link)
			}
			extras?.apply {
				if (!isEmpty) {
					intent.putExtra(Browser.EXTRA_HEADERS, extras)
				}
			}
			// When requestCode is given but this context is not an Activity, nothing is started.
			if (requestCode == null) {
				startActivity(intent)
			} else if (this is Activity) {
				ActivityCompat.startActivityForResult(this, intent, requestCode, null)
			}
		}
	}
}

/**
 * Shows the dialog at once and returns it. onDismiss runs on every dismissal, whether from OK or
 * from cancelling.
 */
fun Context.showNotConnectedDialog(onDismiss: (() -> Unit)? = null): Dialog {
	val dialog = AlertDialog.Builder(this)
			.setTitle(R.string.not_connected)
			.setMessage(R.string.registration_not_connected_text)
			.setPositiveButton(R.string.basic_ok, null).setCancelable(true)
			.setOnDismissListener {
				onDismiss?.invoke()
			}
			.show()
	return dialog
}
