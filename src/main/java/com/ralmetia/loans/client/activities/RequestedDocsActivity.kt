/*
 * Shows the requested-documents screen: it picks a toolbar title, hosts a documents fragment built
 * from intent extras, and links pull-to-refresh to the activity's view model. The fixed "your
 * tasks" title is used only when the user is a servicer and the screen is for the current user;
 * otherwise a configurable term is shown. The fragment is added only on first creation. A swipe
 * calls loadData(true), and the view model's loading LiveData alone decides when the spinner shows
 * or hides.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import androidx.activity.viewModels
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.loans.client.fragments.RequestedDocsFragment
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.resources.R
import javax.inject.Inject

class RequestedDocsActivity : SNBaseActivity() {

    @Inject
    lateinit var cRes: CustomStringProvider

    private val viewModel: LoanRequestViewModel by viewModels()
    /**
     * Read fresh on each access; a missing intent or missing extra both count as true.
     */
    private val isForCurrentUser: Boolean
        get() = this.intent?.getBooleanExtra("FOR_CURRENT_USER_PARAM", true) ?: true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.requested_docs_activity)
        // Example: a servicer with the extra absent sees the "your tasks" string, while a servicer
        // whose extra is false gets the custom "requested_docs_term" string.
        val myTitle = if(userPermissions.isServicer && isForCurrentUser) {
            getString(R.string.loan_bottom_sheet_your_tasks)
        } else {
            cRes.getCustomString("requested_docs_term")
        }
        createRouter().apply {
            setBackClickToFinish()
            setTitleText(myTitle)
            applyToolbar()
        }

        // Null when the extra is absent; the value goes to the fragment unchecked.
        val loanId = this.intent.getParcelableExtra<LoanId>("abstract_loan_id")
        val forceReload = this.intent.getBooleanExtra("force_loan_reload", false)

        // Built on every onCreate but used only when there is no saved state, so the restored
        // fragment keeps its own arguments.
        val fragment = RequestedDocsFragment.newInstance(
            loanId,
            isForCurrentUser,
            forceReloadPending = forceReload
        )

        // Added only on first creation; a recreated activity keeps the restored fragment in the
        // same container.
        if (savedInstanceState == null) {
            val fragmentManager = supportFragmentManager.beginTransaction()
            fragmentManager.add(R.id.doc_list_fragment_container, fragment)
            fragmentManager.commit()
        }

        RefreshUtils.setup(this.findViewById(ViewIds.refreshLayout))
        this.findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).setOnRefreshListener {
           viewModel.loadData(true)
        }
        // Only an exact true shows the spinner; false or a null value both hide it.
        viewModel.loading.observe(this) {
            this.findViewById<SwipeRefreshLayout>(ViewIds.refreshLayout).isRefreshing = (it == true)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }
}
