/*
 * Shows loan tasks as a card list: unfinished tasks first, then completed tasks loaded page by
 * page as the list asks for more. onCreate shows a loading dialog and requests tasks, and
 * onViewCreated sets up the RecyclerView, swipe handling and pull-to-refresh before observing
 * three live values. loanTaskPageLive delivers the first page, which toggles the empty-state
 * decoration, may put a pro-tip card first and is drawn by showLoanTasks. The adapter's
 * needsMoreFlag adds null placeholders and requests more completed tasks, and resolvedTasksLive
 * swaps those placeholders for the fetched tasks. The observers share totalCount and
 * emptyStateShown.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.activityfeed.utils.CardDecoration
import com.ralmetia.activityfeed.utils.CardSwipeCallback
import com.ralmetia.activityfeed.utils.EmptyStateDecorationHelper
import com.ralmetia.activityFeed.models.ActivityFeedResponse
import com.ralmetia.activityFeed.models.LoanTask
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.ViewUtils
import javax.inject.Inject

class FragmentActivityFeedTaskPage : Fragment() {

    @Inject
    lateinit var prefs: SettingsStore

    private val viewModel by activityViewModels<ActivityFeedViewModel>()

    lateinit var dynamicActivityFeedAdapter: ActivityFeedAggregatedTaskAdapter

    lateinit var progressDialog: LoadingDialog

    /**
     * Total number of completed tasks, set by the first page and then by each resolved page; the
     * load-more observer subtracts the loaded count from it to size the next request.
     */
    var totalCount = 0

    /**
     * True while the empty-state decoration is attached, so it is added only once and cleared only
     * when unfinished tasks come back.
     */
    var emptyStateShown = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_feed_task_page, container, false)
    }

    init {
        // Injecting at construction makes prefs ready before any lifecycle callback reads it.
        GlobalApplication.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // The dialog stays up until the first loanTaskPageLive emission dismisses it.
        progressDialog = LoadingDialog.factory.showLoading(context)
        viewModel.fetchLoProfile().value?.contactID?.guid
        viewModel.getLoanTasks()
    }

    override fun onResume() {
        super.onResume()
        viewModel.messageLive.value = getString(R.string.task)
        viewModel.loadingState.value = false
        viewModel.flagState.value = true
        (context as ActivityFeedActivity).updateHeader()
        viewModel.loanTaskPageLive.value?.let {
            var unFinishedLoanTaskCount = it.aggregateLoanTasksCount
            // While the pro tip is unseen, one extra card leads the list, so the count grows by
            // one: 3 unfinished tasks give a sectionState of 4. The adapter exists here because
            // onViewCreated always runs before onResume.
            dynamicActivityFeedAdapter.sectionState =
                if (prefs.getFlag(FlagSetting.HAS_SEEN_AF_PRO_TIP)) {
                    unFinishedLoanTaskCount
                } else unFinishedLoanTaskCount + 1
            // Only the first row is redrawn, and only when there are unfinished tasks.
            if (unFinishedLoanTaskCount > 0) {
                dynamicActivityFeedAdapter.notifyItemChanged(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()

        // A new adapter is built for each created view, so adapter state does not outlive the
        // view.
        dynamicActivityFeedAdapter = ActivityFeedAggregatedTaskAdapter(requireContext())

        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        layoutManager.setReverseLayout(false)
        requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view).adapter =
            dynamicActivityFeedAdapter
        val cardSwipeCallback = CardSwipeCallback(
            context,
            requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view).adapter as ActivityFeedAggregatedTaskAdapter,
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_tasks_swipe_container)
        )
        ItemTouchHelper(cardSwipeCallback)
            .attachToRecyclerView(requireView().findViewById(ViewIds.dynamic_recycler_view))

        viewModel.fetchLoProfile().value?.contactID?.guid

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_tasks_swipe_container).setOnRefreshListener {
            // Pull-to-refresh drops the loaded resolved pages and resets hasMoreResolved before
            // refetching, so paging starts over from the first page.
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_tasks_swipe_container).isRefreshing = true
            viewModel.resolvedTasksLive.value?.clearResolved()
            viewModel.hasMoreResolved = true
            viewModel.getLoanTasks()
        }
        RefreshUtils.setup(requireView().findViewById(ViewIds.af_tasks_swipe_container))
        viewModel.selectedPosition = 1
        viewModel.loanTaskPageLive.observe(viewLifecycleOwner) { loanTaskPage ->
            val scrollState =
                layoutManager.findFirstVisibleItemPosition()

            LoadingDialog.factory.dismissLoading(progressDialog)
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_tasks_swipe_container).isRefreshing = false

            // The last completed task's id seeds the paging cursor (the next page starts after it);
            // an empty completed list gives an empty cursor.
            viewModel.pageCursor = loanTaskPage.completedLoanTasks.lastOrNull()?.id ?: ""

            totalCount = loanTaskPage.completedLoanTasksCount

            // The empty-state decoration changes only on transitions: it is added when the list
            // becomes empty and cleared when tasks reappear. Emissions that keep the same state
            // leave it alone.
            if (loanTaskPage.unfinishedLoanTasks.size == 0 && !emptyStateShown) {
                // Show empty state
                val emptyStateView = View.inflate(
                    requireContext(),
                    R.layout.activity_feed_empty_state,
                    null
                ) as ImageView
                emptyStateView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view).addItemDecoration(
                    CardDecoration.createBuilder(requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view)).apply {
                        withEmptyView(emptyStateView)
                    }.build()
                )
                emptyStateShown = true
            } else if (loanTaskPage.unfinishedLoanTasks.size > 0 && emptyStateShown) {
                EmptyStateDecorationHelper.clear(requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view))
                emptyStateShown = false
            }


            // The type check on the first item stops a second pro tip from being added when the
            // page is emitted again. The card goes into the list held by the live value's current
            // page.
            if (loanTaskPage.unfinishedLoanTasks.size > 0 && !prefs.getFlag(FlagSetting.HAS_SEEN_AF_PRO_TIP) && loanTaskPage.unfinishedLoanTasks[0].type != "proTip") {
                val proTip = LoanTask(
                    "",
                    "proTip",
                    "",
                    "",
                    "",
                    "",
                    "",
                    getString(R.string.pro_tip_title),
                    getString(R.string.pro_tip_subtitle),
                    emptyList(),
                    "sn-icon-thumbs-up",
                    "",
                    "",
                    "",
                    "",
                    ""
                )
                viewModel.loanTaskPageLive.value?.let {
                    it.unfinishedLoanTasks.add(0, proTip)
                }
            }
            // Visibility is applied on every emission, even when no transition happened above.
            EmptyStateDecorationHelper.setEmptyStateVisible(
                requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view),
                emptyStateShown
            )
            // The pro tip, if added, is already in the unfinished list when the adapter is filled.
            showLoanTasks(loanTaskPage)

            // Restores the position captured before the refill.
            requireView().findViewById<RecyclerView>(ViewIds.dynamic_recycler_view).scrollToPosition(scrollState)
        }
        // When the adapter signals that it needs more, the request size is the smaller of 15 and
        // the tasks still missing. Example: totalCount 40 with 30 loaded asks for 10; with 30 of
        // 30 loaded nothing is requested and the flag is reset.
        dynamicActivityFeedAdapter.needsMoreFlag.observe(viewLifecycleOwner) { changed ->
            viewModel.loanTaskPageLive.value?.let { page ->

                val curSize = page.completedLoanTasks.size
                val loadMore =
                    (15).coerceAtMost(totalCount - curSize)

                if (changed && loadMore > 0) {
                    viewModel.getPagedResolvedTasks()
                    // null entries act as loading placeholders until the next page arrives
                    val tempList = dynamicActivityFeedAdapter.skeletonItems
                    // One null per expected task, so the placeholders match the page size being
                    // fetched.
                    tempList.addAll(MutableList(loadMore) { null })
                    requireActivity().runOnUiThread {
                        dynamicActivityFeedAdapter.notifyDataSetChanged()
                    }
                } else if (changed) {
                    dynamicActivityFeedAdapter.needsMoreFlag.value = false
                }
            }
        }
        // A fetched page moves the cursor, total and hasNext forward, then clears the flag so the
        // adapter can ask again.
        viewModel.resolvedTasksLive.observe(viewLifecycleOwner) { loanTaskPage ->
            viewModel.pageCursor = loanTaskPage.endCursor
            totalCount = loanTaskPage.total
            viewModel.hasMoreResolved = loanTaskPage.hasNext
            dynamicActivityFeedAdapter.needsMoreFlag.value = false
            // Placeholders are removed before the real tasks are appended, so the nulls are never
            // left behind the new items.
            dynamicActivityFeedAdapter.skeletonItems.removeAll { it == null }
            dynamicActivityFeedAdapter.skeletonItems.addAll(loanTaskPage.tasks)
            requireActivity().runOnUiThread { dynamicActivityFeedAdapter.notifyDataSetChanged() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fills the adapter from a response, or hides the list and shows the empty image when there
     * are neither completed nor unfinished tasks.
     */
    fun showLoanTasks(loanTasks: ActivityFeedResponse) {
        // This uses the reported completed count, not the completed list size, so the list stays
        // visible while completed tasks exist but are not yet loaded.
        if (loanTasks.completedLoanTasksCount == 0 && loanTasks.unfinishedLoanTasks.size == 0) {
            ViewUtils.hide(requireView().findViewById(ViewIds.dynamic_recycler_view))
            ViewUtils.show(requireView().findViewById<ImageView>(ViewIds.empty_tasks_image))
        } else {
            ViewUtils.show(requireView().findViewById(ViewIds.dynamic_recycler_view))
            dynamicActivityFeedAdapter.run {
                // The adapter keeps its own copy: its loading placeholders and the pages it appends
                // stay out of the page's completed list, to which the view model adds each page.
                skeletonItems = ArrayList<LoanTask?>(loanTasks.completedLoanTasks)
                // The unfinished list is passed in directly, while the completed tasks are copied
                // above.
                cardItems = loanTasks.unfinishedLoanTasks
                sectionState =
                    if (prefs.getFlag(FlagSetting.HAS_SEEN_AF_PRO_TIP)) {
                        loanTasks.aggregateLoanTasksCount
                    } else loanTasks.aggregateLoanTasksCount + 1
                notifyDataSetChanged()

            }
        }
    }

}
