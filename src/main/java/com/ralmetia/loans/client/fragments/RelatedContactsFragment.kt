/*
 * Shows the contacts linked to one loan: a buyer's agent row, a seller's agent row and a list of
 * other partners, all fed by an activity-scoped RelatedContactsViewModel. The factory stores the
 * category and loan guid in the arguments. onCreateView reads the category, and onViewCreated
 * wires the list adapter before calling loadContacts. loadContacts asks the view model for the
 * loan's partners and binds each LiveData to its views. Every picker activity is started with
 * request code 1221, and its result triggers another load, as does pull-to-refresh.
 */
package com.ralmetia.loans.client.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.common.util.gone
import com.ralmetia.common.util.visible
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.activities.RelatedContactsAgentSelectActivity
import com.ralmetia.loans.client.activities.RelatedContactsOtherPartnerSelectActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.loandetail.RelatedContactsAdapter as RelatedContactsPartnerListAdapter
import com.ralmetia.loans.client.data.RelatedContactsViewModel
import com.ralmetia.loans.client.dialogs.UnrelateContactBottomSheet
import com.ralmetia.loans.client.model.RelatedContactPartner
import com.ralmetia.sharing.ContactCategory
import kotlinx.android.synthetic.main.related_contact_line.view.*
import kotlinx.android.synthetic.main.related_contacts_partner_fragment.*

class RelatedContactsFragment() : SNBaseFragment() {

    // Scoped to the host activity, so other fragments in that activity share this instance and it
    // outlives this fragment's view.
    private val viewModel by activityViewModels<RelatedContactsViewModel>()

    // Null until loadContacts reads it from the arguments; click handlers and intents read the
    // field when they run, not when they were built.
    private var loanGuid : String? = null
    // Assigned in onCreateView, so reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var source : ContactCategory

    companion object Factory {
        /**
         * The category is stored by enum name so onCreateView can rebuild it with valueOf; a null
         * loanGuid is allowed and becomes an empty string when loading.
         */
        fun newInstance(contactsSource: ContactCategory, loanGuid : String?) : RelatedContactsFragment {
            val f = RelatedContactsFragment()
            val args = Bundle()
            args.putString("SOURCE_TYPE", contactsSource.name)
            args.putString("LOAN_GUID", loanGuid)
            f.arguments = args
            return f
        }
    }

    // Requests data first and then attaches observers tied to viewLifecycleOwner, so it must run
    // only while a view exists and after onViewCreated has set the adapter. A LiveData that
    // already holds a value delivers it at once to each new observer.
    private fun loadContacts() {
        loanGuid = arguments?.getString("LOAN_GUID")

        // A null guid is sent as an empty string.
        viewModel.getAssociatedPartners(loanGuid ?: "")

        // A partner counts as present only when agentInfo is non-null; otherwise the row shows the
        // "add buyer's agent" state, even if partner itself is not null.
        viewModel.buyersAgent.observe(viewLifecycleOwner) { partner ->
            if (partner?.agentInfo != null) {
                add_buyers_agent.related_contact_line_title.text = partner.title
                // The row is reused across emissions, so the subtitle is made visible again before
                // deciding. For example, after an empty-state emission hid it, a partner with
                // subtitle "Broker" shows it again, while a blank subtitle hides it.
                add_buyers_agent.related_contact_line_subtitle.visible()
                if (partner.subtitle.isNullOrBlank()) add_buyers_agent.related_contact_line_subtitle.gone() else add_buyers_agent.related_contact_line_subtitle.text = partner.subtitle
                // Linked partners get a transparent action area with a chevron; unlinked ones get
                // a tinted area with a share icon.
                if (partner.isLinked) {
                    add_buyers_agent.related_contact_line_action_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.transparent, null
                        )
                    )
                    add_buyers_agent.related_contact_line_icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.sn_icon_chevron_right_small, null
                        )
                    )
                }else {
                    add_buyers_agent.related_contact_line_action_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.sn_color_primary_5, null
                        )
                    )
                    add_buyers_agent.related_contact_line_icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.sn_icon_share, null
                        )
                    )
                }
                // An empty string is passed when there is no avatar URL, with the first and last
                // name alongside.
                add_buyers_agent.related_contact_line_avatar.setImageUrlOrNames(
                    partner.avatarUrl ?: "",
                    Pair(partner.firstName, partner.lastName)
                )
                // The true argument marks the sheet as being for the buyer's agent; the sheet
                // reports back through the lambda, which routes to unlinkPartner.
                add_buyers_agent.setOnClickListener { v ->
                    UnrelateContactBottomSheet.newInstance(
                        parentFragmentManager,
                        loanGuid,
                        partner.contactGuid,
                        partner,
                        true
                    ) { loanGuid, partnerGuid, buyerAgent ->
                        unlinkPartner(loanGuid, partnerGuid, buyerAgent)
                    }
                }
            } else {
                // Empty state: a fixed title, no subtitle, a tinted plus action and an add-person
                // avatar.
                add_buyers_agent.related_contact_line_title.text = getString(R.string.related_contacts_add_buyers_agent)
                add_buyers_agent.related_contact_line_subtitle.gone()
                add_buyers_agent.related_contact_line_action_container.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.sn_color_primary_5, null
                    )
                )
                add_buyers_agent.related_contact_line_icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.sn_icon_plus, null
                    )
                )
                add_buyers_agent.related_contact_line_avatar.setIconState(R.drawable.sn_icon_person_add)
                // AGENT_SELECT_TYPE 0 marks the buyer's side; request code 1221 makes
                // onActivityResult reload when the picker returns.
                add_buyers_agent.setOnClickListener { v ->
                    val selectContactIntent = Intent(context, RelatedContactsAgentSelectActivity::class.java)
                    selectContactIntent.putExtra("AGENT_SELECT_TITLE", getString(R.string.related_contacts_buyers_agent))
                    selectContactIntent.putExtra("AGENT_SELECT_TYPE", 0)
                    selectContactIntent.putExtra("LOAN_GUID", loanGuid)
                    startActivityForResult(selectContactIntent, 1221)
                }
            }
        }

        // Same binding as the buyer's row, except that the bottom sheet gets false and the picker
        // gets type 1.
        viewModel.sellersAgent.observe(viewLifecycleOwner) { partner ->
            if (partner?.agentInfo != null) {
                add_sellers_agent.related_contact_line_title.text = partner.title
                add_sellers_agent.related_contact_line_subtitle.visible()
                if (partner.subtitle.isNullOrBlank()) add_sellers_agent.related_contact_line_subtitle.gone() else add_sellers_agent.related_contact_line_subtitle.text = partner.subtitle
                if (partner.isLinked) {
                    add_sellers_agent.related_contact_line_action_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.transparent, null
                        )
                    )
                    add_sellers_agent.related_contact_line_icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.sn_icon_chevron_right_small, null
                        )
                    )
                }else {
                    add_sellers_agent.related_contact_line_action_container.setBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.sn_color_primary_5, null
                        )
                    )
                    add_sellers_agent.related_contact_line_icon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            R.drawable.sn_icon_share, null
                        )
                    )
                }
                add_sellers_agent.related_contact_line_avatar.setImageUrlOrNames(
                    partner.avatarUrl ?: "",
                    Pair(partner.firstName, partner.lastName)
                )
                add_sellers_agent.setOnClickListener { v ->
                    UnrelateContactBottomSheet.newInstance(
                        parentFragmentManager,
                        loanGuid,
                        partner.contactGuid,
                        partner,
                        false
                    ) { loanGuid, partnerGuid, buyerAgent ->
                        unlinkPartner(loanGuid, partnerGuid, buyerAgent)
                    }
                }
            } else {
                add_sellers_agent.related_contact_line_title.text = getString(R.string.related_contacts_add_sellers_agent)
                add_sellers_agent.related_contact_line_subtitle.gone()
                add_sellers_agent.related_contact_line_action_container.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.sn_color_primary_5, null
                    )
                )
                add_sellers_agent.related_contact_line_icon.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.sn_icon_plus, null
                    )
                )
                add_sellers_agent.related_contact_line_avatar.setIconState(R.drawable.sn_icon_person_add)
                add_sellers_agent.setOnClickListener { v ->
                    val selectContactIntent = Intent(context, RelatedContactsAgentSelectActivity::class.java)
                    selectContactIntent.putExtra("AGENT_SELECT_TITLE", getString(R.string.related_contacts_sellers_agent))
                    selectContactIntent.putExtra("AGENT_SELECT_TYPE", 1)
                    selectContactIntent.putExtra("LOAN_GUID", loanGuid)
                    startActivityForResult(selectContactIntent, 1221)
                }
            }
        }

        // The label is hidden for both null and empty lists. The cast relies on onViewCreated
        // having installed this adapter type before any load.
        viewModel.relatedContacts.observe(viewLifecycleOwner) { results ->
            if (results.isNullOrEmpty()) {
                other_partners_label.gone()
            } else {
                other_partners_label.visible()
            }
            (other_partners_list.adapter as RelatedContactsPartnerListAdapter).submitList(results)
        }

        // While loading, the list is hidden and the animation shown, and the swipe indicator is
        // kept in sync so a refresh spinner stops when data arrives.
        viewModel.loadingData.observe(viewLifecycleOwner) { loadingData ->
            if (loadingData) {
                related_contacts_refresh.isRefreshing = true
                other_partners_list.gone()
                loading_animation.visible()
            } else {
                related_contacts_refresh.isRefreshing = false
                loading_animation.gone()
                other_partners_list.visible()
            }
        }
    }

    // Sends both current agent values with the chosen contact; either may be null if its LiveData
    // has not emitted yet.
    private fun selectOtherPartner(contact : RelatedContactPartner) {
        val selectContactIntent = Intent(context, RelatedContactsOtherPartnerSelectActivity::class.java)
        selectContactIntent.putExtra("RELATED_CONTACT", contact)
        selectContactIntent.putExtra("SELLER_AGENT", viewModel.sellersAgent.value)
        selectContactIntent.putExtra("BUYER_AGENT", viewModel.buyersAgent.value)
        selectContactIntent.putExtra("LOAN_GUID", loanGuid)
        // Shares request code 1221 with the agent pickers, so returning from here also reloads.
        startActivityForResult(selectContactIntent, 1221)
    }

    // The loan guid comes from the bottom sheet callback rather than from the field.
    private fun unlinkPartner(loanGuid: String, partnerGuid: String, isBuyersAgent : Boolean) {
        viewModel.unlinkPartner(loanGuid, partnerGuid, isBuyersAgent)
    }

    // A null throwable is ignored; otherwise it is both printed and passed to logUtils.
    override fun reportError(t: Throwable?) {
        t?.let {
            it.printStackTrace()
            logUtils.logError(t)
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code and data are not checked, so a cancelled picker also causes a full
        // reload.
        when (requestCode) {
            // every partner selection screen is started with this request code
            1221 -> {
                loadContacts()
            }
        }
    }

    // The SOURCE_TYPE argument must hold a ContactCategory constant name; a missing argument gives
    // valueOf an empty string, which throws IllegalArgumentException.
    override fun onCreateView(
        inf: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        source = ContactCategory.valueOf(arguments?.getString("SOURCE_TYPE") ?: "")

        return when(source) {
            // Only PARTNERS has a layout; other categories return no view, so onViewCreated is not
            // called and nothing loads.
            ContactCategory.PARTNERS -> inf.inflate(R.layout.related_contacts_partner_fragment, container, false)
            else -> null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        other_partners_list.layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }

        // The adapter must be attached before loadContacts runs, because the relatedContacts
        // observer casts other_partners_list.adapter.
        val relatedContactsAdapter = RelatedContactsPartnerListAdapter(context)
        other_partners_list.adapter = relatedContactsAdapter

        // Row taps arrive on the adapter's clicks stream and open the partner picker; the
        // subscription is handed to addDisposable for disposal.
        addDisposable(
            relatedContactsAdapter.clicks
                .subscribe(::selectOtherPartner)
        )

        // A swipe repeats the whole load: the request goes out and the observers are attached
        // again.
        related_contacts_refresh.setOnRefreshListener { loadContacts() }

        // First load runs once the list and refresh listener are ready.
        loadContacts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
