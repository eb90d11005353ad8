package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.fragments.NewLoanDetailsFragment
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.DetailItem
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.NewLoanDetailDispatcher
import com.ralmetia.util.initBottomNav
import io.reactivex.disposables.Disposable

/**
 * My Loan hub for borrowers with several loans and applications: hosts [NewLoanDetailsFragment]
 * screens and hands clicks on their [DetailItem]s to the [NewLoanDetailDispatcher].
 */
class NewMyLoanActivity : SNBaseActivity(), DisclosureAssignmentBottomSheet.ActionListener {
    // A field, not a property, so it does not clash with Activity.getApplication().
    @JvmField var application: GlobalApplication? = null
    lateinit var newLoanDetailDispatcher: NewLoanDetailDispatcher
    lateinit var permissions: UserPermissions
    lateinit var dataStore: SettingsStore
    lateinit var profileLoader: ProfileLoader
    lateinit var sessionManager: SessionStorage

    private val loanGuid: String? get() = intent.getStringExtra("loanGuid")

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectNewMyLoanActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)
        findViewById<FrameLayout>(ViewIds.add_fragment_here).apply {
            addView(FrameLayout(context).apply { id = R.id.new_loan_details_fragment_container })
            addView(SNProgressBar(context).apply {
                id = R.id.newMyLoanActivity_loading
                visibility = View.GONE
            })
        }
        if (intent.getBooleanExtra("showBottomNav", true)) {
            this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }
        setToolbarTitle("", false)
        // A non-null state means the fragment manager restored the screens already.
        if (savedInstanceState == null) {
            val fragment = NewLoanDetailsFragment.newInstance(
                borrowerId = intent.getStringExtra("AppUserGuid"),
                loanId = loanGuid,
                loanAppMode = intent.getBooleanExtra("requestedDocs", false)
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.new_loan_details_fragment_container, fragment)
                .commit()
        }
    }

    /** The details screen currently shown, if any. */
    private val currentDetails: NewLoanDetailsFragment?
        get() = supportFragmentManager.findFragmentById(R.id.new_loan_details_fragment_container) as? NewLoanDetailsFragment

    /** True when the details shown list no loan or loan application. */
    val loanListEmpty: Boolean
        get() = currentDetails?.newLoanDetailsAdapter?.items
            ?.none { it is DetailItem.HeaderDetail && (it.loanId != null || it.loanAppId != null) } ?: true

    fun dispatchLoanDetail(detail: DetailItem) = newLoanDetailDispatcher.dispatch(this, detail)

    /** The disclosure sheet that the dispatcher opens on this activity hands the action picked to the details shown, which run it. */
    override fun onActionSelected(assignment: Assignment, option: ActionOption) {
        currentDetails?.onActionSelected(assignment, option)
    }

    /**
     * The dispatcher starts the document viewer (3), the disclosure viewers and e-sign (5 to 8) and the form sender (10) on
     * this activity; the details shown handle their results as they handle their own. The viewer hands back the intent it
     * was started with, whose LOAN_DOC_ID (or, where the hub's document has no id, LOAN_DOC_GUID) names the document that a
     * rejection (400) is for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3) (data?.getStringExtra("LOAN_DOC_ID")?.takeIf { it.isNotEmpty() } ?: data?.getStringExtra("LOAN_DOC_GUID"))
            ?.let { ViewModelProvider(this).get(LoanRequestViewModel::class.java).documentName = it }
        currentDetails?.onActivityResult(requestCode, resultCode, data)
    }

    fun subscribeDisposable(disposable: Disposable) = addDisposable(disposable)

    fun showError(error: Throwable) = handleLoadError(error)

    fun setToolbarTitle(title: String, showLoanProgress: Boolean) {
        createRouter().apply {
            setTitleText(title)
            if (supportFragmentManager.backStackEntryCount > 0) {
                setBackClickListener { onBackPressed() }
            }
            val guid = loanGuid
            if (showLoanProgress && guid != null) {
                setMilestoneClickListener(View.OnClickListener {
                    startActivity(Intent(this@NewMyLoanActivity, LoanProgressActivity::class.java)
                        .putExtra("abstract_loan_id", LoanId(LoanSource.LOAN, guid)))
                })
            }
            applyToolbar()
        }
    }

    private fun showDetails(fragment: NewLoanDetailsFragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_loan_details_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /** Folds a group: takes its items (those whose id is [folderId], the group's id without "group") out of the current list. */
    fun showFragmentDetail(folderId: String) {
        currentDetails?.openAssignment(folderId)
    }

    /** Shows a group's items right after the group in the current list. */
    fun updateFragmentList(groupId: String, items: List<DetailItem?>) {
        currentDetails?.attachAssignments(groupId, items.filterNotNull())
    }

    // The fragment's view model sends loanType as the folder query's loanDocFolderGuid (borrowerId is its appUserGuid).
    fun openFolder(folderId: String?, title: String?, loanId: String?, loanAppId: String?) =
        showDetails(NewLoanDetailsFragment.newInstance(loanId = loanId, loanAppId = loanAppId, loanType = folderId,
            folderName = title, applicationMode = true, fullScreen = false))

    fun openLoanApplication(loanAppId: String?, loanId: String?) =
        showDetails(NewLoanDetailsFragment.newInstance(loanId = loanId, loanAppId = loanAppId, loanAppMode = true, fullScreen = false))

    fun openLoanDetails(loanId: String?) =
        showDetails(NewLoanDetailsFragment.newInstance(loanId = loanId, loanMode = true, fullScreen = false))
}
