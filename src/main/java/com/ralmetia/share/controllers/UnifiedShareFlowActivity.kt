/*
 * Runs the share flow inside a navigation host. On start it checks connectivity, sets up the
 * toolbar, and seeds the activity's view model from the launch extras servicer, partner and
 * prospect. READ_CONTACTS is requested once from onCreate and checked again on every onResume, and
 * both results go through contactsPermissionGranted. After that the view model drives the screen
 * through LiveData: emailSent starts shareViaSms, sharingState shows or hides a progress dialog,
 * and shareFinished or partnerCreated finish the activity with a result.
 */
package com.ralmetia.share.controllers

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsetsController
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ProgressDialogFragment
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.ViewUtils2
import com.ralmetia.common.util.clearEvent
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import com.ralmetia.common.util.setEvent
import com.ralmetia.util.toUri
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.contacts.Contact.Partner
import com.ralmetia.contacts.Servicer
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.sharing.ContactProfile
import com.ralmetia.sharing.Prospect
import com.ralmetia.sharing.ShareType
import com.ralmetia.sharing.SharingContent
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst

class UnifiedShareFlowActivity : SNBaseActivity() {

	/**
	 * Scoped to this activity by viewModels(), so it outlives configuration changes, unlike the
	 * plain fields below.
	 */
	private val viewModel: UnifiedShareFlowViewModel by viewModels()
	/**
	 * Holds the dialog last returned by ProgressDialogFragment.update, so the next sharingState
	 * value can reuse or dismiss it.
	 */
	var progressDialog: ProgressDialogFragment? = null

	/**
	 * Assigned in onCreate only after the connectivity check passes; the destination listener and
	 * the settings click listener depend on it.
	 */
	private lateinit var navController: NavController

	/**
	 * Set through inject below; shareViaSms passes it to SharingContent.createDefault.
	 */
	@Inject
	lateinit var globalApplication: GlobalApplication
	override fun inject(appComponent: ScreenInjector) {
		appComponent.injectUnifiedShareFlowActivity(this)
	}

	/**
	 * On a touch-down outside the focused EditText, hides the keyboard and clears focus; every
	 * event is still passed to super, so the tap also reaches whatever it hit.
	 */
	override fun dispatchTouchEvent(event: MotionEvent): Boolean {
		if (event.action == MotionEvent.ACTION_DOWN) {
			var view = currentFocus
			if (view is EditText) {
				var rect = Rect()
				view.getGlobalVisibleRect(rect)
				// Compares the field's visible rectangle with the raw touch point; e.g. a field
				// spanning 0..1080 by 400..520 keeps the keyboard for a tap at (500, 450) but
				// hides it for a tap at (500, 900).
				if (!rect.contains(event.rawX.toInt(), event.rawY.toInt())) {
					ViewUtils2.hideKeyboard(view)
					view.clearFocus()
				}
			}
		}
		return super.dispatchTouchEvent(event)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.unified_share_flow_activity)
		// While offline the activity finishes and returns, so the toolbar, observers and
		// permission request are not set up.
		if (!this.isConnected) {
			Toast.makeText(this, this.notConnectedMessage, Toast.LENGTH_SHORT).show()
			this@UnifiedShareFlowActivity.finish()
			return
		}
		// Falls back to false when the extra or the whole extras bundle is missing; the
		// partnerCreated observer reads this flag.
		viewModel.setFromRC(intent.extras?.getBoolean("FROM_RELATED_CONTACTS") ?: false)

		val router = createRouter()
		router.setTitleText(getString(R.string.share_app_title))
		router.setBackClickListener { onBackPressed() }
		router.applyToolbar()
		// The toolbar's own back button is hidden after the router applies it, so back navigation
		// goes through the system back action.
		ViewUtils.hide(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.backButton))

		// The id must name the navigation host in the layout set above, or findNavController
		// throws.
		navController = Navigation.findNavController(this, R.id.unified_share_flow_host_fragment)
		// Matches destinations by their label text. The first when sets a baseline: the settings
		// screen hides the settings button and shows the settings title, and any other label shows
		// the button with the app title. The second when then applies the two selection screens'
		// titles and hides the button there.
		navController.addOnDestinationChangedListener { _, destination, _ ->
			when (destination.label) {
				"UnifiedShareFlowSettingsFragment" -> {
					ViewUtils.hide(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))
					findViewById<View>(ViewIds.topToolbar).findViewById<TextView>(ViewIds.toolbarTitle).text = getString(R.string.share_settings_title)
				}
				else -> {
					ViewUtils.show(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))
					findViewById<View>(ViewIds.topToolbar).findViewById<TextView>(ViewIds.toolbarTitle).text = getString(R.string.share_app_title)
				}
			}
			when (destination.label) {
				"UnifiedShareFlowSettingsFragment" -> {
					ViewUtils.hide(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))
					findViewById<View>(ViewIds.topToolbar).findViewById<TextView>(ViewIds.toolbarTitle).text = getString(R.string.share_settings_title)
				}
				"UnifiedShareFlowAgentSelectionFragment" -> {
					ViewUtils.hide(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))
					findViewById<View>(ViewIds.topToolbar).findViewById<TextView>(ViewIds.toolbarTitle).text = getString(R.string.add_partner_title)
				}
				"UnifiedShareFlowContactInfoSelectFragment" -> {
					ViewUtils.hide(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))
					findViewById<View>(ViewIds.topToolbar).findViewById<TextView>(ViewIds.toolbarTitle).text = getString(R.string.contact_info_title)
				}
			}
		}
		// Shows the settings button after the listener has been registered.
		ViewUtils.show(findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById(ViewIds.settingsLayout))

		findViewById<Toolbar>(ViewIds.toolbarWidget).findViewById<ConstraintLayout>(ViewIds.settingsLayout).findViewById<ImageButton>(ViewIds.settingsButton).setOnClickListener {
			// The destination listener then hides this button and switches the title to the
			// settings title.
			navController.navigate(R.id.unifiedShareFlowSettingsFragment)
		}

		// On API 30 and up, light bar icons are set through WindowInsetsController. API 26 to 29
		// use the older systemUiVisibility flags, because the light navigation bar flag needs API
		// 26. Below 26 the bars keep the theme's colors.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
			window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
			// dark icons on the white system bars
			val lightBars = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
			window.insetsController?.setSystemBarsAppearance(lightBars, lightBars)
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			window.statusBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
			window.navigationBarColor = ContextCompat.getColor(this, R.color.sn_color_white)
			window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
		}

		// Runs in a coroutine because awaitFirst suspends until the user answers the prompt.
		lifecycleScope.launch {
			requestPermission()
		}

		// A servicer extra becomes the selected entry, copied field by field into a
		// ContactProfile.
		val servicer = intent.extras?.get("servicer") as? Servicer
		if (servicer != null) {
			viewModel.selectedEntry = (ContactProfile(servicer.reference.guid,
					servicer.firstName,
					servicer.lastName,
					servicer.email,
					servicer.phone,
					servicer.profileImgUrl,
					servicer.defaultCode))
		}
		// A partner extra is stored as both the new partner and the contact, and the view model is
		// marked as loaded.
		val existingContact = intent.extras?.get("partner") as? Partner
		if (existingContact != null) {
			viewModel.newPartner = existingContact
			viewModel.contact = existingContact
			viewModel.isLoaded = true
		}

		// Uses the one-argument getParcelableExtra, deprecated from API 33. A prospect also
		// switches the share target to BORROWER.
		@Suppress("DEPRECATION")
		val prospect = intent.getParcelableExtra<Prospect>("prospect")
		if (prospect != null) {
			viewModel.prospect = prospect
			viewModel.shareTarget = ShareType.BORROWER
		}

		// permissionGranted carries whether READ_CONTACTS is granted: the badge shows while it is not,
		// and contacts are pulled only once it is.
		viewModel.contactsPermissionGranted.observe(this, Observer { permissionGranted ->
			findViewById<Toolbar>(ViewIds.toolbarWidget)
					.findViewById<ConstraintLayout>(ViewIds.settingsLayout)
					.findViewById<TextView>(ViewIds.settingsBadge).visibility = if (permissionGranted) View.GONE else View.VISIBLE

			if (permissionGranted) {
				viewModel.pullContacts()
			}
		})

		// Only a true value sets RESULT_OK and finishes; false is ignored.
		viewModel.getShareFinished().observe(this, Observer {
			if (it) {
				setResult(Activity.RESULT_OK)
				finish()
			}
		})

		// A true value shows a new progress dialog each time, or reuses one restored with a
		// recreated screen; a false value dismisses the last one, and shareViaSms sends false
		// after the SMS attempt.
		viewModel.sharingState.observe(this, Observer {
			progressDialog = ProgressDialogFragment.update(supportFragmentManager, it, progressDialog)
		})

		// A true value moves on to the SMS step; false does nothing.
		viewModel.emailSent.observe(this, Observer {
			if (it) shareViaSms()
		})

		viewModel.partnerCreated.observe(this, Observer {
			// Finishing with result code 775 and the draft's guid requires both a created partner
			// and a launch from related contacts (FROM_RELATED_CONTACTS), which waits for code 775.
			if (it && viewModel.isFromRC.value == true) {
				setResult(775, Intent().apply {
					putExtra("AGENT_GUID", viewModel.newPartner.reference.guid)
				})
				finish()
			}
		})
	}

	/**
	 * Checks the grant again on every resume, e.g. after the user changes it in system settings,
	 * without showing a prompt.
	 */
	override fun onResume() {
		super.onResume()
		lifecycleScope.launch {
			requestContactsPermission()
		}
	}

	/**
	 * RxPermissions.isGranted only reads the current state and never shows a dialog.
	 */
	fun requestContactsPermission() {
		// Each check is delivered once, as an event, to the observer set in onCreate.
		viewModel.contactsPermissionGranted.setEvent(RxPermissions(this).isGranted(Manifest.permission.READ_CONTACTS))
		viewModel.contactsPermissionGranted.clearEvent()
	}

	/**
	 * Shows the system prompt and suspends until the first result arrives, so it must be called
	 * from a coroutine.
	 */
	suspend fun requestPermission() {
		viewModel.contactsPermissionGranted.setEvent(RxPermissions(this).request(Manifest.permission.READ_CONTACTS).awaitFirst())
		viewModel.contactsPermissionGranted.clearEvent()
	}

	/**
	 * Does nothing when loProfile has no value, and in that case sharingState is not reset either.
	 * The recipient is the new partner's phone for PARTNER, the prospect's phone for BORROWER, and
	 * empty otherwise. The text comes from the view model's share request when one exists; only
	 * otherwise is the default SharingContent built, lazily.
	 */
	fun shareViaSms() {
		viewModel.loProfile.value?.let { loProfile ->
			val sharingContent by lazy { SharingContent.createDefault(globalApplication, viewModel.loProfile.value!!) }
			val sms = Intent(Intent.ACTION_SENDTO)

			// MMS the avatar image as an attachment
			viewModel.avatarFile?.let { file ->
				val avatarUri = FileProvider.getUriForFile(this, "com.ralmetia.loans.client.sn_file_provider.s__54020", file)
				sms.putExtra(Intent.EXTRA_STREAM, avatarUri)
				// Sets a package and smsto data so that queryIntentActivities finds the default
				// SMS app's activities, and each one is granted read access to the avatar URI.
				sms.`package` = Telephony.Sms.getDefaultSmsPackage(this)
				sms.data = toUri("smsto:")
				val resInfoList = packageManager.queryIntentActivities(sms, PackageManager.MATCH_DEFAULT_ONLY)
				for (resolveInfo in resInfoList) {
					val packageName = resolveInfo.activityInfo.packageName
					grantUriPermission(packageName, avatarUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
				}
			} ?: run { sms.type = "text/plain" } // since no image is found just send sms text

			val phone = when (viewModel.shareTarget) {
				ShareType.PARTNER -> viewModel.newPartner.phone
				ShareType.BORROWER -> viewModel.prospect.phone
				else -> ""
			}
			// Replaces the bare smsto: with the recipient; e.g. a BORROWER whose prospect phone is
			// 5551234 gives smsto:5551234.
			sms.data = toUri("smsto:$phone")
			val message = if (viewModel.getShareRequest() != null) viewModel.getShareRequest()?.getSms(viewModel.shareTarget) else sharingContent.getSms(viewModel.shareTarget)
			sms.putExtra(Intent.EXTRA_TEXT, message)
			sms.putExtra("sms_to", viewModel.prospect.phone)
			sms.putExtra("address", viewModel.prospect.phone)
			// Starts the SMS app in its own task.
			sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			// The stats, the event log and finish run only when startActivity succeeds. If no SMS
			// app is found, the error is reported and the activity stays open.
			try {
				startActivity(sms)
				val data = mutableMapOf<String, Any>("destination" to "sms").apply {
					put("value", viewModel.prospect.phone)
				}
				logUtils.recordStatWithMessage("shared_app", data)
				logUtils.logEventWithParams(
						"SHARE_sent_from_phone",
						Bundle().apply {
							putBoolean("with_screenshot", viewModel.avatarFile != null)
						})
				this@UnifiedShareFlowActivity.finish()
			} catch (e: ActivityNotFoundException) {
				reportError(e)
			}
			// Runs after success or failure alike, so the progress dialog is dismissed even when
			// no activity handled the intent.
			viewModel.sharingState.setEvent(false)
		}
	}
}
