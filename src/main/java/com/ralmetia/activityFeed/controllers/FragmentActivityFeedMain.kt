/*
 * Shows the activity feed as cards in a RecyclerView and keeps them in step with an
 * activity-scoped ActivityFeedViewModel. onCreate asks the view model to reset and load
 * home-screen data and links. onViewCreated then builds the adapter, swipe handling,
 * pull-to-refresh and the first cards, and registers observers. As LiveData arrives, the observers
 * copy values into the card data objects and pass those objects back to
 * ActivityFeedAdapter.addCards. bindCards picks a layout from the unresolved task count: an
 * aggregated card, the individual loan task cards, or a placeholder. Dependencies are injected
 * during construction, so they are ready before any lifecycle callback runs.
 */
package com.ralmetia.activityFeed.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.activityFeed.models.AbstractLoanTask
import com.ralmetia.activityFeed.models.ActionArgument
import com.ralmetia.activityFeed.models.ActionType
import com.ralmetia.activityFeed.models.AggregatedTasksCardData
import com.ralmetia.activityFeed.models.Action
import com.ralmetia.activityFeed.models.MessageCardData
import com.ralmetia.activityFeed.models.OnboardingCardData
import com.ralmetia.activityFeed.models.QuickActionsCardData
import com.ralmetia.activityfeed.utils.CardDecoration
import com.ralmetia.activityfeed.utils.CardSwipeCallback
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.IntSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.device.MessageMetaData
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.setMargins
import javax.inject.Inject

class FragmentActivityFeedMain : Fragment() {

    /**
     * Assigned only in onViewCreated, like the four card data fields below, so refreshAdapter or
     * bindCards called before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ActivityFeedAdapter
    lateinit var aggregatedTasksCardData: AggregatedTasksCardData
    lateinit var quickActionsCardData: QuickActionsCardData
    lateinit var onboardingCardData: OnboardingCardData
    lateinit var messageCardData: MessageCardData

    @Inject
    lateinit var picassoUtils: PicassoImageLoader
    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var prefs: SettingsStore

    /**
     * Scoped to the hosting activity, so loaded data outlives this fragment's view and is shared
     * with anything else using the same activity's view model.
     */
    val viewModel: ActivityFeedViewModel by activityViewModels()

    init {
        GlobalApplication
            .appComponent
            .inject(this)
    }

    /**
     * Four or more tasks collapse into the aggregated card, one to three are shown as separate
     * loan task cards, and zero shows the aggregated card as a placeholder. A negative count
     * matches no branch and changes nothing. For example, 5 tasks with the pro tip unseen gives
     * taskCount 6, while 2 tasks adds two AbstractLoanTask cards.
     */
    private fun bindCards(
        taskCount: Int,
        icons: List<String>? = null,
        loanTasks: java.util.ArrayList<com.ralmetia.activityFeed.models.AbstractLoanTask>? = null
    ) {
        if (taskCount >= 4) {
            aggregatedTasksCardData.isShowPlaceholder = false
            aggregatedTasksCardData.taskCount =
                if (!prefs.getFlag(FlagSetting.HAS_SEEN_AF_PRO_TIP)) {
                    taskCount + 1 // always add +1 the first time to display infotip
                } else {
                    taskCount
                }
            if (icons != null) {
                // without icons the current ones stay unchanged
                aggregatedTasksCardData.icons = icons
            }
            adapter.hasActivityMessages()
            adapter.addCards(aggregatedTasksCardData)
        } else {
            if (taskCount > 0) {
                adapter.hasOnboardingCard()
                // When loanTasks is null, only hasOnboardingCard runs and no task cards are added.
                val list = loanTasks?.toTypedArray()
                if (list != null) {
                    adapter.hasActivityMessages()
                    adapter.addCards(*list)
                }
            } else if (taskCount == 0) {
                aggregatedTasksCardData.isShowPlaceholder = true
                aggregatedTasksCardData.taskCount = taskCount
                adapter.hasActivityMessages()
                adapter.addCards(aggregatedTasksCardData)
            }
        }
    }

    fun refreshAdapter() {
        adapter.removeAggregatedTasks()
    }

    /**
     * Resets the view model before reloading so the new home-screen data is not mixed with the
     * previous state. The cast throws ClassCastException if the host is not ActivityFeedActivity,
     * and requireView throws once the view is destroyed.
     */
    fun refreshFeed(guid: String) {
        viewModel.resetState()
        viewModel.getHomeScreenData(guid)
        viewModel.clearMessages()
        (activity as ActivityFeedActivity).refreshFromPull(
            requireView().findViewById(com.ralmetia.R.id.af_main_swipe_container)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the profile LiveData holds no value yet, the guid falls back to an empty string and
        // the load is still requested.
        val contactGuid = viewModel.fetchLoProfile().value?.contactID?.guid ?: ""
        viewModel.resetState()
        viewModel.getHomeScreenData(contactGuid)
        viewModel.getLinks()
        viewModel.clearMessages()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_activity_feed_main, container, false)

    override fun onResume() {
        super.onResume()
        // Counts every resume, including returns from other screens, not just first displays.
        prefs.setInt(IntSetting.HOME_SCREEN_VIEW_COUNT, prefs.getInt(IntSetting.HOME_SCREEN_VIEW_COUNT) + 1)

        viewModel.messageLive.value = ""
        viewModel.loadingState.value = true
        viewModel.flagState.value = false

        // Rebinds the aggregated card from cached data without icons, so current icons stay and
        // the pro-tip +1 is recomputed from the flag. Counts below 4 are left to the taskList
        // observer.
        val data = viewModel.taskList.value
        if (data != null) {
            val count = data.unresolvedLoanTasksCount
            if (count >= 4) {
                bindCards(count)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.selectedPosition = 0
        // Read once here; the refresh listener keeps this value even if the profile loads later.
        val contactGuid = viewModel.fetchLoProfile().value?.contactID?.guid ?: ""
        requireView()
            .findViewById<SwipeRefreshLayout>(com.ralmetia.R.id.af_main_swipe_container)
            .apply {
                setOnRefreshListener {
                    // The spinner is turned off again by the taskList observer when new task data
                    // arrives.
                    isRefreshing = true
                    refreshFeed(contactGuid)
                }
            }.also {
                RefreshUtils.setup(it)
            }

        adapter = ActivityFeedAdapter(requireContext())
        requireView().findViewById<RecyclerView>(com.ralmetia.R.id.card_list).apply {
            this.layoutManager = LinearLayoutManager(requireContext())
            // The swipe callback works on the same adapter instance that is attached to the list
            // below.
            val swipeHandler = CardSwipeCallback(requireContext(), this@FragmentActivityFeedMain.adapter)
            ItemTouchHelper(swipeHandler).attachToRecyclerView(this)
        }

        aggregatedTasksCardData = AggregatedTasksCardData()
        val pricingVendor = prefs.getStringOrDefault(PrefKey.PRICING_VENDOR)
        quickActionsCardData = QuickActionsCardData(pricingVendor)
        onboardingCardData = OnboardingCardData()
        messageCardData = MessageCardData()

        // The onboarding card is left out once the user has dismissed it.
        if (prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD)) {
            adapter.addCards(aggregatedTasksCardData, quickActionsCardData, messageCardData)
        } else {
            adapter.addCards(aggregatedTasksCardData, quickActionsCardData, onboardingCardData, messageCardData)
        }
        // The adapter is attached only after the initial cards are in it.
        requireView().findViewById<RecyclerView>(com.ralmetia.R.id.card_list).apply {
            this.adapter = this@FragmentActivityFeedMain.adapter
            setMargins()
        }

        // On each profile emission, updates the greeting name and share-button visibility, then
        // re-adds the cards. It also loads the header image into a banner ImageView and installs
        // that view as a CardDecoration header on the card list.
        viewModel.fetchLoProfile().observe(viewLifecycleOwner) { data ->
            onboardingCardData.firstName = data.formattedFirstName
            quickActionsCardData.showShareButton = data.displayShareButton
            if (prefs.getFlag(FlagSetting.DISMISSED_ONBOARDING_CARD)) {
                adapter.addCards(quickActionsCardData)
            } else {
                adapter.addCards(onboardingCardData, quickActionsCardData)
            }
            val header = View.inflate(
                requireContext(),
                R.layout.activity_feed_company_banner, null
            ) as ImageView
            picassoUtils.loadUrl(data.getEffectiveProfile().headerImgUrl).into(header)
            val builder = CardDecoration
                .createBuilder(requireView().findViewById(com.ralmetia.R.id.card_list))
            builder.setHeader(header)
            requireView().findViewById<RecyclerView>(com.ralmetia.R.id.card_list).addItemDecoration(
                builder.build()
            )
        }

        // Each link becomes a LINK_CLICK action that carries its title and an ActionArgument
        // wrapping the link. The list is presized to the link count, and the whole action list on
        // the quick actions card is replaced.
        viewModel.linksLive.observe(viewLifecycleOwner) { links ->
            val linkActions = ArrayList<Action>(links.links.size)
            for (link in links.links) {
                linkActions.add(
                    Action(
                        ActionType.LINK_CLICK, link.title,
                        ActionArgument("", link), "", "", ""
                    )
                )
            }
            quickActionsCardData.actions = linkActions
            adapter.addCards(quickActionsCardData)
        }

        // A new task list both rebinds the task cards and ends any pull-to-refresh in progress.
        viewModel.taskList.observe(viewLifecycleOwner) {
            bindCards(
                it.unresolvedLoanTasksCount, it.unresolvedLoanTasksIcons,
                it.loanTasks
            )
            requireView()
                .findViewById<SwipeRefreshLayout>(com.ralmetia.R.id.af_main_swipe_container)
                .isRefreshing = false
        }

        // The counts and subtitle are copied onto the single MessageCardData, which is then passed
        // to the adapter again.
        viewModel.notificationCount.observe(viewLifecycleOwner, Observer<MessageMetaData> {
            messageCardData.subtitle = it.subtitle
            messageCardData.unreadCount = it.unreadCount
            messageCardData.totalCount = it.totalCount
            adapter.addCards(messageCardData)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
