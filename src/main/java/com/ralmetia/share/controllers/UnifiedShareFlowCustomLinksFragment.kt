/*
 * Lets the user build a list of custom links as cards, each with a URL, a title and a type
 * spinner, and on Next checks every card, stores the accepted links in the shared view model and
 * opens the share sheet. Link types load asynchronously into linkTypes after construction, and the
 * add button does nothing until they arrive. The inflater field is set in onViewCreated and read
 * by inflateLinkCard, so cards can only be built once the view exists. Validation reads the cards
 * straight from the container, so deleting a card also drops it from the saved result.
 */
package com.ralmetia.share.controllers

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.AppLogger
import com.ralmetia.common.util.applyCardStyle
import com.ralmetia.util.dpToPx
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.common.util.hide
import com.ralmetia.util.isConnected
import com.ralmetia.common.util.setBottomPadding
import com.ralmetia.common.util.setStartPadding
import com.ralmetia.common.util.setEndPadding
import com.ralmetia.common.util.show
import com.ralmetia.common.util.validWebUrl
import com.ralmetia.contacts.ButtonType
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.loans.client.resources.R
import com.ralmetia.share.UnifiedShareSheet
import com.ralmetia.sharing.UnifiedShareFlowViewModel
import com.ralmetia.snui.widget.SNUICircularButton
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.snui.widget.SNUISpinner
import javax.inject.Inject
import kotlinx.coroutines.rx2.await

class UnifiedShareFlowCustomLinksFragment : SNBaseFragment() {
    @Inject
    lateinit var linkUtils: LinksRepository

    @Inject
    lateinit var toaster: AppLogger

    /**
     * The view model is owned by the activity, so selectedItems and newPartner are shared with any
     * other fragment of that activity that asks for it the same way.
     */
    private val viewModel: UnifiedShareFlowViewModel by viewModels({ requireActivity() }, { requireActivity().defaultViewModelProviderFactory })

    /**
     * Stays empty until the load in init completes; while it is empty, no card can be added.
     */
    private var linkTypes: List<ButtonType> = listOf()
    /**
     * Assigned in onViewCreated from the context's layout inflater service; inflateLinkCard
     * depends on it being set first.
     */
    lateinit var inflater: LayoutInflater

    init {
        // Link types load once, when the fragment is constructed; no card is added until the
        // load finishes.
        lifecycleScope.launchWhenCreated {
            // The Rx result is awaited by suspending the coroutine rather than blocking, and
            // launchWhenCreated holds the block until the lifecycle reaches CREATED.
            val types = linkUtils.getLinks(false).await()
            setLinkTypes(types)
        }
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectUnifiedShareFlowCustomLinksFragment(this)
    }

    /**
     * Replaces the list as a whole; cards already on screen keep the spinner items they were built
     * with.
     */
    fun setLinkTypes(types: List<ButtonType>) {
        linkTypes = types
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.unified_share_flow_custom_links_fragment, container, false)

    /**
     * Builds one detached card from the current linkTypes; the caller adds it to the container.
     */
    private fun inflateLinkCard(): View {
        val view = inflater.inflate(R.layout.unified_share_flow_custom_link_card, null, false)

        view.applyCardStyle()
        view.setStartPadding(dpToPx(16f, view.resources))
        view.setEndPadding(dpToPx(16f, view.resources))
        view.setBottomPadding(dpToPx(12f, view.resources))

        // Removing the card from the container is enough to drop it, since validateAndSaveLinks
        // only walks the container's children.
        view.findViewById<ImageView>(ViewIds.customLinkDelete).setOnClickListener {
            requireView().findViewById<LinearLayout>(ViewIds.shareFlowLinkContainer).removeView(view)
        }

        view.findViewById<SNUIInput>(ViewIds.customLinkUrl).apply {
            hint = this@UnifiedShareFlowCustomLinksFragment.getString(R.string.link_url)
        }

        view.findViewById<SNUIInput>(ViewIds.customLinkTitle).apply {
            hint = this@UnifiedShareFlowCustomLinksFragment.getString(R.string.url_title)
        }

        val spinner = view.findViewById<SNUISpinner>(ViewIds.customLinkType)
        // With no types, the spinner gets no items and no selection.
        if (linkTypes.isNotEmpty()) {
            // A single selected view is reused: each item click rewrites its text and selects it
            // again, so the spinner always shows the latest pick.
            val firstSelectedView = inflater.inflate(R.layout.spinner_selected_textview, null, false)
            firstSelectedView.findViewById<TextView>(ViewIds.spinnerTextview).text = linkTypes.first().title
            // The first type is preselected, and the title field is set up for it as for a pick.
            spinner.select(firstSelectedView, linkTypes.first().type)
            // For a type with no input, the title field is filled with the type's title and
            // hidden, and that hidden text becomes the ContactLink title when links are saved.
            if (!linkTypes.first().hasInput) view.findViewById<SNUIInput>(ViewIds.customLinkTitle).apply {
                text = linkTypes.first().title
                hide()
            }
            val spinnerItems = linkTypes.map { linkType ->
                inflater.inflate(R.layout.spinner_textview, null, false).also {
                    it.findViewById<TextView>(ViewIds.spinnerTextview).apply {
                        // Lets a long type title scroll inside its row instead of being cut off.
                        movementMethod = ScrollingMovementMethod()
                        text = linkType.title
                    }
                    it.setOnClickListener {
                        spinner.collapse()
                        firstSelectedView.findViewById<TextView>(ViewIds.spinnerTextview).text = linkType.title
                        spinner.select(firstSelectedView, linkType.type)
                        // Custom link types get a title typed in by the user
                        if (linkType.hasInput)
                            view.apply {
                                findViewById<SNUIInput>(ViewIds.customLinkTitle).text = ""
                                findViewById<SNUIInput>(ViewIds.customLinkTitle).show()
                            }
                        else view.apply {
                            findViewById<SNUIInput>(ViewIds.customLinkTitle).text = linkType.title
                            findViewById<SNUIInput>(ViewIds.customLinkTitle).hide()
                        }
                    }
                }
            }
            spinner.setItems(spinnerItems)
        }
        return view
    }

    /**
     * Returns true only if every card has a valid URL and every type-0 card has a non-blank title.
     * selectedItems is replaced on each call with the cards whose URL passed, even when the
     * overall result is false.
     */
    private fun validateAndSaveLinks(): Boolean {
        val validLinks = mutableListOf<ContactLink>()
        var isValid = true
        requireView().findViewById<LinearLayout>(ViewIds.shareFlowLinkContainer).children.forEach { view ->
            val url = view.findViewById<SNUIInput>(ViewIds.customLinkUrl).text.let {
                if (it.startsWith("http", true)) it
                else "https://$it"
            }
            if (url.validWebUrl()) {
                view.findViewById<TextView>(ViewIds.urlErrorMessage).hide()
                val linkTypeId = view.findViewById<SNUISpinner>(ViewIds.customLinkType).selected
                val linkUrl = ContactLink(
                    type = linkTypeId,
                    url = url,
                    title = view.findViewById<SNUIInput>(ViewIds.customLinkTitle).text
                )
                validLinks.add(linkUrl)
            } else {
                // The invalid card is left out of validLinks but is still checked for its title
                // below.
                view.findViewById<TextView>(ViewIds.urlErrorMessage).show()
                isValid = false
            }

            // A link of type 0 needs a non-blank title
            if (view.findViewById<SNUISpinner>(ViewIds.customLinkType).selected.toInt() == 0) {
                val label = view.findViewById<SNUIInput>(ViewIds.customLinkTitle).text
                val titleErrorMessage = view.findViewById<TextView>(ViewIds.titleErrorMessage)
                isValid = isValid && label.isNotBlank()
                titleErrorMessage.visibility =
                    if (view.findViewById<SNUIInput>(ViewIds.customLinkTitle).text.isBlank()) View.VISIBLE
                    else View.GONE
            }
        }
        // Example: with two cards, one good URL and one bad, selectedItems holds one link and the
        // method returns false.
        viewModel.selectedItems = validLinks
        return isValid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be set before the add button's listener can call inflateLinkCard.
        inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The heading includes the partner's name taken from the shared view model.
        requireView().findViewById<TextView>(ViewIds.shareFlowCustomLinkTitle).text = this@UnifiedShareFlowCustomLinksFragment.getString(R.string.add_custom_link_question, viewModel.newPartner.name)

        requireView().findViewById<SNUICircularButton>(ViewIds.shareFlowAddLinkButton).apply {
            label = context.getString(R.string.add_link)
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.sn_icon_plus))
            setOnClickListener {
                // Guards against building a card with no types before the load has finished.
                if (linkTypes.isEmpty()) return@setOnClickListener
                requireView().findViewById<LinearLayout>(ViewIds.shareFlowLinkContainer).addView(
                    inflateLinkCard()
                )
            }
        }

        requireView().findViewById<Button>(ViewIds.shareFlowNextButton).apply {
            setOnClickListener {
                // With no connection, validation is skipped and nothing is saved; the toast shows
                // the activity's not-connected message, or an empty string when there is no
                // activity.
                if (activity?.let { it.isConnected } == true) {
                    if (validateAndSaveLinks()) {
                        // The sheet opens only after validation passes; on failure the cards keep
                        // their error messages visible so the user can correct them.
                        UnifiedShareSheet.createAndShow(activity?.supportFragmentManager)
                    }
                } else {
                    toaster.showToast(activity?.let { it.notConnectedMessage } ?: "")
                }
            }
        }
    }
}
