/*
 * Lets the user edit a partner's contact links as rows in a RecyclerView, then saves them before
 * moving on. When the view is created, the adapter is built, the buttons are wired, and the
 * current links and allowed button types are loaded into the adapter. The next button validates
 * the rows, stores them on the shared view model, and sends deletions and updates as merged
 * Completables. It then reloads the links and only after that calls moveNext. LinkEditState holds
 * one link's editable title, URL and type choice and turns them back into a ContactLink.
 */
package com.ralmetia.contacts.controllers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.UiUtils
import com.ralmetia.contacts.ButtonType
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.GetLinksRequest
import com.ralmetia.contacts.LinksResponse
import com.ralmetia.contact.sharing.LinksRepository
import com.ralmetia.core.controllers.SNAppCompatActivity
import com.ralmetia.loans.client.app.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Completable
import java.util.concurrent.Callable
import javax.inject.Inject

class PartnerLinkFragment : ShareMockupFragment() {

    @Inject
    lateinit var linkUtils: LinksRepository

    class LinkEditState(private val titleOptions: List<ButtonType>) {
        /**
         * setSelectedIndex must come last here: the link's url is first copied into defaultUrl and
         * customUrl, and a matching type then overwrites defaultUrl with that option's title.
         */
        constructor(link: ContactLink, linkTypes: List<ButtonType>) : this(linkTypes) {
            linkId = link.id
            defaultUrl = link.url
            customUrl = link.url
            customTitle = link.title
            setSelectedIndex(linkTypes.indexOfFirst { it.type == link.type })
        }

        private var linkId = ""
        private val titleNames = titleOptions.map { it.title }

        private var defaultUrl = ""
        private var customUrl = ""
        private var customTitle = ""
        private var selectedIndex = 0

        fun getCustomUrl() = customUrl
        /**
         * A blank custom URL falls back to defaultUrl: customUrl "  " with defaultUrl "Website"
         * gives "Website".
         */
        fun getEffectiveUrl(): String = if (customUrl.isBlank()) defaultUrl else customUrl
        fun getLinkId() = linkId
        fun getSelectedTitle() = titleOptions[selectedIndex].type
        fun getSelectedIndex() = selectedIndex
        fun getTitleNames() = titleNames
        fun getTitleOptions() = titleOptions
        fun getCustomTitle() = customTitle

        fun setCustomUrl(value: String) {
            customUrl = value
        }

        /**
         * An index outside the options, such as the -1 that indexOfFirst gives when no type
         * matches, is stored as given but leaves defaultUrl unchanged.
         */
        fun setSelectedIndex(value: Int) {
            selectedIndex = value
            if (value in 0 until titleOptions.size) {
                defaultUrl = titleOptions[value].title
            }
        }

        fun setDefaultUrl(value: String) {
            defaultUrl = value
        }

        fun setCustomTitle(value: String) {
            customTitle = value
        }

        // A type with no title field (Facebook) is named by the type, which setSelectedIndex keeps in defaultUrl.
        fun toLink() = ContactLink(
                linkId,
                getSelectedTitle(),
                if (customTitle.isBlank()) defaultUrl else customTitle,
                url = getEffectiveUrl()
        )
    }

    private lateinit var customButtonAdapter: PartnerLinksAdapter

    /**
     * Replaces the adapter's rows with the partner's links and the allowed button types. On
     * failure the error is logged and toasted, and the adapter is left untouched.
     */
    override fun refreshMockups() {

        addDisposable(
            linkUtils.loadLinks(
                GetLinksRequest(viewModel.partner.guid, false), true
            )
                .subscribe({
                    customButtonAdapter.setLinks(
                        it.links, it.buttonTypes
                    )
                }, { showLinkTypesError(it) })
        )
    }

    private fun showLinkTypesError(ex: Throwable) {
        ex.printStackTrace()
        logUtils.logError(ex)
        // activity is null once the fragment is detached, so the toast is skipped then, while the
        // error is still logged.
        activity?.let {
            UiUtils.toastLongText(
                it,
                resources.getString(R.string.contact_partner_error_requesting_link_types)
            )
        }
    }

    private fun showUpdateError(ex: Throwable) {
        ex.printStackTrace()
        logUtils.logError(ex)
        // Uses the same detached-fragment guard as showLinkTypesError, with the message for a
        // failed update.
        activity?.let {
            UiUtils.toastLongText(
                it,
                resources.getString(R.string.contact_partner_error_updating_links)
            )
        }
    }

    private fun setupButtons() {
        requireView().findViewById<Button>(ViewIds.btn_new_link)
            .setOnClickListener {
                (activity as SNAppCompatActivity).hideKeyboard()
                // The new row is appended, so scrolling to getItemCount() - 1 brings it into view:
                // with three rows before the click, the list scrolls to position 3.
                customButtonAdapter.addLink()
                requireView().findViewById<RecyclerView>(ViewIds.button_list).scrollToPosition(
                    customButtonAdapter.getItemCount() - 1
                )
            }
        requireView().findViewById<Button>(ViewIds.btn_navigate_next).setOnClickListener {
            if (validateButtons()) {
                val toAdd = customButtonAdapter.links
                val toDelete = customButtonAdapter.removedLinkIds

                // The view model receives the current rows before any network call, so they are
                // set on the no-change path too.
                viewModel.items = toAdd

                if (toAdd.isEmpty() && toDelete.isEmpty()) {
                    // Nothing changed, so no API call is needed
                    viewModel.moveNext()
                    return@setOnClickListener
                }

                val updateStatements: MutableList<Completable> = mutableListOf()
                // Seeded with an already-completed Completable so merge always has at least one
                // source.
                updateStatements.add(Completable.complete())

                if (toDelete.isNotEmpty()) {
                    // Only the completion or failure of the deletion matters here; its value is
                    // discarded.
                    updateStatements.add(linkUtils.updateContactLinks(viewModel.partner.guid, toDelete).toSingle().ignoreElement())
                }

                if (toAdd.isNotEmpty()) {
                    updateStatements.add(linkUtils.updateLinks(toAdd, viewModel.partner).ignoreElement())
                }

                // merge subscribes to every update and fails on the first error, which goes to
                // showUpdateError without calling moveNext. On success, TrueCallable turns the
                // completion into a Single so the links can be reloaded.
                addDisposable(
                    Completable.merge(updateStatements).toSingle(TrueCallable)
                        .flatMap {
                            // The reloaded value is ignored. The default passed to toSingle keeps
                            // an empty reload from failing the chain.
                            linkUtils.loadLinks(
                                GetLinksRequest(viewModel.partner.guid, false), false
                            )
                                .toSingle(LinksResponse())
                        }
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            viewModel.moveNext()
                        }, { showUpdateError(it) })
                )
            }
        }
    }

    private fun setupButtonList() {
        customButtonAdapter = PartnerLinksAdapter()


        // A vertical, non-reversed list, so rows appended by addLink appear at the bottom.
        requireView().findViewById<RecyclerView>(ViewIds.button_list).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        requireView().findViewById<RecyclerView>(ViewIds.button_list).adapter =
            customButtonAdapter


    }

    /**
     * Checks the rows that the RecyclerView currently holds as child views. It marks every failing
     * field rather than stopping at the first one, so the user sees all errors at once, and
     * returns false if any row fails.
     */
    private fun validateButtons(): Boolean {
        var isValid = true

        val buttonCount = requireView().findViewById<RecyclerView>(ViewIds.button_list)
            .let { it as ViewGroup }.childCount

        for (i in 0 until buttonCount) {
            val button = requireView().findViewById<RecyclerView>(
                ViewIds.button_list
            ).let { it.getChildAt(i) }

            button.findViewById<TextInputEditText>(
                ViewIds.button_url_input
            ).let {
                if (it.text.toString().isBlank()) {
                    it.error = getString(R.string.contact_partner_custom_button_url_error)
                    isValid = false
                }
            }

            val buttonRow = requireView().findViewById<RecyclerView>(
                ViewIds.button_list
            ).let { it.getChildAt(i) }

            val spinner: Spinner = buttonRow.findViewById<AppCompatSpinner>(
                ViewIds.button_spinner
            )

            // A custom title is required only when the adapter reports that the selected spinner
            // position needs input.
            if (customButtonAdapter.isInputRequired(spinner.selectedItemPosition)) {
                requireView().findViewById<RecyclerView>(
                    ViewIds.button_list
                ).let { it.getChildAt(i) }
                    .findViewById<TextInputEditText>(
                        ViewIds.button_custom_input
                    ).let {
                        if (it.text.toString().isBlank()) {
                            it.error =
                                getString(R.string.contact_partner_custom_button_custom_title_error)
                            isValid = false
                        }
                    }
            }
        }

        return isValid
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_partner_flow3, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupButtonList runs first because the click listeners and load callbacks set up next
        // use the lateinit customButtonAdapter.
        setupButtonList()
        setupButtons()
        refreshMockups()

    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectPartnerLinkFragment(this)
    }

    /**
     * Supplies true as the Single's value once the merged updates complete; that value is never
     * read.
     */
    object TrueCallable : Callable<Boolean> {
        override fun call(): Boolean {
            return true
        }

    }
}
