/*
 * Chained setters only record options in fields and return this; applyToolbar then reads those
 * fields and wires the activity's cached toolbar view. It installs the toolbar as the support
 * action bar, shows or hides each optional button, fills the title and sets up the search mode. A
 * button with no listener is hidden, and the add-contact and milestone buttons also need checks
 * through userPermissions. Listeners are handed to the views when applyToolbar runs, so later
 * setter calls change nothing until it runs again. The exception is searchListener: the search
 * callbacks read it from the field each time they fire.
 */
package com.ralmetia.nav

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.util.ViewUtils2
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.snui.widget.SNUIAvatar
import java.util.Locale

class ToolbarConfigurator(
	private val activity: SNBaseActivity,
	private val userPermissions: UserPermissions
) {
	// Optional properties
	private var titleRes: Int = -1
	/**
	 * Used for the title only while titleRes is still -1; when neither is set the title is blank.
	 */
	private var titleText: String? = null
	private var checkmarkClickListener: View.OnClickListener? = null
	private var filterClickListener: View.OnClickListener? = null
	private var addContactClickListener: View.OnClickListener? = null
	private var optionsClickListener: android.view.View.OnClickListener? = null
	private var textButtonClickListener: android.view.View.OnClickListener? = null
	private var textButtonRes: Int = -1
	/**
	 * Search handlers are wired only if this is non-null when applyToolbar runs. Because the
	 * handlers read this field on every event, a later setSearchListener call changes the receiver
	 * without reapplying.
	 */
	private var searchListener: ((String) -> Unit)? = null
	/**
	 * Null means search was never configured, which hides the search button below.
	 */
	private var searchVisible: Boolean? = null
	private var milestoneClickListener: android.view.View.OnClickListener? = null
	private var profileImageClickListener: android.view.View.OnClickListener? = null
	/**
	 * Both back helpers write this field, so whichever is called last wins.
	 */
	private var backClickListener: android.view.View.OnClickListener? = null

	// Configuration methods
	fun setTitle(titleRes: Int): ToolbarConfigurator {
		this.titleRes = titleRes
		return this
	}

	fun setTitleRes(titleRes: Int): ToolbarConfigurator = setTitle(titleRes)

	fun setTitleText(str: String): ToolbarConfigurator {
		this.titleText = str
		return this
	}

	fun setCheckmarkClickListener(listener: android.view.View.OnClickListener?): ToolbarConfigurator {
		this.checkmarkClickListener = listener
		return this
	}

	fun setFilterClickListener(listener: android.view.View.OnClickListener?): ToolbarConfigurator {
		this.filterClickListener = listener
		return this
	}

	fun setProfileImageClickListener(
		profileImageClickListener: android.view.View.OnClickListener?
	): ToolbarConfigurator {
		this.profileImageClickListener = profileImageClickListener
		return this
	}

	fun setAddContactClickListener(
		addContactClickListener: android.view.View.OnClickListener?
	): ToolbarConfigurator {
		this.addContactClickListener = addContactClickListener
		return this
	}

	fun setOptionsClickListener(
		optionsClickListener: android.view.View.OnClickListener?
	): ToolbarConfigurator {
		this.optionsClickListener = optionsClickListener
		return this
	}

	/**
	 * searchVisible only decides whether the search button is shown; the search handlers are still
	 * wired when it is false.
	 */
	fun setSearchListener(
		sh: (String) -> Unit,
		searchVisible: Boolean
	): ToolbarConfigurator {
		this.searchListener = sh
		this.searchVisible = searchVisible
		return this
	}

	fun setMilestoneClickListener(
		milestoneClickListener: android.view.View.OnClickListener?
	): ToolbarConfigurator {
		this.milestoneClickListener = milestoneClickListener
		return this
	}

	// Convenience methods for common patterns
	fun setBackClickToFinish(): ToolbarConfigurator {
		// Captures activity, so a click finishes the activity that owns this toolbar.
		backClickListener = View.OnClickListener { activity.finish() }
		return this
	}

	fun setBackClickListener(listener: () -> Unit): ToolbarConfigurator {
		// Wraps the Kotlin lambda in a View.OnClickListener and ignores the clicked view.
		backClickListener = View.OnClickListener { listener() }
		return this
	}

	// Apply the configuration
	fun applyToolbar() {
		// This is a nullable cast: with no cached toolbar view the whole method does nothing,
		// while a view of another type throws ClassCastException.
		val toolbar = activity.findCachedView(ViewIds.toolbar) as Toolbar?

		if (toolbar != null) {
			// Wire to activity as support action bar
			activity.setSupportActionBar(toolbar)

			// Read after setSupportActionBar so that it is the action bar backed by this toolbar.
			val actionBar = activity.supportActionBar
			if (actionBar != null) {
				// Turns off the action bar's built-in title; the text is placed in toolbar_title
				// further down instead.
				actionBar.setDisplayShowTitleEnabled(false)
			}


			if (optionsClickListener != null) {
				val optionsBtn = toolbar.findViewById<ImageButton>(ViewIds.options_btn)
				optionsBtn.setVisibility(View.VISIBLE)
				optionsBtn.setOnClickListener(optionsClickListener)
			} else {
				val optionsBtn = toolbar.findViewById<ImageButton>(ViewIds.options_btn)
				optionsBtn.setVisibility(View.GONE)
			}

			if (textButtonClickListener != null) {
				val textBtn = toolbar.findViewById<TextView>(ViewIds.text_btn)
				textBtn.setVisibility(View.VISIBLE)
				textBtn.setText(activity.getString(textButtonRes).uppercase(Locale.getDefault()))
				textBtn.setOnClickListener(textButtonClickListener)
			} else {
				val textBtn = toolbar.findViewById<TextView>(ViewIds.text_btn)
				textBtn.setVisibility(View.GONE)
			}

			// The button is hidden when no listener is set, or when the user has neither the
			// allowCreatePartner permission nor partner status. For example, a listener with the
			// permission false and isPartner true gives a visible button, while a listener with
			// both false hides it.
			if (addContactClickListener == null ||
				(!userPermissions.checkPermission("allowCreatePartner")
				&& !userPermissions.isPartner())
			) {
				val button = toolbar.findViewById<ImageButton>(ViewIds.add_new_contact_button)
				button.setVisibility(View.GONE)
			} else {
				val button = toolbar.findViewById<ImageButton>(ViewIds.add_new_contact_button)
				button.setVisibility(View.VISIBLE)
				button.setOnClickListener(addContactClickListener)
			}

			// Shown only when a listener is set and the user isPartnerOrServicer.
			if (milestoneClickListener == null || !userPermissions.isPartnerOrServicer) {
				val milestoneBtn = toolbar.findViewById<ImageButton>(ViewIds.milestone_contacts_button)
				milestoneBtn.setVisibility(View.GONE)
			} else {
				val milestoneBtn = toolbar.findViewById<ImageButton>(ViewIds.milestone_contacts_button)
				milestoneBtn.setVisibility(View.VISIBLE)
				milestoneBtn.setOnClickListener(milestoneClickListener)
			}

			// With a listener set, only the click is wired and the avatar keeps the visibility it
			// already has; without one it is hidden.
			if (profileImageClickListener != null) {
				toolbar.findViewById<SNUIAvatar>(ViewIds.profile_image_button)
					.setOnClickListener(profileImageClickListener)
			} else {
				val avatar = toolbar.findViewById<SNUIAvatar>(ViewIds.profile_image_button)
				avatar.setVisibility(View.GONE)
			}

			if (checkmarkClickListener != null) {
				val checkmarkBtn = toolbar.findViewById<ImageButton>(ViewIds.checkmark_icon)
				// Unlike the other buttons, checkmark_icon is null-checked, so this step is
				// skipped for layouts without that view.
				if (checkmarkBtn != null) {
					checkmarkBtn.setOnClickListener(checkmarkClickListener)
					checkmarkBtn.setVisibility(View.VISIBLE)
				}
			} else {
				val checkmarkBtn = toolbar.findViewById<ImageButton>(ViewIds.checkmark_icon)
				if (checkmarkBtn != null) {
					checkmarkBtn.setVisibility(View.GONE)
				}
			}

			// Visibility is toggled on the whole filter layout, while the click goes to the filter
			// button inside it.
			if (filterClickListener != null) {
				val filterContainer = toolbar.findViewById<ConstraintLayout>(ViewIds.filter_notifcation_count_layout)
				filterContainer.setVisibility(View.VISIBLE)
				toolbar.findViewById<ImageButton>(ViewIds.filter_btn)
					.setOnClickListener(filterClickListener)
			} else {
				val filterContainer = toolbar.findViewById<ConstraintLayout>(ViewIds.filter_notifcation_count_layout)
				filterContainer.setVisibility(View.GONE)
			}

			val logo = toolbar.findViewById<TextView>(ViewIds.toolbar_title)

			// titleRes takes priority over titleText. setTitle(r) together with setTitleText("X")
			// shows the string for r. With titleRes at -1 and titleText null, the title is set to
			// an empty string.
			logo.setText(
				if (titleRes != -1) {
					toolbar.getContext().getString(titleRes)
				} else if (titleText != null) {
					titleText
				} else {
					""
				}
			)

			val searchFab = toolbar.findViewById<ImageButton>(ViewIds.toolbar_search)
			// Shows the search button only when searchVisible is true; false or null hides it.
			searchFab.setVisibility(if (searchVisible == true) View.VISIBLE else View.GONE)

			// Each applyToolbar call adds another text watcher, so applying twice on the same
			// toolbar makes every keystroke reach searchListener twice.
			if (searchListener != null) {

				val clearBtn = toolbar.findViewById<ImageButton>(ViewIds.action_clear)
				clearBtn.setOnClickListener(object : android.view.View.OnClickListener {
					override fun onClick(v: android.view.View?) {
						val et = toolbar.findViewById<EditText>(ViewIds.et_search)
						// Emptying the field also runs the text watcher below, so the listener can
						// receive the empty query more than once.
						et.setText("")
						// Here and in the other search callbacks, an exception thrown by the
						// listener is printed and swallowed so the click or keystroke handler does
						// not fail.
						try {
							searchListener?.invoke("")
						} catch (e: Exception) {
							e.printStackTrace()
						}
					}
				})

				toolbar.findViewById<EditText>(ViewIds.et_search)
					.addTextChangedListener(object : TextWatcher {
						override fun beforeTextChanged(
							s: CharSequence, start: Int, count: Int, after: Int
						) {
						}

						override fun onTextChanged(
							s: CharSequence, start: Int, before: Int, count: Int
						) {
							val cb = toolbar.findViewById<ImageButton>(ViewIds.action_clear)
							// An empty field makes the clear button INVISIBLE rather than GONE, so
							// it keeps its space in the layout.
							if (s.length > 0) {
								cb.setVisibility(View.VISIBLE)
							} else {
								cb.setVisibility(View.INVISIBLE)
							}
							try {
								searchListener?.invoke(s.toString())
							} catch (e: Exception) {
								e.printStackTrace()
							}
						}

						override fun afterTextChanged(s: Editable) {
						}
					})

				// The order matters: focusing the input last fires the focus listener registered
				// below, which shows the keyboard; an empty query is then reported so the listener
				// starts from no filter.
				searchFab.setOnClickListener(android.view.View.OnClickListener {
					val close = toolbar.findViewById<ImageButton>(ViewIds.action_clear)
					close.setVisibility(View.GONE)
					val view = toolbar.findViewById<View>(ViewIds.search_view)
					view.setVisibility(View.VISIBLE)
					val titleArea = toolbar.findViewById<LinearLayout>(ViewIds.toolbar_view)
					titleArea.setVisibility(android.view.View.GONE)
					val input = toolbar.findViewById<EditText>(ViewIds.et_search)
					input.requestFocus()
					try {
						searchListener?.invoke("")
					} catch (e: Exception) {
						e.printStackTrace()
					}
				})

				toolbar.findViewById<ImageButton>(ViewIds.close_search_btn)
					.setOnClickListener(object : android.view.View.OnClickListener {
						override fun onClick(v: android.view.View?) {
							val input = toolbar.findViewById<EditText>(ViewIds.et_search)
							// Closing reverses the open steps. Emptying the text first runs the
							// watcher, which hides the clear button and reports an empty query
							// before the explicit call below.
							input.setText("")
							val view = toolbar.findViewById<View>(ViewIds.search_view)
							view.setVisibility(View.GONE)
							val titleArea = toolbar.findViewById<LinearLayout>(ViewIds.toolbar_view)
							titleArea.setVisibility(android.view.View.VISIBLE)
							try {
								searchListener?.invoke("")
							} catch (e: Exception) {
								e.printStackTrace()
							}
							val et = toolbar.findViewById<EditText>(ViewIds.et_search)
							ViewUtils2.hideKeyboard(et)
						}
					})

				toolbar.findViewById<EditText>(ViewIds.et_search)
					.setOnFocusChangeListener(object : View.OnFocusChangeListener {
						override fun onFocusChange(v: View?, hasFocus: Boolean) {
							// Only gaining focus shows the keyboard; hiding it is left to the
							// close-search button.
							if (hasFocus) {
								val et = toolbar.findViewById<EditText>(ViewIds.et_search)
								ViewUtils2.showKeyboard(et)
							}
						}
					})
			}

			// The listener is set unconditionally, so with no back listener configured any earlier
			// click listener on back_btn is replaced with null.
			val back = toolbar.findViewById<ImageButton>(ViewIds.back_btn)
			back.setOnClickListener(backClickListener)
		}
	}
}
