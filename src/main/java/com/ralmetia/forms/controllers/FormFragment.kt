/*
 * Drives a paged form: a ViewPager shows one child page per index, while the shared
 * CustomFormRequestsViewModel holds the form, the current page and the value kept in pageCount.
 * Button clicks and swipes go through goToNextPage, goToPreviousPage and setPage, which ask the
 * form for valid indices and the ValidatorRegistry for validity before writing the new page into
 * the view model. The view model's page observer then moves the pager and calls updateNavigation
 * to set the progress bar and the Next/Finish buttons. Query parameters from the host intent are
 * captured in onViewCreated and applied once in onFormLoaded, and subclasses render validation
 * errors and the completed form.
 */
package com.ralmetia.forms.controllers

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.StringUtils
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.activities.DepthPageTransformer
import com.ralmetia.loans.client.app.R
import javax.inject.Inject

abstract class FormFragment : SNBaseFragment() {

    /**
     * Scoped to the activity, so the form and page state are shared with any fragment of the same
     * activity rather than owned by this view.
     */
    val formViewModel by activityViewModels<CustomFormRequestsViewModel>()
    /**
     * Deep-link values read from the intent in onViewCreated; onFormLoaded clears all four after
     * their single use.
     */
    private var setKey: String? = null
    private var setValue: String? = null
    private var requestedPage: Int? = null
    private var requestedPhase: Int? = null
    private val allowBack = true

    /**
     * Filled by inject() through the ScreenInjector and consulted by isPageValid for each page
     * check.
     */
    @Inject
    lateinit var validationManager: ValidatorRegistry

    //region "Pager"

    // Reports only page selections that come from a swipe gesture.
    class PageChangeListener(private val pageChangeHandler: (Int) -> Unit) :
        ViewPager.OnPageChangeListener {
        /**
         * Armed only by a DRAGGING to SETTLING transition and disarmed on SETTLING to IDLE, so
         * selections made by setCurrentItem from the page observer are not fed back into setPage.
         */
        private var pendingSelect = false
        private var lastState: Int = -1

        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        /**
         * Called while settling after a drag; if the drag springs back to the same page it is not
         * called, and the flag simply resets on idle.
         */
        override fun onPageSelected(pageNumber: Int) {
            if (pendingSelect) {
                // actually changed page
                pageChangeHandler(pageNumber)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (lastState == ViewPager.SCROLL_STATE_DRAGGING
                && state == ViewPager.SCROLL_STATE_SETTLING
            ) {
                pendingSelect = true
            } else if (lastState == ViewPager.SCROLL_STATE_SETTLING
                && state == ViewPager.SCROLL_STATE_IDLE
            ) {
                pendingSelect = false
            }
            // Stored after the checks because each transition compares the previous state with the
            // new one.
            lastState = state
        }
    }

    //endregion

    private var finalReviewEnabled: Boolean = false

    protected abstract fun showValidationErrors(form: Form)
    protected abstract fun showForm(form: Form)

    // called when the form is ready to start rendering
    protected open fun onFormLoaded(form: Form) {
        formViewModel.form = form

        // Copied to locals and the fields cleared before use, so a later onFormLoaded call does
        // not apply the deep link again.
        val setKey = setKey
        val setValue = setValue
        val requestedPage = requestedPage
        val requestedPhase = requestedPhase

        this.setKey = null
        this.requestedPage = null
        this.requestedPhase = null
        this.setValue = null

        if (!setKey.isNullOrBlank()) {
            form.putValue(setKey, setValue)
            // The phase is written before the page search because findNextValidIndex reads
            // formViewModel.pageCount.
            if (requestedPhase != null) {
                formViewModel.pageCount = requestedPhase
            }

            if (requestedPage != null) {
                // With a key set, the landing page comes from the form's next-valid search instead
                // of the raw requested number used in the branch below.
                setPage(form.findNextValidIndex(formViewModel.pageCount, requestedPage))
            }

        } else if (requestedPage != null) {
            setPage(requestedPage)
        }

        // Runs even without a deep link so the buttons and progress bar match the newly loaded
        // form.
        updateNavigation(formViewModel.page)
    }

    /**
     * Toggles between pager and review: if the review page is already visible, a second Next hands
     * the form to showForm; otherwise the pager is hidden and the review page and header are
     * shown.
     */
    private fun showFinalReview() {
        val form = formViewModel.form ?: return
        if (requireView().findViewById<LinearLayout>(ViewIds.final_review_page).visibility == View.VISIBLE) {
            showForm(form)
        } else {
            hideKeyboard()

            val viewPager = requireView().findViewById<ViewPager>(ViewIds.pager)
            viewPager.visibility = View.GONE

            val finalReviewPage = requireView().findViewById<LinearLayout>(ViewIds.final_review_page)
            finalReviewPage.visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.final_review_header).visibility = View.VISIBLE

            onFinalReviewShown(R.id.final_review_page, form)

            // Recomputed now that the review page is visible, which turns the last-page buttons
            // from Next to Finish.
            updateNavigation(page = formViewModel.page)
        }
    }

    protected open fun onFinalReviewShown(finalReviewPage: Int, form: Form) {
    }

    /**
     * Returns false with no form and true with no validators, in both cases without showing
     * errors; otherwise errors are shown whether or not validation passes.
     */
    protected fun isPageValid(currentPage: Int): Boolean {
        val form = formViewModel.form ?: return false

        if (validationManager.hasNoValidators()) return true

        val valid = validationManager.validate(currentPage)
        showValidationErrors(form)
        return valid
    }

    private fun updateNavigation(page: Int) {
        val form = formViewModel.form
        // Zero when no form is loaded, which hides the bar and leaves Next showing.
        val pageCount = form?.getPageCount(formViewModel.pageCount) ?: 0
        val lastPage = !(form?.hasNextValid(formViewModel.pageCount, page) ?: false)
        if (pageCount < 2) {
            requireView().findViewById<SNProgressBar>(ViewIds.progress_bar).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<SNProgressBar>(ViewIds.progress_bar).visibility =
                View.VISIBLE
            // Progress counts the current page as done, e.g. index 2 of 5 pages gives (3 / 5) *
            // 100 = 60.
            requireView().findViewById<SNProgressBar>(ViewIds.progress_bar).progress =
                (((page + 1).toDouble() / pageCount) * 100).toInt()
        }

        // On the last valid page Finish replaces Next, except when final review is enabled and not
        // yet visible, where Next stays so goToNextPage opens the review page.
        if (pageCount != 0 && lastPage) {
            if (finalReviewEnabled && requireView().findViewById<LinearLayout>(ViewIds.final_review_page).visibility != View.VISIBLE) {
                requireView().findViewById<TextView>(ViewIds.btn_finish).visibility = View.GONE
                requireView().findViewById<TextView>(ViewIds.btn_next).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(ViewIds.btn_finish).visibility = View.VISIBLE
                requireView().findViewById<TextView>(ViewIds.btn_next).visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(ViewIds.btn_finish).visibility = View.GONE
            requireView().findViewById<TextView>(ViewIds.btn_next).visibility = View.VISIBLE
        }
    }

    private fun goBack() {
        goToPreviousPage()
    }

    open fun canNavigate(): Boolean {
        return allowBack
    }

    fun goToPreviousPage() {
        val currentPage = formViewModel.page
        // Back on the first page closes the host activity rather than moving the pager, unless
        // the review page is showing.
        if (currentPage == 0 && requireView().findViewById<LinearLayout>(ViewIds.final_review_page).visibility != View.VISIBLE) {
            hideKeyboard()
            getHostActivity().finish()
        } else {

            // From the review page this branch is taken even at index 0, so back only leaves the
            // review instead of closing the activity.
            if (requireView().findViewById<LinearLayout>(ViewIds.final_review_page).visibility != View.VISIBLE) {
                val targetPage = formViewModel.form?.findPreviousValidIndex(
                    formViewModel.pageCount,
                    currentPage
                )
                // A null form gives no target and leaves the page unchanged.
                if (targetPage != null) {
                    setPage(targetPage)
                }

            } else {

                requireView().findViewById<LinearLayout>(ViewIds.final_review_page).visibility =
                    View.GONE
                requireView().findViewById<TextView>(ViewIds.final_review_header).visibility =
                    View.GONE
                requireView().findViewById<ViewPager>(ViewIds.pager).visibility =
                    View.VISIBLE


                // Re-selects the page that was current before the review; setPage takes it without
                // validation because it equals the current page.
                setPage(currentPage)
            }
        }
    }

    fun goToNextPage() {
        val page = formViewModel.page
        val valid = isPageValid(page)
        // Stops on an invalid current page; isPageValid has already displayed the errors.
        if (!valid) return

        val form = formViewModel.form ?: return

        val currentPage = page
        // With no later valid page the form is complete: it goes to the review page when that is
        // enabled, otherwise straight to showForm.
        if (!form.hasNextValid(formViewModel.pageCount, currentPage)) {
            if (finalReviewEnabled) {
                showFinalReview()
            } else {
                showForm(form)
            }
        } else {
            val targetPage = form.findNextValidIndex(formViewModel.pageCount, currentPage)
            setPage(targetPage)
        }
    }

    private fun getHostActivity(): SNBaseActivity {
        // Throws if the host is not an SNBaseActivity; the intent and finish() are reached only
        // through this cast.
        return requireActivity() as? SNBaseActivity
            ?: throw IllegalArgumentException("Fragment created on wrong activity")
    }


    /**
     * Index 0, no current page or the same page is taken as is; a backward move searches for a
     * previous valid index from one past the target, e.g. 4 to 2 starts at 3; a forward move needs
     * the current page valid and searches forward from one before the target, e.g. 1 to 3 starts
     * at 2.
     */
    protected fun setPage(pageNumber: Int) {

        val currentPage = formViewModel.pageObject
        val form = formViewModel.form

        timber.log.Timber.d("PAGE_LOG: Requesting navigation: $currentPage -> $pageNumber")

        val targetPage: Int
        if (pageNumber == 0 || currentPage == null || currentPage == pageNumber) {
            timber.log.Timber.d("PAGE_LOG: Skipping validation")
            targetPage = pageNumber
        } else if (form != null && pageNumber < currentPage) {
            timber.log.Timber.d("PAGE_LOG: Navigating to previous valid page")
            // If moving backwards, allow anyways
            targetPage = form.findPreviousValidIndex(formViewModel.pageCount, pageNumber + 1)
        } else if (form != null && isPageValid(currentPage) && pageNumber > currentPage) {
            timber.log.Timber.d("PAGE_LOG: Navigating to next valid page")
            // If moving forwards, must be valid
            targetPage = form.findNextValidIndex(formViewModel.pageCount, pageNumber - 1)
        } else {
            // Reached when the form is null or the current page fails validation; the page is left
            // unchanged.
            timber.log.Timber.d("PAGE_LOG: Validation failed")
            targetPage = currentPage
        }

        timber.log.Timber.d("PAGE_LOG: Navigating: $currentPage --> $targetPage")
        // The page observer set up in onViewCreated reacts to this write by moving the pager and
        // updating navigation.
        formViewModel.page = targetPage
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.custom_form, container, false)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectFormFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val pagerAdapter = FormPagerAdapter(childFragmentManager)

        if (savedInstanceState == null) {
            // Only load requested args once
            val data = getHostActivity().intent.data
            if (data != null) {
                // Missing or non-numeric parameters leave the request null, e.g. page_number=abc
                // is ignored.
                val rawString = data.getQueryParameter("page_number") ?: ""
                if (rawString.isNotBlank() && StringUtils.isInt(rawString)) {
                    requestedPage = rawString.toInt()
                }
                val rawPhaseString = data.getQueryParameter("phase_number") ?: ""
                if (rawPhaseString.isNotBlank() && StringUtils.isInt(rawPhaseString)) {
                    requestedPhase = rawPhaseString.toInt()
                }
                // Taken as is; onFormLoaded ignores both when the key is null or blank.
                setKey = data.getQueryParameter("set_key")
                setValue = data.getQueryParameter("set_value")
            }
        }

        // A requested page of 123 skips the form entirely: LoInfoActivity is started, the host is
        // closed, and no pager or listeners are set up.
        if (requestedPage == 123) {
            startActivity(Intent(getHostActivity(), LoInfoActivity::class.java))
            getHostActivity().finish()

        } else  {
            val viewPager = requireView().findViewById<ViewPager>(ViewIds.pager)
            viewPager.setPageTransformer(true, DepthPageTransformer())
            viewPager.adapter = pagerAdapter
            // Swipe targets pass through setPage, so they get the same validation as the buttons.
            viewPager.addOnPageChangeListener(PageChangeListener { pageNumber -> setPage(pageNumber) })
            // disable saving fragment states
            viewPager.isSaveFromParentEnabled = false

            requireView().findViewById<TextView>(ViewIds.back_button).setOnClickListener { goBack() }
            requireView().findViewById<TextView>(ViewIds.btn_next).setOnClickListener { goToNextPage() }
            // Finish and Next share goToNextPage; on the last valid page it ends in the review
            // page or showForm.
            requireView().findViewById<TextView>(ViewIds.btn_finish).setOnClickListener { goToNextPage() }

            // select "first" page initially
            formViewModel.postPage(0)
            formViewModel.postPageCount(0)

            formViewModel.observeForm(viewLifecycleOwner, Observer { form ->
                timber.log.Timber.d("Form attached")
                // The pager's count is derived from the form and the stored pageCount value,
                // dropping to zero when the form is null.
                pagerAdapter.setPageCount(form?.getPageCount(formViewModel.pageCount) ?: 0)
                setPage(formViewModel.page)
            })

            formViewModel.observePage(viewLifecycleOwner, Observer { page ->
                requireView().findViewById<ViewPager>(ViewIds.pager)
                    .setCurrentItem(page ?: 0)
                // A null page is treated as index 0 for both the pager and the navigation state.
                updateNavigation(page ?: 0)
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
