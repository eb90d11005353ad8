/*
 * Runs the expert-picking step of an authentication flow: users search for an expert and choose
 * one from a list. A stream of authentication attempts from sessionUtils drives the screen. Each
 * attempt sets the title, the search hint and the click handlers. Searches go through expertCache
 * with the typed text, and the results fill the list adapter. Choosing an expert saves its
 * activation code, writes it into the attempt and publishes the attempt again through
 * sessionUtils.
 */
package com.ralmetia.auth.controllers

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralmetia.auth.models.ActionItem
import com.ralmetia.auth.models.AuthenticationAttempt
import com.ralmetia.auth.models.Expert
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.auth.utils.CachedRequestLoader
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.isConnected
import com.ralmetia.util.isGroupApp
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.android.synthetic.main.expert_chooser.*

class ExpertChooserActivity : SNBaseActivity() {

    // Source of the attempt stream, and where the activation code and updated attempts are saved
    // and published. Like the other lateinit fields, reading it before inject has run throws.
    @Inject
    lateinit var sessionUtils: AuthRepository

    // Runs an expert search for a query string.
    @Inject
    lateinit var expertCache: CachedRequestLoader

    @Inject
    lateinit var coreData: SettingsStore

    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    // Holds only the most recent search's dialog. It is dismissed by showExperts or
    // handleLoadError.
    private var progressDialog: LoadingDialog? = null

    // The current subscription to list clicks, kept so a later attempt can replace it instead of
    // adding a second handler.
    private var expertClickDisposable: Disposable? = null

    // Casts on every read, so it works only after onCreate has set the adapter.
    private val expertAdapter: ExpertListAdapter
        get() = list.adapter as ExpertListAdapter

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectExpertChooserActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        super.onCreate(savedInstanceState)



        setContentView(R.layout.expert_chooser)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        list.setLayoutManager(layoutManager)
        list.setAdapter(ExpertListAdapter(this, picassoUtils))

        // In the group app, the list loads once with the field's current text, and typing then
        // filters it locally with no new request.
        if (isGroupApp(this)) {
            searchBtn.setVisibility(View.GONE)

            inputSearch.addTextChangedListener(
                object : TextWatcher {
                        override fun onTextChanged(cs: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

                    }

                    override fun beforeTextChanged(arg0: CharSequence, arg1: Int, arg2: Int, arg3: Int) {

                    }

                    // Non-empty text filters the loaded list. Clearing the field restores the full
                    // list.
                    override fun afterTextChanged(arg0: Editable?) {
                        // When user changed the Text
                        if (arg0 != null && arg0.length > 0) {
                            expertAdapter.filter.filter(arg0)
                        } else {
                            expertAdapter.resetFilter()
                        }
                    }
                }
            )

            searchExperts()
        } else {
            searchBtn.setVisibility(View.VISIBLE)
            searchBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Outside the group app, an empty query is rejected with an error on
                            // the field before any request is made. A valid query clears that
                            // error.
                            if (inputSearch.length() == 0) {
                                inputSearch.setError(getString(R.string.please_enter_name_of_expert))
                            } else {
                                inputSearch.setError(null)
                                searchExperts()
                            }
                        }
                    })
        }

        backButton.setVisibility(View.GONE)

        // This action searches even when the field is empty, unlike searchBtn.
        searchAction.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    searchExperts()
                }
            })

        // Moved to the main thread because bindTo changes views. Every emitted attempt rebinds the
        // screen, and a stream error goes to handleLoadError.
        val bindAttempts = sessionUtils.getSessionSubject().observeOn(AndroidSchedulers.mainThread())
        addDisposable(bindAttempts.subscribe(
            Consumer { attempt ->
                bindTo(attempt)
            },
            Consumer { error ->
                handleLoadError(error)
            })
        )
    }

    private fun bindTo(authAttempt: AuthenticationAttempt?) {
        // Falls back to the built-in title when there is no attempt or its title is blank. The
        // hint below uses the same rule.
        var title = authAttempt?.currentStateDefinition?.title

        if (title == null || title.isBlank()) {
            themed_title.setText(R.string.expert_title)
        } else {
            themed_title.setText(title)
        }

        var expertSearchHint = authAttempt?.currentStateDefinition?.firstFieldWithName?.hint

        if (expertSearchHint == null || expertSearchHint.isBlank()) {
            inputSearch.setHint(R.string.expert_search_hint)
        } else {
            inputSearch.setHint(expertSearchHint)
        }

        // Drops the click subscription tied to the previous attempt, so a tap applies the expert
        // only to the newest attempt.
        expertClickDisposable?.dispose()
        expertClickDisposable = null

        // With no attempt, closing leaves the flow for RalmeTiaMain.
        if (authAttempt == null) {
            closeButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    startActivity(Intent(this@ExpertChooserActivity, RalmeTiaMain::class.java))
                    finish()
                }
            })

        } else if (authAttempt.hasExpertChooser) {

            // Each tapped expert is applied to the attempt captured here.
            val clicks = expertAdapter.getOnClickObservable().subscribe({ expert ->
                applyExpert(expert, authAttempt)
            })
            expertClickDisposable = clicks
            addDisposable(clicks)

            closeButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // Publishes the attempt with its start-over action. If that action is absent,
                    // applyAction does nothing.
                    applyAction(authAttempt, authAttempt.globalActions?.startOver)
                }
            })
        } else {
            // this attempt has no expert chooser step, so go back to the authentication main screen
            startActivity(Intent(this, AuthenticationMainActivity::class.java))
            finish()
        }
    }

    // Saves the expert's activation code and copies it onto the attempt. The first named field's
    // key and value are stored in the attempt's values only when both are non-blank.
    private fun applyExpert(expert: Expert, authAttempt: AuthenticationAttempt?) {

        sessionUtils.saveActivationCode(expert.activationCode)

        if (authAttempt != null) {
            authAttempt.activationCode = expert.activationCode

            val currentField = authAttempt.currentStateDefinition?.firstFieldWithName

            if (currentField != null && !currentField.key.isBlank() && !currentField.value.isBlank()) {
                authAttempt.values.put(currentField.key, currentField.value)
            }

            sessionUtils.publish(authAttempt)
        } else {
            sessionUtils.publishDefault()
        }
    }

    // A null action is ignored. An action with an empty key still publishes the attempt, but
    // without writing a value. The event is logged after publishing.
    private fun applyAction(authAttempt: AuthenticationAttempt, action: ActionItem?) {

        if (action == null) {
            return
        }

        if (action.key.length > 0) {
            authAttempt.values.put(action.key, action.value)
        }

        sessionUtils.publish(authAttempt)

        logUtils.logEvent("ONBOARD_loan_officer_picker_view")
    }

    private fun searchExperts() {

        // When offline, the not-connected layout is shown and no dialog or request is started.
        if (this.isConnected) {

            notConnectedLayout.setVisibility(View.GONE)

            // Shown before the request so the user sees progress. Every outcome below dismisses
            // it.
            progressDialog = LoadingDialog.showLoading(this)

            // Three callbacks: results fill the list, an error goes to handleLoadError, and
            // completion calls showExperts with an empty list.
            addDisposable(expertCache.getRequest(inputSearch.getText().toString()).subscribe(
                Consumer { response ->
                    showExperts(response.experts)
                },
                Consumer { error ->
                    handleLoadError(error)
                }, Action {
                    showExperts(emptyList())
                })
            )
        } else {
            notConnectedLayout.setVisibility(View.VISIBLE)
        }
    }

    private fun showExperts(experts: List<Expert>) {

        // Dismisses only a dialog that is still showing.
        if (progressDialog != null && progressDialog!!.isShowing()) {
            progressDialog!!.dismiss()
        }

        list.setVisibility(View.VISIBLE)

        val mAdapter = list.adapter as ExpertListAdapter

        mAdapter.setExperts(experts)
    }

    override fun handleLoadError(error: Throwable?) {

        // Dismisses the spinner before the base class handles the error.
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }

        super.handleLoadError(error)
    }
}
