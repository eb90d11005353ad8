/*
 * Shows a searchable list of partner contacts and returns the one the user taps to the share flow.
 * Once the view exists, setupPartnersList wires the list adapter to the paged partner data, feeds
 * debounced search text into the contacts view model and handles taps on contacts. A tap stores a
 * Partner in the activity-scoped share-flow view model and then pops back to the main share-flow
 * screen. The subscriptions are registered through addDisposable.
 */
package com.ralmetia.share.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.contacts.controllers.ContactsAdapter
import com.ralmetia.contacts.controllers.ContactsViewModel
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.contacts.Contact
import com.ralmetia.sharing.ContactCategory
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class UnifiedShareFlowAgentSelectionFragment : SNBaseFragment() {

    /**
     * Returning false leaves the touch unconsumed, so the list can still scroll and handle item
     * clicks while the keyboard is dismissed.
     */
    private object HideKeyboardOnTouchListener : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent?): Boolean {
            ViewUtils.hideKeyboard(view)
            return false
        }
    }

    /**
     * Scoped to this fragment, so search state and paged contacts are dropped when the fragment
     * goes away.
     */
    private val partnerViewModel: ContactsViewModel by viewModels()
    /**
     * Shared with the activity, so the chosen contact is still there after this fragment pops back
     * to the main screen.
     */
    private val shareFlowViewModel: UnifiedShareFlowViewModel by activityViewModels()
    /**
     * Holds only the latest query, and a new subscriber receives that one value at once.
     */
    private val searchQuerySubject: Subject<String> = ReplaySubject.createWithSize(1)
    @Inject
    lateinit var picassoUtils: PicassoImageLoader

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareFlowAgentSelectionFragment(this)
    }

    /**
     * Inflate the view for this fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.unified_share_flow_agent_selection_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPartnersList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Uses requireView, so it must run from onViewCreated or later, never before the view is
     * inflated.
     */
    private fun setupPartnersList() {
        val adapter = ContactsAdapter(requireActivity(), picassoUtils, useCompactLayout = true)
        requireView().findViewById<RecyclerView>(ViewIds.share_flow_partners_list).adapter = adapter
        requireView().findViewById<RecyclerView>(ViewIds.share_flow_partners_list).setOnTouchListener(HideKeyboardOnTouchListener)

        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(ViewIds.share_flow_partners_list).layoutManager = layoutManager

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not get duplicate updates.
        partnerViewModel.getContacts(ContactCategory.PARTNERS).observe(
            viewLifecycleOwner,
            object : Observer<androidx.paging.PagedList<Contact>> {
                override fun onChanged(contacts: androidx.paging.PagedList<Contact>?) {
                    adapter.submitList(contacts)
                }
            }
        )

        val partnerSearchView = requireView().findViewById<View>(ViewIds.share_flow_partner_search)
        val editText = partnerSearchView.findViewById<EditText>(ViewIds.sn_search_text_view)
        // The debounce sends one search per pause in typing. For example, typing "abc" within 100
        // ms runs a single search for "abc". textChanges also emits the current text on subscribe,
        // so the initial empty query is searched too.
        addDisposable(
            editText.textChanges()
                .debounce(100, TimeUnit.MILLISECONDS)
                .subscribe(
                    { text ->
                        partnerViewModel.search(text.toString())
                        searchQuerySubject.onNext(text.toString())
                    },
                    { error ->
                        reportError(error)
                    }
                )
        )

        addDisposable(adapter.clickEvents().subscribe(
            object : Consumer<Contact> {
                override fun accept(contact: Contact) {
                    // Contacts that are not partners are not stored, but the tap still navigates
                    // back.
                    if (contact is Contact.Partner) {
                        shareFlowViewModel.contact = contact
                    }
                    val controller = Navigation.findNavController(requireView().findViewById<RecyclerView>(ViewIds.share_flow_partners_list))
                    // Passing false keeps the main share-flow fragment on the stack and removes
                    // only the screens above it.
                    controller.popBackStack(R.id.unifiedShareFlowMainFragment, false)
                }
            }
        ))
    }
}
