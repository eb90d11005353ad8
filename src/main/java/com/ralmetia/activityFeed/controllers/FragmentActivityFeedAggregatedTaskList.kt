/*
 * Shows the individual tasks inside one aggregated loan task, picked by the event id and position
 * in the navigation arguments, as a paged list of swipeable cards. onCreate asks the shared
 * activity view model for the aggregated task and notes whether it already holds tasks.
 * onViewCreated then either wires up the list or, with no event selected, resets navigation to the
 * task page. Three observers drive the list: the loan-task page fills the cards and sets the
 * cursor, the adapter's needsMoreFlag requests the next page and pads the cards with null
 * placeholders, and the paged result swaps those placeholders for real tasks.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.AggregatedLoanTask
import com.ralmetia.activityfeed.utils.CardSwipeCallback
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.setMargins
import com.ralmetia.util.RefreshUtils

class FragmentActivityFeedAggregatedTaskList : Fragment() {
    val viewModel: ActivityFeedViewModel by activityViewModels()
    val args: FragmentActivityFeedAggregatedTaskListArgs by navArgs()
    lateinit var progressDialog: LoadingDialog
    lateinit var eventId: String
    lateinit var activityFeedLoanTasksAdapterNew: ActivityFeedAdapter
    /**
     * Index of the aggregated task within unfinishedLoanTasks. It is set from the arguments in
     * onCreate, and every observer and the refresh handler use it to find the task.
     */
    var position = 0
    /**
     * Task count reported by the aggregated task. It is compared with the number of tasks already
     * loaded to size the next page.
     */
    var totalCount = 0
    /**
     * When onCreate finds no cached tasks, this stays false, so the loanTaskPageLive observer
     * ignores its first emission and handles every later one.
     */
    var hasItems = false

    private fun setupViews() {
        activityFeedLoanTasksAdapterNew = ActivityFeedAdapter(requireContext()).apply {
            this.selectedPosition = position
        }
        val focusMgr = LinearLayoutManager(this.context).apply {
            orientation = RecyclerView.VERTICAL
        }
        requireView().findViewById<RecyclerView>(ViewIds.aggregated_recyler_view).apply {
            layoutManager = focusMgr
            this.adapter = this@FragmentActivityFeedAggregatedTaskList.activityFeedLoanTasksAdapterNew
            setMargins()
        }
        // The callback gets the same adapter assigned just above, read back through the
        // RecyclerView and cast.
        CardSwipeCallback(
            requireContext(),
            requireView().findViewById<RecyclerView>(ViewIds.aggregated_recyler_view).adapter as ActivityFeedAdapter
        ).apply {
            val itemTouchHelper = ItemTouchHelper(this)
            itemTouchHelper.attachToRecyclerView(
                requireView().findViewById<RecyclerView>(ViewIds.aggregated_recyler_view)
            )
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_aggregated_tasks_swipe_container).apply {
            RefreshUtils.setup(this)
        }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_aggregated_tasks_swipe_container).apply {
            this.setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_aggregated_tasks_swipe_container).isRefreshing =
                    true
                // Refresh clears the paged result and the tasks cached in the aggregated task, and
                // sets hasMoreAggregated back to true, so the refetch starts again from an empty
                // list.
                viewModel.pagedAggregatedLive.value?.reset()
                (viewModel.loanTaskPageLive.value?.unfinishedLoanTasks?.get(position) as? AggregatedLoanTask)?.let { aggregatedLoanTask ->
                    aggregatedLoanTask.tasks.clear()
                }
                viewModel.hasMoreAggregated = true
                viewModel.getAggregatedLoanTask(args.eventID, position)
            }
        }
        viewModel.selectedPosition = 2
        // A handled emission stops the refresh spinner, replaces the cards, and dismisses the
        // loading dialog shown in onCreate.
        viewModel.loanTaskPageLive.observe(viewLifecycleOwner) { taskTuple ->
            if (hasItems) {
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.af_aggregated_tasks_swipe_container).isRefreshing =
                    false
                if (taskTuple.unfinishedLoanTasks.size > 0) {
                    val task = taskTuple.unfinishedLoanTasks[position] as AggregatedLoanTask
                    task.tasks.lastOrNull().also {
                        // The next page starts after the last task shown; an empty task list sets
                        // an empty cursor.
                        viewModel.aggregateCursor = it?.cursor ?: ""
                    }
                    totalCount = task.count
                    setLoanTasks(task.tasks)
                }
                progressDialog.dismiss()
            }
            hasItems = true
        }

        activityFeedLoanTasksAdapterNew.needsMoreFlag.observe(viewLifecycleOwner) { shouldShow ->
            val task =
                viewModel.loanTaskPageLive.value?.unfinishedLoanTasks?.get(position) as? AggregatedLoanTask
            task?.let { aggregatedLoanTask ->
                val currentCount = aggregatedLoanTask.tasks.size
                // The next page is 15 tasks, capped at what remains. For example, totalCount 40
                // with 30 loaded gives 10 placeholders, while 40 loaded gives 0 and no request.
                val count = (15).coerceAtMost(totalCount - currentCount)
                if (shouldShow && count > 0) {
                    viewModel.getPagedAggregatedTasks(args.eventID, position)
                    val cardList = activityFeedLoanTasksAdapterNew.cards
                    // Null entries act as loading placeholders until the next page arrives
                    repeat(count) {
                        cardList.add(null)
                    }
                    requireActivity().runOnUiThread {
                        activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
                    }
                } else if (shouldShow) {
                    // Nothing remains to load, so the flag is cleared without a request.
                    activityFeedLoanTasksAdapterNew.needsMoreFlag.value = false
                }
            }
        }

        // Cursor and hasMore advance from each page. Placeholders are removed before the new tasks
        // are appended, so only real cards remain.
        viewModel.pagedAggregatedLive.observe(viewLifecycleOwner) { tasks ->
            viewModel.aggregateCursor = tasks.endCursor
            viewModel.hasMoreAggregated = tasks.hasNext
            // Clearing the flag lets the adapter signal the next page.
            activityFeedLoanTasksAdapterNew.needsMoreFlag.value = false
            activityFeedLoanTasksAdapterNew.cards.removeAll { it == null }
            activityFeedLoanTasksAdapterNew.cards.addAll(tasks.tasks)
            requireActivity().runOnUiThread {
                activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
            }
        }
    }

    private fun setLoanTasks(loanTasks: List<AbstractLoanTask>) {
        // The adapter gets a new list copied from the task list, so later placeholder inserts and
        // page appends change the adapter's list, not the task's.
        activityFeedLoanTasksAdapterNew.cards = loanTasks.toMutableList()
        activityFeedLoanTasksAdapterNew.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This dialog is dismissed only by the loanTaskPageLive observer, once it handles an
        // emission.
        progressDialog = LoadingDialog.factory.showLoading(requireContext())
        position = args.position
        eventId = args.eventID
        viewModel.eventSelection = Pair(eventId, position)
        viewModel.getAggregatedLoanTask(eventId, position)
        // Reads loanTaskPageLive as it stands right after the request is issued. hasItems is true
        // only if the aggregated task there already holds tasks.
        val items = (viewModel.loanTaskPageLive.value?.unfinishedLoanTasks?.get(position) as AggregatedLoanTask)
        hasItems = !items.tasks.isNullOrEmpty()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_activity_feed_aggregated_task_list, container, false)

    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, it writes the title and flag states into the shared view
        // model.
        viewModel.messageLive.value = getString(R.string.task)
        viewModel.loadingState.value = false
        viewModel.flagState.value = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no event selected, the task page is popped inclusively and opened again, so the
        // list is never set up.
        if (viewModel.isEventSelected()) {
            setupViews()
        } else {
            hasItems = false
            (activity as ActivityFeedActivity).navController.apply {
                popBackStack(R.id.fragmentActivityFeedTaskPage, true)
                navigate(R.id.fragmentActivityFeedTaskPage)
            }
        }
    }
}
