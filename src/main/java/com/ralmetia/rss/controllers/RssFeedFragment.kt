/*
 * Shows one RSS feed type as a scrolling list, with pull-to-refresh, a loading indicator and error
 * reporting. The feed type arrives as a bundle argument set by newInstance and is read back in
 * onCreateView. onViewCreated then wires the adapter, the refresh listener and three view-model
 * sources for that type: items, errors and loading state. Item clicks flow from the adapter's
 * click stream into openItem, which chooses between the in-app detail screen and an external link.
 * An empty or null item delivery before the view model is loaded is what starts the first,
 * non-forced load.
 */
package com.ralmetia.rss.controllers

import com.ralmetia.util.openLink
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.handleLoadError
import com.ralmetia.util.isConnected
import com.ralmetia.util.isMeaningful
import com.ralmetia.util.toObservable
import com.ralmetia.util.toastShort
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.feed.model.FeedItem
import com.ralmetia.feed.model.FeedType
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.rss_feed_fragment.*

class RssFeedFragment : SNBaseFragment() {

    private val viewModel: RssViewModel by activityViewModels()

    private lateinit var customTabService: io.reactivex.Single<Boolean>

    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    private lateinit var type: FeedType

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Enum valueOf throws IllegalArgumentException for an empty or unknown name, so the
        // fragment needs a FEED_TYPE argument, as newInstance provides.
        val string = arguments?.getString("FEED_TYPE") ?: ""
        type = FeedType.valueOf(string)
        return inflater.inflate(R.layout.rss_feed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set before the adapter that emits clicks is created below, so openItem never reads this
        // lateinit field unset.
        customTabService = bindCustomTabs()

        val context = requireContext()

        val adapter = RssAdapter(context, picassoUtils)

        addDisposable(adapter.clickStream
            .subscribe { item ->
                openItem(item)
            })


        val layoutManager = LinearLayoutManager(this.context)
        layoutManager.setOrientation(RecyclerView.VERTICAL)

        rss_list.layoutManager = layoutManager
        rss_list.adapter = adapter

        // setup swipe to refresh
        swipe_container.setOnRefreshListener {
            // When offline, the spinner is stopped and a toast is shown instead of loading.
            // Otherwise load is called with true to force a refresh, unlike the false that
            // showItems passes for the first load.
            this@RssFeedFragment.context?.let { ctx ->
                if (!ctx.isConnected) {
                    swipe_container.isRefreshing = false
                    ctx.toastShort(ctx.notConnectedMessage)
                    return@let
                }
                viewModel.load(type, true)
            }
        }

        val key = viewModel.getFeed(type)
        key.observe(viewLifecycleOwner) { feedItems ->
            showItems(feedItems)
        }

        val errorKey = viewModel.getErrors(type)
        errorKey.observe(viewLifecycleOwner) { throwable ->
            showError(throwable)
        }

        // toggles the loading indicator once the loading state has settled
        addDisposable(viewModel.getLoadingState(type)
            .toObservable(this)
            .startWith(false)
            .distinctUntilChanged()
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { show ->
                try {
                    // Upstream, startWith(false) supplies a first value, distinctUntilChanged
                    // drops repeats, and debounce applies a state only after it has held for 500
                    // ms. For example, true followed by false 200 ms later applies only false. The
                    // swipe spinner is cleared on every value, so only loading_indicator shows
                    // this stream's progress.
                    swipe_container.isRefreshing = false
                    if (show) {
                        (activity as RssBaseActivity).getIdlingResource().showLoading()
                        loading_indicator.visibility = View.VISIBLE
                    } else {
                        loading_indicator.visibility = View.GONE
                        (activity as RssBaseActivity).getIdlingResource().hideLoading()
                    }
                } catch (t: Throwable) {
                    // Errors here, such as the host activity not being an RssBaseActivity, are
                    // printed and swallowed.
                    t.printStackTrace()
                }
            })
    }

    private fun showError(error: Throwable?) {
        swipe_container.isRefreshing = false
        // Stops the spinner so that a failed refresh does not leave it running.
        context?.handleLoadError(logUtils, error)
    }

    private fun openDetail(rssItem: FeedItem) {
        context?.let {
            val intent = Intent(it, RssDetailActivity::class.java) //instantiate an intent
            intent.putExtra("RSS_ITEM", rssItem) //adds the item to the intent as an extra
            startActivity(intent)
        }
    }

    private fun openItem(rssItem: FeedItem) {
        activity?.let {
            val url = rssItem.getValidLink()
            val hasContent = isMeaningful(rssItem.content)
            if (hasContent || url == null) { // prefer a custom internal view if present even over a .link
                openDetail(rssItem)
            } else {
                // Waits for the custom-tab Single before opening the link. If openLink throws, the
                // detail screen opens instead. An error from the Single itself is only printed.
                customTabService.subscribe({ bindService ->
                    try {
                        it.openLink(url, null, bindService)
                    } catch (t: Exception) {
                        // if the link cannot be opened, fall back to the native detail view
                        openDetail(rssItem)
                    }
                }, { it.printStackTrace() } ) // onErrors
            }
        }
    }

    private fun showItems(items: List<FeedItem>?) {

        (activity as RssBaseActivity).getIdlingResource().showLoading()

        if (swipe_container.isRefreshing) {
            swipe_container.isRefreshing = false
        }

        // A null or empty list while isLoaded is false means nothing has been fetched yet, so a
        // non-forced load starts. Once loaded, the same case shows the no-results indicator.
        if (items.isNullOrEmpty()) {
            if (viewModel.isLoaded) {
                no_results_indicator.visibility = View.VISIBLE
            } else {
                // initial call to load; not refresh
                viewModel.load(type, false)
            }
        } else {
            no_results_indicator.visibility = View.GONE
        }

        rss_list.let {
            (it.adapter as? RssAdapter)?.apply {
                setItems(items)
            }
        }

        (activity as RssBaseActivity).getIdlingResource().hideLoading()
    }

    companion object Factory {
        fun newInstance(type: FeedType): RssFeedFragment{
            // Stores the enum name under FEED_TYPE, the same key that onCreateView passes to
            // valueOf.
            return RssFeedFragment().apply {
                val args = Bundle()
                args.putString("FEED_TYPE", type.name)
                arguments = args
            }
        }
    }

}
