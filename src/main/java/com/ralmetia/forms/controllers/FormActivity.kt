/*
 * Runs a multi-page form screen in which a ViewPager shows the pages, the view model holds the
 * form, current page and phase count (pageCount), and a final review panel can replace the pager
 * after the last valid page. Page requests from swipes and the back buttons go through setPage,
 * and Next moves through setPage unless no valid page follows. setPage skips invalid pages using
 * the form's findNextValidIndex and findPreviousValidIndex, and it refuses forward moves when
 * validatePage fails. The page observer then moves the pager and refreshes progress and buttons.
 * Deep-link parameters read in onCreate wait until onFormLoaded applies them once, and subclasses
 * must assign validationManager and supply onFinalReviewReady and onPageValidationChanged.
 */
package com.ralmetia.forms.controllers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.ralmetia.contacts.controllers.LoInfoActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.activities.DepthPageTransformer
import com.ralmetia.loans.client.app.R
import com.ralmetia.util.isInt
import kotlinx.android.synthetic.main.custom_form.*

abstract class FormActivity : SNBaseActivity() {
    // Activity-scoped, so the form, page and phase count outlive configuration changes such as
    // rotation.
    val formViewModel: CustomFormRequestsViewModel by viewModels()

    // Deep-link values held from onCreate until onFormLoaded consumes and clears them; null means
    // the link did not supply them.
    private var setKey: String? = null
    private var setValue: String? = null
    private var pageNumber: Int? = null
    private var phaseNumber: Int? = null
    private val backAllowed: Boolean = true
    private var showFinalReviewPage: Boolean = false

    // A subclass must assign this before validatePage runs, since reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var validationManager: ValidatorRegistry

    open fun isBackAllowed(): Boolean {
        return backAllowed
    }

    protected open fun onExit(v: View) {
        onExitClicked(v)
    }

    open fun onExitClicked(view: View) {
        finish()
    }

    // The property formViewModel already generates a JVM getter named getFormViewModel, so this
    // function needs a different JVM name to avoid a signature clash.
    @JvmName("formViewModelOf") fun getFormViewModel(): CustomFormRequestsViewModel = formViewModel

    protected fun navigateToPage(page: Int) = setPage(page)

    private fun showFinalReview() {
        formViewModel.form?.also { form ->
            if (final_review_page.visibility == View.VISIBLE) {
                onFinalReviewReady(form)
                return
            }

            hideKeyboard()

            pager.visibility = View.GONE
            final_review_page.visibility = View.VISIBLE
            final_review_header.visibility = View.VISIBLE

            onFinalReviewShown(R.id.final_review_page, form)
            // With the review visible, this switches the bottom button from Next to Finish.
            updateProgressAndButtons(formViewModel.page)
        }
    }

    private fun updateProgressAndButtons(page: Int) {
        val formPageCount = formViewModel.form?.getPageCount(formViewModel.pageCount) ?: 0
        val hasNextPage = formViewModel.form?.hasNextValid(formViewModel.pageCount, page) ?: false

        // Fewer than two pages hides the bar; INVISIBLE keeps its layout space.
        if (formPageCount < 2) {
            progress_bar.visibility = View.INVISIBLE
        } else {
            progress_bar.visibility = View.VISIBLE
            // Page is zero-based, so page 1 of 4 gives (2 / 4.0) * 100 = 50 percent.
            progress_bar.progress = ((page + 1) / formPageCount.toDouble() * 100).toInt()
        }

        // A count of 0, as before any form is loaded, still shows Next.
        if (formPageCount == 0 || hasNextPage) {
            btn_next.visibility = View.VISIBLE
            btn_finish.visibility = View.GONE
        } else {
            // On the last valid page with review enabled, Next stays until the review is shown,
            // and after that Finish appears.
            if (showFinalReviewPage && !final_review_page.isVisible) {
                btn_next.visibility = View.VISIBLE
                btn_finish.visibility = View.GONE
            } else {
                btn_next.visibility = View.GONE
                btn_finish.visibility = View.VISIBLE
            }
        }
    }

    private fun goBack() {
        onBackPressed()
    }

    // Both Next and Finish call this, and a failed validation, or a missing form, leaves the page
    // unchanged.
    fun onNextClicked() {
        val currentPage = formViewModel.page
        if (validatePage(currentPage)) {
            formViewModel.form?.also { form ->
                if (!form.hasNextValid(formViewModel.pageCount, currentPage)) {
                    if (showFinalReviewPage) {
                        showFinalReview()
                    } else {
                        onFinalReviewReady(form)
                    }
                } else {
                    setPage(form.findNextValidIndex(formViewModel.pageCount, currentPage))
                }
            }
        }
    }

    protected fun setPage(page: Int) {
        var newPage = page
        val oldPage = formViewModel.pageObject
        val form = formViewModel.form

        timber.log.Timber.d("PAGE_LOG: Requesting navigation: $oldPage -> $newPage")
        // Moving to page 0, having no current page, or staying on the same page is accepted
        // without validation.
        if (newPage == 0 || oldPage == null || oldPage == newPage) {
            timber.log.Timber.d("PAGE_LOG: Skipping validation")
        } else if (form != null && newPage < oldPage) {
            timber.log.Timber.d("PAGE_LOG: Navigating to previous valid page")
            newPage = form.findPreviousValidIndex(formViewModel.pageCount, newPage + 1)
        } else if (form != null && validatePage(oldPage) && newPage > oldPage) {
            timber.log.Timber.d("PAGE_LOG: Navigating to next valid page")
            newPage = form.findNextValidIndex(formViewModel.pageCount, newPage - 1)
        } else {
            // This is also reached when no form is loaded, so any move other than to page 0 falls
            // back to the old page.
            timber.log.Timber.d("PAGE_LOG: Validation failed")
            newPage = oldPage
        }

        timber.log.Timber.d("PAGE_LOG: Navigating: $oldPage --> $newPage")
        // The page observer registered in onCreate then moves the pager to match, which snaps a
        // rejected swipe back.
        formViewModel.page = newPage
    }

    fun setShowFinalReviewPage(show: Boolean) {
        showFinalReviewPage = show
    }

    /** Shows a freshly fetched form. */
    protected fun updateForm(form: Form) = onFormLoaded(form)

    protected open fun onFormLoaded(form: Form) {
        formViewModel.form = form

        val key = setKey
        val value = setValue
        val page = pageNumber
        val phase = phaseNumber

        // The values are cleared before navigation so that a later form load does not apply them
        // again.
        setKey = null
        pageNumber = null
        phaseNumber = null
        setValue = null

        // Without a key the page is only requested; with a key the value is stored first and the
        // page goes to the next valid index from it.
        if (key.isNullOrBlank()) {
            if (page != null) {
                setPage(page)
            }
        } else {
            form.putValue(key, value)
            if (phase != null) {
                formViewModel.pageCount = phase
            }

            if (page != null) {
                setPage(form.findNextValidIndex(formViewModel.pageCount, page))
            }
        }

        updateProgressAndButtons(formViewModel.page)
    }

    protected abstract fun onFinalReviewReady(form: Form)

    protected open fun onFinalReviewShown(@IdRes finalReviewPage: Int, form: Form) {
        //no-op
    }

    protected abstract fun onPageValidationChanged(form: Form)

    protected fun validatePage(currentPage: Int): Boolean {
        // Returns false with no form and true with no validators; onPageValidationChanged fires
        // only after a real validation.
        val form = formViewModel.form ?: return false
        if (validationManager.hasNoValidators()) {
            return true
        }

        val result = validationManager.validate(currentPage)
        onPageValidationChanged(form)
        return result
    }

    //steps back out of the final review and through the form pages before leaving the screen
    override fun onBackPressed() {
        val currentPage = formViewModel.page

        // Page 0 leaves the screen directly, unless the review page is showing.
        if (currentPage == 0 && final_review_page.visibility != View.VISIBLE) {
            hideKeyboard()
            super.onBackPressed()
            return
        }

        // Leaving the review restores the pager and re-requests the same page, which skips
        // validation and brings Next back through the observer.
        if (final_review_page.visibility == View.VISIBLE) {
            final_review_page.visibility = View.GONE
            final_review_header.visibility = View.GONE
            pager.visibility = View.VISIBLE

            setPage(currentPage)
        } else {
            formViewModel.form?.also { form ->
                setPage(form.findPreviousValidIndex(formViewModel.pageCount, currentPage))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.custom_form)

        val formAdapter = FormPagerAdapter(supportFragmentManager)
        // Both extras default to 0 when absent.
        val phaseInitial = intent.getIntExtra("phase_number", 0)
        val pageInitial = intent.getIntExtra("page_number", 0)

       // Only on first creation; after recreation the view model already holds the page and phase.
       if (savedInstanceState == null) {
            intent.data?.also { intentData ->
                val pageParam = intentData.getQueryParameter("page_number").orEmpty()
                // Non-integer or blank values are ignored and leave the field null.
                if (pageParam.isNotBlank() && pageParam.isInt()) {
                    pageNumber = pageParam.toInt()
                }

                val phaseParam = intentData.getQueryParameter("phase_number").orEmpty()
                if (phaseParam.isNotBlank() && phaseParam.isInt()) {
                    phaseNumber = phaseParam.toInt()
                }

                setKey = intentData.getQueryParameter("set_key")
                setValue = intentData.getQueryParameter("set_value")
            }
        }

        // page 123 opens the loan officer info screen instead of the form
        if (pageNumber == 123) {
            startActivity(Intent(this@FormActivity, LoInfoActivity::class.java))
            finish()
            return
        }

        pager.setPageTransformer(true, DepthPageTransformer())
        pager.adapter = formAdapter
        // Swipes go through setPage, so validation rules apply to them too.
        pager.addOnPageChangeListener(PageChangeListener(this::setPage))

        findViewById<TextView>(R.id.backBtn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.backBtn).setOnClickListener {
            goBack()
        }
        findViewById<TextView>(R.id.back_button).setOnClickListener { goBack() }

        btn_next.setOnClickListener {
            onNextClicked()
        }

        // Finish shares the Next handler; onNextClicked decides whether to finish.
        btn_finish.setOnClickListener {
            onNextClicked()
        }

        val exitBtn = findViewById<ImageButton>(R.id.exit_btn_right)
        exitBtn.visibility = View.VISIBLE
        // The exit button routes through onExit to onExitClicked, which finishes the activity
        // unless overridden.
        exitBtn.setOnClickListener(ClickDelegate(this::onExit))
        val goBackButton = findViewById<ImageButton>(R.id.goBackButton)
        goBackButton.visibility = View.GONE

        // Set from the extras before the observers are attached; a deep-link page is applied only
        // once the form loads.
        formViewModel.page = pageInitial
        formViewModel.pageCount = phaseInitial

        //observe livedata constructs of page number and form
        formViewModel.observePage(this) { pageNumber ->
            pager.currentItem = pageNumber ?: 0
            updateProgressAndButtons(pageNumber ?: 0)
        }

        formViewModel.observeForm(this) { form ->
            timber.log.Timber.d("Form attached")
            // The adapter's page count depends on the current phase, and the current page is then
            // re-run through setPage.
            formAdapter.setPageCount(form?.getPageCount(formViewModel.pageCount) ?: 0)
            setPage(formViewModel.page)
        }
    }

    protected fun getCurrentForm(): Form? = formViewModel.form

    // forwards only page changes that come from a user swipe settling on a page
    class PageChangeListener(private val handler: (Int) -> Unit) : ViewPager.OnPageChangeListener {
        private var lastState = -1
        private var settling = false

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Settling counts only when it follows a drag, so programmatic smooth scrolls, which go
         * straight from idle to settling, are not forwarded and cannot loop back through the
         * observer.
         */
        override fun onPageScrollStateChanged(state: Int) {
            if (lastState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                settling = true
            } else if (lastState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                settling = false
            }

            lastState = state
        }

        /**
         * ViewPager selects the page while settling, before the state returns to idle.
         */
        override fun onPageSelected(position: Int) {
            if (settling) {
                handler.invoke(position)
            }
        }
    }

    open fun onDefinitionLoaded(def: FieldDefinition) {
        //no-op
    }
}
