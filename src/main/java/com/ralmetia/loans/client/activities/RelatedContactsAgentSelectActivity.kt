/*
 * Lets the user choose a partner contact for a loan, either from a searchable contact list or
 * through the unified share flow, then returns result code 1221 and finishes. Intent extras supply
 * the page title, the loan guid and whether this is a partner selection. Debounced search text
 * drives the contacts view model, whose paged list comes back through update. update sets the
 * empty state, section headers and title, then updateLayoutForContacts positions the share
 * buttons. searchText is set by the search subscription and read by update, so messages and
 * headers follow the latest query, and both selection paths end in loanViewModel.updatePartner.
 */
package com.ralmetia.loans.client.activities

import com.ralmetia.util.toastLong
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.paging.PagedList
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.widget.textChanges
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.applyDefaultStyle
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.common.util.gone
import com.ralmetia.util.isConnected
import com.ralmetia.common.util.visible
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.contacts.Contact as AbstractContact
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.loandetail.ContactSectionProvider
import com.ralmetia.loans.client.loandetail.ContactsAdapter
import com.ralmetia.loans.client.loandetail.StickyHeaderDecoration as SectionHeaderItemDecoration
import com.ralmetia.share.controllers.UnifiedShareFlowActivity
import com.ralmetia.sharing.ContactCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.android.synthetic.main.related_contacts_agent_select_activity.*
import kotlinx.android.synthetic.main.sn_search_view.view.*

class RelatedContactsAgentSelectActivity : SNBaseActivity() {

    // Filled by inject() through the ScreenInjector.
    @Inject
    lateinit var dataStore: SettingsStore

    // Both view models are activity-scoped through viewModels(), so they outlive configuration
    // changes.
    private val loanViewModel: RelatedContactsViewModel by viewModels()
    private val contactsViewModel: ContactsViewModel by viewModels()
    private lateinit var adapter: ContactsAdapter
    // Category used by pull-to-refresh; it matches the category passed to getContacts in onCreate.
    private val contactType = ContactCategory.PARTNERS

    // Keeps only the most recent query, so a late subscriber receives just the current search
    // text.
    private val searchSubject: Subject<String> = ReplaySubject.createWithSize(1)
    // Last debounced query; empty means no search is active, which update uses to pick the empty
    // message and whether section headers are drawn.
    private var searchText = ""
    private var loanGuid: String? = null
    // Null until onCreate reads the intent.
    private var isPartnerSelect: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.related_contacts_agent_select_activity)

        val title = intent.extras?.getString("AGENT_SELECT_TITLE")

        loanGuid = intent.extras?.getString("LOAN_GUID")
        // getInt returns 0 for a missing key, so extras without AGENT_SELECT_TYPE count as partner
        // select, while null extras give null == 0, which is false.
        isPartnerSelect = intent.extras?.getInt("AGENT_SELECT_TYPE") == 0

        val toolbar = createRouter()
        toolbar.setTitleText(getString(R.string.related_contacts_agent_select_page_title, title))
        toolbar.setBackClickListener { onBackPressed() }
        toolbar.applyToolbar()

        adapter = ContactsAdapter(applicationContext)
        related_contact_list.adapter = adapter
        // Each row click goes to select; the subscription is released with the activity's other
        // disposables.
        addDisposable(adapter.clicks.subscribe { select(it) })

        val layoutManager = LinearLayoutManager(applicationContext)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)

        related_contact_list.layoutManager = layoutManager
        // The guard inside ensureItemDecoration keeps update's later calls from stacking a second
        // header decoration.
        ensureItemDecoration()

        related_contact_swipe_layout.applyDefaultStyle()
        
        // update runs on each emission, including those caused by search and refresh.
        contactsViewModel.getContacts(ContactCategory.PARTNERS).observe(this, Observer(this::update))

        // Clearing the text fires textChanges, so the list resets through the debounced search
        // pipeline rather than directly.
        sn_search_view.sn_clear_icon.setOnClickListener {
            sn_search_view.sn_search_text_view.setText("")
        }
        // textChanges emits the current text on subscribe, so an empty search runs at startup, and
        // debounce delivers off the main thread, hence observeOn before touching views.
        val disposable = sn_search_view.sn_search_text_view.textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    contactsViewModel.search(it.toString())
                    searchSubject.onNext(it.toString())
                    searchText = it.toString()
                }, { reportError(it)})
        addDisposable(disposable)
        // Separate stream that only toggles the clear icon; distinctUntilChanged skips repeated
        // visibility writes while non-blank text keeps changing.
        val disposableNoSearch = sn_search_view.sn_search_text_view.textChanges()
                .debounce(100L, TimeUnit.MILLISECONDS)
                .map { x -> x.isBlank() }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isBlank ->
                    sn_search_view.sn_clear_icon.visibility = if (!isBlank) View.VISIBLE else View.GONE
                }
        addDisposable(disposableNoSearch)
        related_contact_swipe_layout.setOnRefreshListener{ refreshContacts()}

        // Without this permission the share buttons and add-partners footer stay hidden, and
        // updateLayoutForContacts does nothing.
        if(userPermissions.hasPermission("unified_share_flow_enabled")){
            // LISTENER
            val listener = View.OnClickListener {
                val intent = Intent(this, UnifiedShareFlowActivity::class.java).apply {
                    putExtra("FROM_RELATED_CONTACTS", true)
                }
                // Request code answered in onActivityResult
                startActivityForResult(intent, 775)
            }
            // SETTING LISTENER
            btn_share_empty1.setOnClickListener(listener)
            // All three buttons share one listener and open the same share flow.
            btn_share_empty2.setOnClickListener(listener)
            btn_share_empty3.setOnClickListener(listener)
            // SETTING TEXT
            btn_share_empty1.innerText = getString(R.string.related_contacts_share_button_text)
            btn_share_empty2.innerText = getString(R.string.related_contacts_share_button_text)
            btn_share_empty3.innerText = getString(R.string.related_contacts_share_button_text)
            // SETTING ICON
            btn_share_empty1.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.sn_icon_person_add))
            btn_share_empty2.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.sn_icon_person_add))
            btn_share_empty3.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.sn_icon_person_add))
        } else {
            layout_add_partners.gone()
            btn_share_empty2.gone()
            btn_share_empty3.gone()
        }
    }

    // Adds the sticky header decoration only when the list has none, because update calls this on
    // every unfiltered emission and a second decoration would draw headers twice.
    private fun ensureItemDecoration() {
        if (related_contact_list.itemDecorationCount == 0) {
            related_contact_list.addItemDecoration(
                    SectionHeaderItemDecoration(
                            applicationContext,
                            ContactSectionProvider(adapter),
                            R.color.white))
        }
    }

    // When offline the spinner is stopped here, since no new emission will reach update to stop
    // it; when online update clears it after the view model emits.
    private fun refreshContacts() {
        applicationContext?.let {
            if (it.isConnected) {
                contactsViewModel.refresh(contactType)
            } else {
                setLoading(false)
                it.toastLong(it.notConnectedMessage)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // HANDLE data from Unified Share Flow
        when(requestCode) {

            // Must match the request code passed to startActivityForResult above. A share flow
            // that returns no agent leaves the partner as it is.
            775 -> {
                val agentGuid = data?.extras?.getString("AGENT_GUID") ?: return
                // isPartnerSelect == true treats null as false, the same default select uses.
                loanViewModel.updatePartner(loanGuid, agentGuid, isPartnerSelect == true
                ) {
                    // 1221 tells the caller the partner was updated.
                    setResult(1221)
                    finish()
                }
            }
        }
    }

    // Always removes index 0 because remaining decorations shift down after each removal.
    private fun clearItemDecorations() {
        while (related_contact_list.itemDecorationCount > 0) {
            related_contact_list.removeItemDecorationAt(0)
        }
    }

    // Null and empty lists are handled alike; for example an empty result while searching "smi"
    // shows the empty-search message formatted with "smi".
    private fun update(contactList: PagedList<AbstractContact>?) {
        if (contactList == null || contactList.isEmpty()) {
            related_contact_list.gone()
            related_contact_list_title.visible()
            related_contact_list_empty_text.text = if (searchText.isEmpty()) {
                getString(R.string.related_contacts_agent_select_empty_contacts)
            } else {
                getString(R.string.related_contacts_agent_select_empty_search,
                        searchText)
            }
            related_contact_list_title.text = getString(R.string.related_contacts_agent_select_no_results_found)
            search_empty_view_wrapper.visible()
            layout_add_partners.gone()
        } else {
            related_contact_list.visible()
            // Unfiltered results get section headers and no title; search results drop the headers
            // and show the top-matches title instead.
            if (searchText.isEmpty()) {
                ensureItemDecoration()
                related_contact_list_title.gone()
            }
            else {
                clearItemDecorations()
                related_contact_list_title.text =
                    getString(R.string.related_contacts_agent_select_top_matches)
                related_contact_list_title.visible()
            }
            search_empty_view_wrapper.gone()
            (related_contact_list.adapter as?ContactsAdapter)?.submitList(contactList)
        }
        // Runs on both branches so any refresh spinner stops once data arrives.
        setLoading(false)
        this.updateLayoutForContacts(contactList)
    }

    // When the list overflows, the list's bottom is pinned to the footer container and the
    // add-partners footer shows; when it fits, the bottom constraint is cleared, the list wraps
    // its content and the inline second share button shows; with no contacts both are hidden.
    private fun updateLayoutForContacts(
        contactList: PagedList<AbstractContact>?){
        if(userPermissions.hasPermission("unified_share_flow_enabled")){
            val overflow = canScrollDown()
            val hasContacts = if(contactList == null) false else !contactList.isEmpty()
            if(overflow && hasContacts){
                layout_add_partners.visible()
                btn_share_empty2.gone()

                val constraintSet = ConstraintSet()
                constraintSet.clone(root_of_activity_agent_select)
                constraintSet.connect(
                    R.id.related_contact_list,
                    ConstraintSet.BOTTOM,
                    R.id.related_contacts_full_list_button_container,
                    ConstraintSet.TOP,
                    0)
                constraintSet.applyTo(root_of_activity_agent_select)

                // Override height to 0
                val params = related_contact_list.layoutParams
                // Height 0 is match-constraint in ConstraintLayout, so the list fills the space
                // down to the footer container.
                params.height = 0
                related_contact_list.layoutParams = params
            } else if(hasContacts) {
                layout_add_partners.gone()
                btn_share_empty2.visible()

                val constraintSet = ConstraintSet()
                constraintSet.clone(root_of_activity_agent_select)
                constraintSet.clear(
                    R.id.related_contact_list,
                    ConstraintSet.BOTTOM)
                constraintSet.applyTo(root_of_activity_agent_select)

                // Override height to wrap content
                val params = related_contact_list.layoutParams
                // Wrapping content lets the list end at its last row instead of stretching to the
                // footer.
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
                related_contact_list.layoutParams = params
            } else {
                layout_add_partners.gone()
                btn_share_empty2.gone()
            }
        }
    }

    private fun setLoading(loading: Boolean) {
        related_contact_swipe_layout.isRefreshing = loading
    }

    // Example: 10 items with position 6 last visible gives 6 < 9, true; an empty adapter gives -1
    // < -1, false.
    private fun canScrollDown(): Boolean {
        val layoutManager = related_contact_list.layoutManager as LinearLayoutManager
        val adapter = related_contact_list.adapter ?: return false
        return layoutManager.findLastVisibleItemPosition() < adapter.itemCount - 1
    }

    // Shows the spinner until the partner update completes; its callback sets the result and
    // closes the screen.
    private fun select(contact: AbstractContact) {
        setLoading(true)
        loanViewModel.updatePartner(loanGuid, contact.details.guid, isPartnerSelect ?: false) {
            setResult(1221)
            finish()
        }
    }

    // A null throwable only stops the loading spinner; otherwise the error is also printed and
    // logged.
    override fun reportError(throwable: Throwable?) {
        throwable?.let {
            it.printStackTrace()
            logUtils.logError(it)
        }
        setLoading(false)
    }

    // Populates the @Inject fields, such as dataStore, through the supplied injector.
    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }
}
