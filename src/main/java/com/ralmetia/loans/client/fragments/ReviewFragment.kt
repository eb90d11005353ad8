/*
 * Shows a read-only summary of a custom form's answers as a RecyclerView of phase headers, page
 * headers, field rows and dividers. When the activity-scoped form view model emits a non-null
 * form, onFormChanged flattens it into ReviewItem rows and hands them to ReviewAdapter. The
 * adapter hides the rows of collapsed phases and uses DiffUtil to turn each change into animated
 * updates. Tapping a phase header toggles its collapse state, while page and field taps go through
 * onResult to the host activity. An optional PHASE_EXTRA argument limits the summary to one phase
 * and leaves out phase headers.
 */
package com.ralmetia.loans.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.customform.Form
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewHolder.DividerHolder
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewHolder.FieldHolder
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewHolder.PageHolder
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewHolder.PhaseHolder
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewItem.DividerItem
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewItem.FieldItem
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewItem.PageItem
import com.ralmetia.loans.client.fragments.ReviewFragment.ReviewItem.PhaseItem
import com.ralmetia.loans.client.model.LoanAppViewModel
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.nav.ListDiffCallback
import com.ralmetia.common.util.hide
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.lazyDrawable
import com.ralmetia.util.resolveResourceString
import com.ralmetia.common.util.show

class ReviewFragment : SNBaseFragment(), UploadCallback {

    /**
     * Both view models are scoped to the host activity, so this fragment shares their instances
     * with the activity's other fragments.
     */
    val formViewModel by activityViewModels<CustomFormRequestsViewModel>()
    val summaryViewModel by activityViewModels<LoanAppViewModel>()

    /**
     * Flat row model for the list; every row carries its phase so the adapter can hide a collapsed
     * phase's rows, and data classes give content-based equality.
     */
    sealed class ReviewItem {
        abstract val phase: Int

        data class PhaseItem(override val phase: Int, val title: String, val subTitle: String) : ReviewItem()
        data class PageItem(override val phase: Int, val page: Int, val title: String, val isValidPage: Boolean) : ReviewItem()
        data class FieldItem(override val phase: Int, val page: Int, val title: String, val value: String) : ReviewItem()
        data class DividerItem(override val phase: Int, val page: Int) : ReviewItem()
    }

    sealed class ReviewHolder(val mainView: View) : RecyclerView.ViewHolder(mainView) {
        /**
         * Keeps its own collapsed flag, set from the adapter's collapsed set at bind time; a click
         * flips that flag and then reports the new state through collapseHandler.
         */
        class PhaseHolder(view: View, private val collapseHandler: (Int, Boolean) -> Unit) : ReviewHolder(view) {
            private var collapsed: Boolean = false
            private val upArrow by lazyDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp)
            private val downArrow by lazyDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp)

            /**
             * Stores the state so the next click toggles from it; the down arrow means collapsed
             * and the up arrow means expanded.
             */
            private fun updateArrow(isCollapsed : Boolean) {
                collapsed = isCollapsed
                itemView.findViewById<ImageView>(ViewIds.phase_arrow).setImageDrawable(if (isCollapsed) downArrow else upArrow)
            }

            fun bindPhase(item: PhaseItem, isCollapsed : Boolean) {
                itemView.findViewById<TextView>(ViewIds.phase_label).text = item.title

                // The sublabel is hidden explicitly when isMeaningful rejects the subtitle, so a
                // recycled holder does not keep an earlier phase's subtitle.
                if (isMeaningful(item.subTitle)) {
                    itemView.findViewById<TextView>(ViewIds.phase_sublabel).text = item.subTitle
                    itemView.findViewById<TextView>(ViewIds.phase_sublabel).show()
                } else {
                    itemView.findViewById<TextView>(ViewIds.phase_sublabel).hide()
                }

                updateArrow(isCollapsed)
                // Toggle first, then report the new collapsed state
                itemView.setOnClickListener { updateArrow(!collapsed) ; collapseHandler.invoke(item.phase, collapsed) }
            }
        }

        class PageHolder(view: View, private val navigator: UploadCallback) : ReviewHolder(view) {
            fun bindPage(item: PageItem) {
                itemView.findViewById<TextView>(ViewIds.page_label).text = item.title
                // The listener is cleared for invalid pages so a recycled holder does not keep a
                // stale click target from an earlier bind.
                if (item.isValidPage) {
                    itemView.isClickable = true
                    itemView.setOnClickListener { navigator.onResult(item.phase, item.page) }
                } else {
                    itemView.isClickable = false
                    itemView.setOnClickListener(null)
                }
            }
        }

        /**
         * Field rows always navigate to the page that contains the field, using the phase and page
         * carried by the item.
         */
        class FieldHolder(view: View, private val navigator: UploadCallback) : ReviewHolder(view) {
            fun bindField(item: FieldItem) {
                itemView.findViewById<TextView>(ViewIds.key).text = item.title
                itemView.findViewById<TextView>(ViewIds.value).text = item.value
                itemView.setOnClickListener { navigator.onResult(item.phase, item.page) }
            }
        }

        class DividerHolder(view: View) : ReviewHolder(view) {
            /**
             * Dividers have no data to bind.
             */
            fun bind() = Unit
        }
    }

    /**
     * Holds the full row list, the visible subset and the set of collapsed phase indices; phase
     * header holders get togglePhase as their callback.
     */
    class ReviewAdapter(private val inflater: LayoutInflater, private val navigator: UploadCallback) : RecyclerView.Adapter<ReviewHolder>() {
        private val collapsedPhases = mutableSetOf<Int>()
        private var items = emptyList<ReviewItem>()
        private var visibleItems = emptyList<ReviewItem>()

        /**
         * Example: rows [Phase0, Page0, Field0, Divider0, Phase1, Page1] with phase 0 collapsed
         * give [Phase0, Phase1, Page1].
         */
        private fun updateVisibleItems() {
            // Phase headers stay visible so a collapsed phase can be expanded again
            val newVisibleItems = items.filter { it is PhaseItem || !collapsedPhases.contains(it.phase) }

            // The diff is computed against the old visible list, and visibleItems is replaced
            // before dispatch so the notifications it triggers read the new list and count.
            val result =  DiffUtil.calculateDiff(ListDiffCallback(visibleItems, newVisibleItems))
            visibleItems = newVisibleItems
            result.dispatchUpdatesTo(this)
        }

        /**
         * collapsed is the new state reported by the header; set add and remove are no-ops on
         * duplicates or missing phases.
         */
        private fun togglePhase(phase: Int, collapsed: Boolean) {
            if (collapsed) {
                collapsedPhases.add(phase)
            } else {
                collapsedPhases.remove(phase)
            }
            updateVisibleItems()
        }

        /**
         * collapsedPhases is kept across submissions, so a phase collapsed before the form changes
         * stays collapsed if its index still exists.
         */
        fun submitItems(newItems: List<ReviewItem>) {
            items = newItems
            updateVisibleItems()
        }

        /**
         * The casts rely on onCreateViewHolder having picked the holder type from getItemViewType
         * for the same position.
         */
        override fun onBindViewHolder(holder: ReviewHolder, position: Int) {
            val item = visibleItems[position]
            when (holder) {
                is PhaseHolder -> {
                    holder.bindPhase(item as PhaseItem, collapsedPhases.contains(item.phase))
                }
                is PageHolder -> {
                    holder.bindPage(visibleItems[position] as PageItem)
                }
                is FieldHolder -> {
                    holder.bindField(visibleItems[position] as FieldItem)
                }
                is DividerHolder -> {
                    holder.bind()
                }
            }
        }

        /**
         * View type codes match getItemViewType: 0 phase, 1 page, 2 field, and any other code
         * yields a divider.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewHolder {
            return when (viewType) {
                0 -> PhaseHolder(inflater.inflate(R.layout.custom_form_phase_summary, parent, false), this::togglePhase)
                1 -> PageHolder(inflater.inflate(R.layout.custom_form_page_summary, parent, false), navigator)
                2 -> FieldHolder(inflater.inflate(R.layout.custom_form_field_summary, parent, false), navigator)
                else -> DividerHolder(inflater.inflate(R.layout.custom_form_page_divider, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return visibleItems.size
        }

        /**
         * The when is exhaustive over the sealed class, so no else branch is needed.
         */
        override fun getItemViewType(position: Int): Int {
            return when (visibleItems[position]) {
                is PhaseItem -> 0
                is PageItem -> 1
                is FieldItem -> 2
                is DividerItem -> 3
            }
        }

    }

    /**
     * Rebuilds every row from the form on each emission and submits the whole list; the adapter's
     * diff works out what actually changed.
     */
    private fun onFormChanged(form: Form) {
        val items = mutableListOf<ReviewItem>()
        // -1 means no filter; newInstance stores PHASE_EXTRA only for a phase of 0 or more.
        val phaseFilter = arguments?.getInt("PHASE_EXTRA", -1) ?: -1
        val filterByPhase  = phaseFilter >= 0

        for (phaseIndex in 0 until form.phaseCount) {
            if (filterByPhase && phaseFilter != phaseIndex) continue
            val phases = summaryViewModel.getLoanAppItems()

            // Headers appear only when all phases are shown and there is more than one; if no loan
            // app item matches phaseIndex, that phase gets no header but its pages are still
            // listed.
            if (!filterByPhase && form.phaseCount > 1) {
                phases.find { it.phase == phaseIndex }?.let {
                    items.add(
                        ReviewItem.PhaseItem(
                            phaseIndex,
                            it.title.resolveResourceString(requireContext()),
                            it.subTitle
                        )
                    )
                }
            }

            for (pageIndex in 0 until form.getPageCount(phaseIndex)) {
                val pageDefinition = form.getPageDef(phaseIndex, pageIndex)
                val isValidPage = form.isPageValid(pageDefinition)

                // Invalid pages are skipped entirely, with no page row, field rows or divider.
                if (!isValidPage) continue

                items.add(ReviewItem.PageItem(phaseIndex, pageIndex, pageDefinition.title, isValidPage))
                items.addAll(
                    pageDefinition.fieldIds
                        .mapNotNull { it to (form.findFieldDefinition(it) ?: return@mapNotNull null) }
                        .mapNotNull {
                            val title = it.second.title
                            // Values are formatted by field type: multi_choice joins its strings
                            // with ", " (["A", "B"] becomes "A, B"), agreement and boolean show
                            // Yes or No, and anything else uses the stored string.
                            when(it.second.type ) {
                                "multi_choice" -> title to form.getStringArray(it.first).joinToString()
                                "agreement", "boolean" -> title to if (form.getBoolean(it.first)) "Yes" else "No"
                                else -> title to form.getString(it.first)
                            }.let { (title, value) -> ReviewItem.FieldItem(phaseIndex, pageIndex, title, value) }
                        }
                )
                // Each listed page ends with a divider row.
                items.add(ReviewItem.DividerItem(phaseIndex, pageIndex))
            }
        }

        // If the view is gone or the adapter is not a ReviewAdapter, the rows are discarded.
        view?.findViewById<RecyclerView>(ViewIds.review_list)?.adapter?.let {
            (it as? ReviewAdapter)?.submitItems(items)
        }
    }


    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.custom_form_review_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(ViewIds.review_list).also {
            // The fade-in item animator animates the insertions and removals that DiffUtil
            // dispatches when phases collapse or expand.
            it.itemAnimator = jp.wasabeef.recyclerview.animators.FadeInAnimator()
            // The fragment is passed as the UploadCallback, so page and field taps go through
            // onResult.
            it.adapter = ReviewAdapter(LayoutInflater.from(requireContext()), this)
            it.layoutManager = LinearLayoutManager(view.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
        }

        // Observing with viewLifecycleOwner stops updates once the view is destroyed; null forms
        // are ignored and the current list is kept.
        formViewModel.observeForm(viewLifecycleOwner, Observer<Form?> { form -> if (form != null) onFormChanged(form) })

    }

    /**
     * Forwards to the activity only if it implements UploadCallback; otherwise the tap does
     * nothing.
     */
    override fun onResult(phase: Int?, page: Int) {
        (activity as? UploadCallback)?.onResult(phase, page)
    }

    companion object {
        /**
         * A null or negative phase stores no PHASE_EXTRA, so the whole form is summarized with
         * phase headers.
         */
        fun newInstance(loanAppId: LoanId, phase: Int? = null) : ReviewFragment {
            return ReviewFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("abstract_loan_id", loanAppId)
                    if (phase != null && phase >= 0) {
                        it.putInt("PHASE_EXTRA", phase)
                    }
                }
            }
        }
    }
}
