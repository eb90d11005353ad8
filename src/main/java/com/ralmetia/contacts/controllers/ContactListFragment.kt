/*
 * Shows one category of contacts in a paged list. When the "hasRefreshedContactUI" permission is
 * set and the screen was not opened from the contact chooser, it also adds a recent-contacts list,
 * a header item decoration and a share button. The category and chooser flag come from the
 * arguments written by newInstance. Data comes from a ContactsViewModel scoped to the host
 * activity: its contacts LiveData drives update and its request-status stream drives the loading
 * card. Loading starts in loadContacts, which for phone contacts first asks for READ_CONTACTS and
 * keeps the answer in permissionResult; pull-to-refresh and the REFRESH_CONTACTS_FRAGMENT event go
 * through loadContactsIfConnected. A tapped contact goes to the host's ContactSelectListener, is
 * recorded as recent activity, and the recent list is then fetched again.
 */
package com.ralmetia.contacts.controllers

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.common.util.bindLifecycle
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.common.util.hide
import com.ralmetia.util.hideKeyboardOnTouch
import com.ralmetia.util.isConnected
import com.ralmetia.util.with
import com.ralmetia.common.util.show
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.serialization.ContactsMetaStore
import com.ralmetia.contact.sharing.ContactSharer
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.snui.widget.SNUIIconButton
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import unnamed.UpdateUserRecentActivityMutation

class ContactListFragment : SNBaseFragment() {
    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    @Inject
    lateinit var contactSharer: ContactSharer

    @Inject
    lateinit var loanService: LoanService

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var app: GlobalApplication

    @Inject
    lateinit var contactsMetaStore: ContactsMetaStore

    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var profileProvider: ProfileLoader

    @Inject
    lateinit var sessionStorage: SessionStorage

    /**
     * Latest READ_CONTACTS answer. Null means no request has been answered yet, or the
     * load-phone-contacts button has cleared it to allow a fresh request.
     */
    private var permissionResult: Permission? = null
    private lateinit var rxPermissions: RxPermissions
    private var fromContactChooser = false
    /**
     * activityViewModels scopes this to the host activity, so every ContactListFragment in that
     * activity shares one instance, and each call passes source to pick its data.
     */
    private val viewModel: ContactsViewModel by activityViewModels()
    /**
     * Set in onCreateView, so loadContacts, update and the other methods that read it must run
     * after that point.
     */
    private lateinit var source: ContactCategory

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectContactListFragment(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as SNBaseActivity).subscribeToEvent("REFRESH_CONTACTS_FRAGMENT") {
            setRefreshing(true)
            loadContactsIfConnected()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // valueOf throws if the string matches no ContactCategory name, including the empty
        // fallback, so the fragment must be built with newInstance.
        source = ContactCategory.valueOf(arguments?.getString("SOURCE_TYPE") ?: "")
        fromContactChooser = arguments?.getBoolean("FROM_CONTACT_CHOOSER") ?: false
        return inflater.inflate(R.layout.share_contact_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        hideKeyboardOnTouch(view)

        view.findViewById<LinearLayout>(ViewIds.no_contact).hide()

        rxPermissions = RxPermissions(requireActivity())
        // The third argument uses the same chooser and permission condition that later gates the
        // recent list, the header decoration and the owner-contact fetch.
        val adapter = ContactsAdapter(view.context, picassoUtils, !fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI"))
        requireView().findViewById<RecyclerView>(ViewIds.contact_list).adapter = adapter
        // Taps from the main list and, below, from the recent list both go to select.
        addDisposable(adapter.clickEvents().subscribe { select(it) })
        val layoutManager = LinearLayoutManager(view.context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(ViewIds.contact_list).layoutManager = layoutManager

        if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI")) {
            val listAdapter = ContactListAdapter(view.context, picassoUtils, {
                requireView().findViewById<RecyclerView>(ViewIds.recent_contacts_list).scrollToPosition(0)
            })
            requireView().findViewById<RecyclerView>(ViewIds.recent_contacts_list).adapter = listAdapter
            addDisposable(listAdapter.clickEvents.subscribe { select(it) })
            // Pull-to-refresh is enabled only while the app bar offset is 0. At any other offset,
            // such as -40 mid-collapse, it is disabled.
            requireView().findViewById<AppBarLayout>(ViewIds.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).setEnabled(verticalOffset == 0)
                }

            })
        }

        requireView().findViewById<TextView>(ViewIds.addNewClient).setOnClickListener {
            logUtils.logEvent("SHARE_select_new_contact_from_search")
            val contactSelectListener = getContactSelectListener()
            // A null contact tells the host that a new client should be added rather than an
            // existing one chosen.
            contactSelectListener?.onContactChosen(null, source)
        }

        requireView().findViewById<TextView>(ViewIds.load_phone_contacts_button).setOnClickListener {
            val permission = permissionResult
            // permissionResult is null here when no answer has come in yet. That case also opens
            // the settings screen, and the activity is finished.
            if (permission == null || !permission.shouldShowRequestPermissionRationale) {
                // The permission can no longer be requested in-app, so send the user to the app settings
                val myAppSettings = Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                myAppSettings.data = Uri.fromParts("package", app.packageName, null)
                startActivity(myAppSettings)
                activity?.finish()
            } else {
                // Clearing the stored result lets loadContacts get past its early return for a
                // denied permission and request READ_CONTACTS again.
                permissionResult = null
                loadContacts()
            }
        }

        (requireView().findViewById<SNUIIconButton>(ViewIds.share_button) as SNUIIconButton).apply {
            innerText = getString(R.string.share_app)
            setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.sn_icon_person_add, null))
        }
        if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI"))
            // Added only in the refreshed UI. ContactHeaderCallbacks wraps the same adapter that
            // holds the main list.
            requireView().findViewById<RecyclerView>(ViewIds.contact_list).addItemDecoration(HeaderItemDecoration(context, ContactHeaderCallbacks(adapter)))
        RefreshUtils.setup(requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container))

        viewModel.getNetworkErrors(source).observe(viewLifecycleOwner, Observer(this::reportError))

        // startWith(false) gives an initial hidden state, and distinctUntilChanged drops repeats.
        // The 500 ms debounce means a status must hold for half a second to reach the UI. For
        // example, true followed by false 200 ms later emits only false, so the card never
        // appears.
        val disposable = viewModel.getRequestStatus(source)
                .bindLifecycle(this)
                .startWith(false)
                .distinctUntilChanged()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The try covers requireView, which throws if the view is gone when a
                    // debounced value arrives.
                    try {
                        if (it == true)
                            requireView().findViewById<CardView>(ViewIds.loading_cv).show()
                        else
                            requireView().findViewById<CardView>(ViewIds.loading_cv).hide()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
        addViewModelDisposable(disposable)
        // Posting to the main looper runs the first load on a later main-thread pass, after
        // onViewCreated has returned and all listeners above are in place.
        Handler(Looper.getMainLooper()).post { loadContacts() }
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).setOnRefreshListener {
            loadContactsIfConnected()
        }
    }

    companion object {
        /**
         * The argument keys must match those read in onCreateView. The category is stored by enum
         * name so valueOf can restore it.
         */
        fun newInstance(contactsSource: ContactCategory, fromContactChooser: Boolean): ContactListFragment {
            val contactsFragment = ContactListFragment()
            val bundle = Bundle().apply {
                putString("SOURCE_TYPE", contactsSource.name)
                putBoolean("FROM_CONTACT_CHOOSER", fromContactChooser)
            }
            contactsFragment.arguments = bundle
            return contactsFragment
        }
    }

    private fun loadContacts() {
        if (source == ContactCategory.PHONE_CONTACTS) {
            // Once READ_CONTACTS has been denied, this returns without asking again. Only the
            // load-phone-contacts button resets permissionResult to allow another request.
            permissionResult?.let {
                if (!it.granted)
                    return
            }
            // requestEach emits one Permission per requested permission, here exactly one. Its
            // granted and shouldShowRequestPermissionRationale flags are kept for update and the
            // button handler.
            val disposable = rxPermissions.requestEach(Manifest.permission.READ_CONTACTS)
                    .subscribe { result: Permission ->
                        permissionResult = result
                        if (result.granted) {
                            requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).show()
                            viewModel.getContacts(source).observe(viewLifecycleOwner, Observer(this::update))
                        } else {
                            // On denial the list container is hidden, the spinner stopped and the
                            // button shown so the user can retry or open settings.
                            requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).hide()
                            setRefreshing(false)
                            requireView().findViewById<TextView>(ViewIds.load_phone_contacts_button).visibility = View.VISIBLE
                        }
                    }
            addViewModelDisposable(disposable)

        } else {
            viewModel.getContacts(source).observe(viewLifecycleOwner, Observer(this::update))
            if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI"))
                // fetchOwnerContacts may return null, and then no subscription is made. A missing
                // "account_type" is sent as an empty string. Results are debounced like the
                // loading state and delivered on the main thread to showRecentContacts.
                viewModel.fetchOwnerContacts(source, userPermissions.getContactInfo().guid, sessionStorage.getString("account_type") ?: "")
                        ?.distinctUntilChanged()
                        ?.debounce(500, TimeUnit.MILLISECONDS)
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({ showRecentContacts(it) }, { it.printStackTrace() })?.let { addDisposable(it) }
        }
    }

    private fun getContactSelectListener(): ContactSelectListener? {
        // Returns null when the host activity does not implement ContactSelectListener, so
        // selections are then not reported.
        return activity as? ContactSelectListener
    }

    private fun setRefreshing(refreshing: Boolean) {
        // Uses view? so it does nothing when called before the view exists or after it is
        // destroyed.
        view?.findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container)?.isRefreshing = refreshing
    }

    /**
     * Fed by the view model's network-error LiveData and by the profile load in update. A null
     * throwable still stops the spinner.
     */
    override fun reportError(throwable: Throwable?) {
        throwable?.let {
            it.printStackTrace()
            logUtils.logError(it)
        }
        setRefreshing(false)
    }

    private fun loadContactsIfConnected() {
        context?.run {
            // isConnected and notConnectedMessage resolve on the Context received by run, not on
            // the fragment.
            if (isConnected) {
                viewModel.refresh(source)
                if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI")) {
                    // The recent section is hidden before the fetch. showRecentContacts shows it
                    // again only if the new list is non-empty.
                    requireView().findViewById<ConstraintLayout>(ViewIds.recent_team_layout).hide()
                    refreshRecentContacts()
                }
            } else {
                setRefreshing(false)
                UiUtils.toastShortText(this, this.notConnectedMessage)
            }
        }
    }

    private fun refreshRecentContacts() {
        // This subscription is added to the fragment's disposables, like the one made in
        // loadContacts.
        viewModel.fetchOwnerContacts(source, userPermissions.getContactInfo().guid, sessionStorage.getString("account_type") ?: "")
                ?.distinctUntilChanged()
                ?.debounce(500, TimeUnit.MILLISECONDS)
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ showRecentContacts(it) }, { it.printStackTrace() })?.let { addDisposable(it) }
    }

    /**
     * The listener is told first, then the recent-activity call runs. App users are always
     * recorded, but prospects are recorded only in the refreshed UI.
     */
    private fun select(contact: Contact) {
        getContactSelectListener()?.onContactChosen(contact, source)
        // The completion callbacks run on an io thread because of observeOn in
        // updateRecentActivity. refreshRecentContacts then moves its own results to the main
        // thread.
        when (contact) {
            is Contact.Contact ->
                updateRecentActivity(contact, contact.reference.guid).subscribe({ refreshRecentContacts() }, { logUtils.logError(it) })
            is com.ralmetia.contacts.ProspectUser -> {
                if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI"))
                    updateRecentActivity(contact, contact.reference.guid).subscribe({ refreshRecentContacts() }, { logUtils.logError(it) })
            }
        }
    }

    private fun update(contacts: PagedList<Contact>?) {
        val size = contacts?.size ?: 0
        // The button appears only when all three conditions hold: phone contacts, a recorded
        // denial and an empty list. A null permissionResult counts as not denied, so the button
        // stays hidden.
        if (source == ContactCategory.PHONE_CONTACTS && permissionResult?.granted == false && size == 0)
            requireView().findViewById<TextView>(ViewIds.load_phone_contacts_button).show()
        else
            requireView().findViewById<TextView>(ViewIds.load_phone_contacts_button).hide()

        val adapter = requireView().findViewById<RecyclerView>(ViewIds.contact_list).adapter as? ContactsAdapter
        adapter?.submitList(contacts)

        if (!fromContactChooser && userPermissions.checkPermission("hasRefreshedContactUI")) {
            // The share button is shown only when unified_share_flow_enabled is set, the user is a
            // partner and the profile loads. Every other path, including a failed load, hides it.
            if (userPermissions.checkPermission("unified_share_flow_enabled")) {
                if (userPermissions.isPartner())
                    addDisposable(profileProvider.loadCurrentProfile(false).subscribe({ profile ->
                        requireView().findViewById<SNUIIconButton>(ViewIds.share_button).run {
                            show()
                            setOnClickListener {
                                logUtils.logEvent("SHARE_flow_start")
                                val intent = Intent(this@ContactListFragment.activity, UnifiedShareFlowActivity::class.java)
                                if (userPermissions.isPartner() || profile.partner != null) {
                                    intent.putExtra("partner", profile.partner?.toPartner())
                                }
                                // The partner extra is put from profile.partner, which can be
                                // null. Request code 123 identifies this launch in
                                // onActivityResult.
                                startActivityForResult(intent, 123)
                            }
                        }
                    }, { e ->
                        reportError(e)
                        requireView().findViewById<SNUIIconButton>(ViewIds.share_button).hide()
                    }))
                else
                    requireView().findViewById<SNUIIconButton>(ViewIds.share_button).hide()
            } else
                requireView().findViewById<SNUIIconButton>(ViewIds.share_button).hide()

            // In the refreshed UI an empty or null list swaps the list container for the
            // no_contact view. Outside it, no_contact always stays hidden.
            if (contacts == null || contacts.isEmpty()) {
                requireView().findViewById<LinearLayout>(ViewIds.no_contact).show()
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).hide()
            } else {
                requireView().findViewById<LinearLayout>(ViewIds.no_contact).hide()
                requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).show()
            }
        } else
            requireView().findViewById<LinearLayout>(ViewIds.no_contact).hide()
        (requireView().findViewById<RecyclerView>(ViewIds.contact_list).adapter as? ContactsAdapter)?.submitList(contacts)
        // Any pending pull-to-refresh spinner is stopped once data arrives.
        if (requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.contact_list_container).isRefreshing = false
        }
        if (activity is TabbedContactsActivity) {
            // Sums filteredTotal across every contact type in the category, and a type with no
            // stored meta counts as 0. For example, totals of 5 and 2 with one type missing give 7
            // in the tab title.
            val total = source.types.sumBy { contactsMetaStore.getMeta(it)?.filteredTotal ?: 0 }
            (activity as TabbedContactsActivity).updateTabTitle(source, total)
        }
    }

    // Records the selection as recent activity; app users and prospects use different activity types
    private fun updateRecentActivity(contact: Contact, userGuid: String): Completable {
        return if (contact is Contact.Contact) {
            // singleOrError fails unless the mutation stream emits exactly one item. The response
            // is then discarded, so callers see only completion or the error.
            UpdateUserRecentActivityMutation(userGuid, "app_user")
                    .with(snServiceProvider)
                    .singleOrError()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMapCompletable { Completable.complete() }
        } else {
            UpdateUserRecentActivityMutation(userGuid, "prospect")
                    .with(snServiceProvider)
                    .singleOrError()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMapCompletable { Completable.complete() }
        }
    }

    private fun showRecentContacts(list: List<Contact>?) {
        // A null or empty result hides the whole recent section.
        if (list.isNullOrEmpty())
            requireView().findViewById<ConstraintLayout>(ViewIds.recent_team_layout).hide()
        else {
            requireView().findViewById<ConstraintLayout>(ViewIds.recent_team_layout).show()
            // A non-empty recent list hides the no_contact view, even when update has just shown
            // it for an empty main list.
            requireView().findViewById<LinearLayout>(ViewIds.no_contact).hide()
            val adapter = requireView().findViewById<RecyclerView>(ViewIds.recent_contacts_list).adapter as? ContactListAdapter
            adapter?.submitList(list)
        }
    }

    /**
     * Implemented by the host activity. contact is null when the add-new-client button was
     * pressed, and source is this fragment's category.
     */
    interface ContactSelectListener {
        fun onContactChosen(contact: Contact?, source: ContactCategory)
    }
}
