package com.ralmetia.contacts.controllers

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.ViewIds
import com.ralmetia.contacts.ButtonType
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.controllers.PartnerLinkFragment.LinkEditState
import com.ralmetia.forms.controllers.FormSpinnerAdapter
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.util.ViewInflater

/**
 * Editable list of partner links. data holds the per-row edit state and links rebuilds ContactLink
 * values from it on each read.
 */
class PartnerLinksAdapter constructor(
    val data: MutableList<LinkEditState> = mutableListOf(),
    private var buttonTypes: List<ButtonType> = listOf()): RecyclerView.Adapter<PartnerLinksAdapter.PartnerLinkViewHolder>() {
    /**
     * IDs of links removed by the user that already had a non-blank id.
     */
    val removedLinkIds: MutableList<String> = mutableListOf()

    val links: List<ContactLink>
        get() = data.map { it.toLink() }

    /**
     * A row whose blank linkId was never saved is dropped silently; saved ids are remembered so
     * the removal can be sent on later.
     */
    private fun removeItem(linkPosition: Int) {
        val item: LinkEditState = data.removeAt(linkPosition)
        if (!item.getLinkId().isBlank()) {
            removedLinkIds.add(item.getLinkId())
        }
        notifyItemRemoved(linkPosition)
        // The rows below move up one; rebinding them hands their watchers the new positions.
        notifyItemRangeChanged(linkPosition, data.size - linkPosition)
    }

    fun addLink() {
        data.add(LinkEditState(buttonTypes))
        notifyItemInserted(data.size - 1)
    }

    /**
     * Indexes buttonTypes by the given position, so the position must be within the button type
     * list, not just the data list.
     */
    fun isInputRequired(linkPosition: Int): Boolean {
        return buttonTypes[linkPosition].hasInput
    }

    override fun onBindViewHolder(holder: PartnerLinkViewHolder, position: Int) {
        holder.bindLink(position, data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartnerLinkViewHolder {
        val itemView = ViewInflater.inflate(parent, R.layout.list_item_custom_partner_button)
        // Each holder gets its own watchers sharing the adapter's data list. Each watcher writes
        // to whatever position it was last given in bindLink, which runs again for rows that move.
        val customsListener = LinkTextWatcher(data, LinkTextWatcher.LinkType.CUSTOM)
        val linksListener = LinkTextWatcher(data, LinkTextWatcher.LinkType.URL)
        val spinnerListener = LinkSpinnerListener(data)
        return PartnerLinkViewHolder(itemView, this, customsListener, linksListener, spinnerListener)
    }

    fun setLinks(links: List<ContactLink>, linkTypes: List<ButtonType>) {
        data.clear()
        for (link in links) {
            data.add(LinkEditState(link, linkTypes))
        }
        // buttonTypes is replaced after data is rebuilt, so rows added later with addLink use the
        // new types.
        buttonTypes = linkTypes
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class PartnerLinkViewHolder(
        itemView: View,
        val adapter: PartnerLinksAdapter,
        private val customListener: LinkTextWatcher,
        private val urlListener: LinkTextWatcher,
        private var spinnerListener: LinkSpinnerListener)
            : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.findViewById<TextInputEditText>(ViewIds.button_custom_input)
                .addTextChangedListener(customListener)

            itemView.findViewById<TextInputEditText>(ViewIds.button_url_input)
                .addTextChangedListener(urlListener)

            itemView.findViewById<AppCompatSpinner>(ViewIds.button_spinner)
                .onItemSelectedListener = spinnerListener
        }

        /**
         * Populates the text fields and the spinner with the link's data.
         * @param currentLinkPosition the index
         * @param item a LinkEditState object
         */
        fun bindLink(currentLinkPosition: Int, item: LinkEditState){
            val spinner: Spinner = itemView.findViewById(R.id.button_spinner)
            val spinnerAdapter = FormSpinnerAdapter(
                itemView.context,
                adapter.data[currentLinkPosition].getTitleNames(),
                null,
                false)
            spinner.adapter = spinnerAdapter

            val deleteButton: ImageView = itemView.findViewById(R.id.delete_button)
            deleteButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        // The position is looked up from the item at click time, because the bound
                        // position goes stale after earlier rows are removed. If the item is gone
                        // (a second tap), indexOf gives -1 and removeAt throws, which is caught.
                        adapter.removeItem(adapter.data.indexOf(item))
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            })

            // Listeners are switched off around programmatic setText and setSelection so rebinding
            // does not write into data. They still point at the old position until setPosition
            // below.
            customListener.setEnabled(false)
            itemView.findViewById<TextInputEditText>(ViewIds.button_custom_input)
                .setText(adapter.data[currentLinkPosition].getCustomTitle())
            customListener.setEnabled(true)

            urlListener.setEnabled(false)
            // The URL field shows customUrl. LinkTextWatcher with type URL writes to customUrl
            // too, so the field and the model stay paired.
            itemView.findViewById<TextInputEditText>(ViewIds.button_url_input)
                .setText(adapter.data[currentLinkPosition].getCustomUrl())
            urlListener.setEnabled(true)

            spinnerListener.setEnabled(false)
            itemView.findViewById<AppCompatSpinner>(ViewIds.button_spinner)
                .setSelection(adapter.data[currentLinkPosition].getSelectedIndex())
            spinnerListener.setEnabled(true)

            // Positions are updated only after the fields are filled, so an event during filling
            // cannot reach the new row while listeners are off.
            customListener.setPosition(currentLinkPosition)
            urlListener.setPosition(currentLinkPosition)
            spinnerListener.setPosition(currentLinkPosition)

            val textInputLayout: TextInputLayout = itemView.findViewById(R.id.button_custom_title)
            spinnerListener.setLayout(textInputLayout)
        }
    }

    /**
     * TextWatcher that copies the edited text into the row at position. URL writes customUrl and
     * CUSTOM writes customTitle.
     */
    class LinkTextWatcher(
        private val data: List<LinkEditState>,
        private val type: LinkType)
            : TextWatcher {

        private var enabled = true
        private var position: Int = 0

        enum class LinkType {
            URL, CUSTOM
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
            if (!this.enabled) {
                return
            }
            if (type == LinkType.URL) {
                data[this.position].setCustomUrl(charSequence.toString())
            } else if (type == LinkType.CUSTOM) {
                data[this.position].setCustomTitle(charSequence.toString())
            }
        }

        override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) { }
        override fun afterTextChanged(s: Editable) { }
    }

    class LinkSpinnerListener(private val data: List<LinkEditState>): AdapterView.OnItemSelectedListener {
        private var enabled = true
        private var position: Int = 0
        private var layout: TextInputLayout? = null

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun setLayout(layout: TextInputLayout) {
            this.layout = layout
        }

        fun setPosition(position: Int) {
            this.position = position
        }

        override fun onItemSelected(parent: AdapterView<*>, view: View?, i: Int, l: Long) {
            // Ignore selections for a position that no longer exists
            if (this.position >= data.size) {
                return
            }


            // A selection made while rebinding only changes the view. The model and the layout
            // visibility are left as they are.
            if (enabled) {
                data[this.position].setSelectedIndex(i)
                val item = parent.getItemAtPosition(i)
                data[this.position].setDefaultUrl(item.toString())

                // Types without input hide the custom title field and clear customTitle, so no
                // stale text from an earlier type is kept.
                if (data[this.position].getTitleOptions()[i].hasInput) {
                    this.layout?.visibility = View.VISIBLE
                } else {
                    this.layout?.visibility = View.GONE
                    data[this.position].setCustomTitle("")
                }
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) { }
    }
}
