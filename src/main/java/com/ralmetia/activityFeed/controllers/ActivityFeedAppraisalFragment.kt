/*
 * Shows one appraisal's history events as a paged list and opens a viewable event's document when
 * its row is tapped. onCreate parses the appraisal from a JSON argument, and onViewCreated then
 * hands its events to AppraisalAdapter. The adapter raises its shouldLoad flag when a bound row
 * nears the end of the list, and the fragment answers by asking the activity-scoped view model for
 * more events. When appraisalEventsState emits, the fragment replaces the appraisal, resubmits the
 * list and clears the flag. Tapping a row first marks an unread event as read through LoanService,
 * then calls back into appraisalClicked.
 */
package com.ralmetia.activityFeed.controllers

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.common.util.formatForDisplay
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.show
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.Appraisal
import com.ralmetia.loans.client.model.AppraisalHistoryEvent
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.pdf.PdfViewerActivity
import org.json.JSONObject
import javax.inject.Inject

class ActivityFeedAppraisalFragment : Fragment() {

    /**
     * Filled by the init block when the fragment is constructed, so it is ready before
     * onViewCreated passes it to the adapter.
     */
    @Inject
    lateinit var loanUtils: LoanService

    /**
     * Set in onCreate and replaced on every emission from appraisalEventsState; it stays unset
     * when the argument is missing, which onViewCreated checks for.
     */
    private lateinit var appraisal: Appraisal

    init {
        GlobalApplication.appComponent.inject(this)
    }

    /**
     * Scoped to the host activity, so paged results are held by a view model that outlives this
     * fragment's view.
     */
    val viewModel: ActivityFeedViewModel by activityViewModels()

    lateinit var adapter: AppraisalAdapter

    /**
     * The position indexes appraisal.events, which matches the adapter's list because both are
     * updated together; an out-of-range position does nothing.
     */
    private fun appraisalClicked(position: Int) {
        val event = if (position in appraisal.events.indices)
            appraisal.events[position]
        else
            return

        // Uses the same URL test as the adapter's viewable check but without isViewable; the
        // document is fetched by event id, e.g. id 42 opens "/app_api/v1/view_doc/appraisal/42".
        if (event.imageUrl.isNotEmpty() && !event.imageUrl.contains("null", true)) {
            startActivity(
                Intent(requireActivity(), PdfViewerActivity::class.java).apply {
                    putExtra("URL_EXTRA", "/app_api/v1/view_doc/appraisal/${event.id}")
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The appraisal arrives as a JSON string under "APPRAISAL"; a missing argument bundle also
        // takes the else branch.
        val appraisalJson = arguments?.getString("APPRAISAL", null)

        if (appraisalJson != null) {
            appraisal = Appraisal.fromJson(JSONObject(appraisalJson))
        } else {
            Toast.makeText(
                requireContext(),
                getString(R.string.couldnt_find_appraisal),
                Toast.LENGTH_SHORT
            ).show()

            // After backing out the view may still be created, with appraisal unset, so
            // onViewCreated then leaves it empty.
            requireActivity().onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activity_feed_appraisal, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no appraisal, nothing is bound and the layout stays empty.
        if (!this::appraisal.isInitialized) return

        adapter = AppraisalAdapter(loanUtils) { appraisalClicked(it) }
        adapter.submitList(appraisal.events)

        requireView().findViewById<RecyclerView>(ViewIds.appraisals_history).apply {
            layoutManager = LinearLayoutManager(requireActivity())
            adapter = this@ActivityFeedAppraisalFragment.adapter
        }

        // Requests a page only while the appraisal reports hasMore. If hasMore is false, the flag
        // is left true, so checkLoadMore raises no further requests.
        adapter.shouldLoad.observe(viewLifecycleOwner) {
            if (it == true && appraisal.hasMore) {
                requireView().findViewById<SNProgressBar>(ViewIds.appraisals_progress_bar).show()

                viewModel.getAppraisalPagedEvents(appraisal.guid, appraisal.loanGuid)
            }
        }

        // The emitted appraisal replaces the current one, including hasMore and events, and the
        // list is diffed against the previous events. Setting shouldLoad back to false lets a
        // later bind near the end ask for the next page.
        viewModel.appraisalEventsState.observe(viewLifecycleOwner) {
            requireView().findViewById<SNProgressBar>(ViewIds.appraisals_progress_bar).hide()

            appraisal = it
            adapter.submitList(appraisal.events)
            adapter.shouldLoad.value = false
        }
    }

    /**
     * Lists history events and raises shouldLoad for paging; clicks go through onItemClicked
     * before reaching the fragment's callback.
     */
    class AppraisalAdapter(
        private val loanUtils: LoanService,
        private val clickCallback: (Int) -> Unit
    ) : ListAdapter<AppraisalHistoryEvent, AppraisalAdapter.AppraisalViewHolder>(diffCallback) {
        /**
         * True from the moment checkLoadMore asks for a page until the fragment receives the
         * result.
         */
        val shouldLoad = MutableLiveData(false)

        /**
         * The event is mutated in place, so DiffUtil would not see a change; notifyDataSetChanged
         * rebinds the rows, making the row plain and hiding its badge. The callback runs whether
         * or not the event was already read.
         */
        private fun onItemClicked(position: Int) {
            val item = getItem(position)

            if (!item.servicerRead) {
                item.servicerRead = true

                loanUtils.updateAppraisalEvent(item)

                notifyDataSetChanged()
            }

            clickCallback(position)
        }

        // Asks for the next page once the bound row is within 7 items of the end.
        private fun checkLoadMore(position: Int) {
            // Both conditions must hold: the row must be among the last 7 (e.g. 20 items, binding
            // position 13 gives 20 - 13 = 7), and no request may already be flagged. The fragment
            // sets shouldLoad back to false when a page lands, so the next page can be asked for.
            if (itemCount - position <= 7 && shouldLoad.value == false) {
                shouldLoad.value = true
            }
        }

        override fun onBindViewHolder(holder: AppraisalViewHolder, position: Int) {
            // Paging is checked on every bind, before the row's content is set.
            checkLoadMore(position)

            holder.bind(getItem(position))
            // The listener keeps the position from this bind.
            holder.itemView.setOnClickListener {
                onItemClicked(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppraisalViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.appraisal_history_event, parent, false)

            return AppraisalViewHolder(v)
        }

        class AppraisalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(item: AppraisalHistoryEvent) {
                val imageUrl = item.imageUrl
                // Viewable needs the isViewable flag and a URL that is non-empty and does not
                // contain "null" in any letter case.
                val viewable = item.isViewable && imageUrl.isNotEmpty() && !imageUrl.contains("null", true)
                // Unread events show both title and subtitle in bold.
                val style = if (!item.servicerRead) Typeface.BOLD else Typeface.NORMAL

                itemView.findViewById<TextView>(ViewIds.appraisal_event_title).text = item.statusDescription
                itemView.findViewById<TextView>(ViewIds.appraisal_event_title).setTypeface(null, style)

                // Viewable rows show the click prompt and a PDF icon; other rows show the event's
                // formatted timestamp.
                if (viewable) {
                    itemView.findViewById<TextView>(ViewIds.appraisal_event_sub_title).setText(R.string.click_to_view)
                } else {
                    itemView.findViewById<TextView>(ViewIds.appraisal_event_sub_title).text =
                        item.eventTimestamp.formatForDisplay()
                }

                itemView.findViewById<TextView>(ViewIds.appraisal_event_sub_title).setTypeface(null, style)

                itemView.findViewById<ImageView>(ViewIds.pdf_icon_view).visibility =
                    if (viewable) View.VISIBLE else View.GONE

                itemView.findViewById<TextView>(ViewIds.appraisal_not_read_badge).visibility =
                    if (item.servicerRead) View.GONE else View.VISIBLE
            }
        }

        companion object {
            private val diffCallback = object : DiffUtil.ItemCallback<AppraisalHistoryEvent>() {
                override fun areItemsTheSame(
                    oldItem: AppraisalHistoryEvent,
                    newItem: AppraisalHistoryEvent
                ): Boolean {
                    return oldItem == newItem
                }

                override fun areContentsTheSame(
                    oldItem: AppraisalHistoryEvent,
                    newItem: AppraisalHistoryEvent
                ): Boolean {
                    return oldItem.id == newItem.id
                }
            }
        }
    }
}
