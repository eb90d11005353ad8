/*
 * Shows a loan quote as a list of products with three columns, each picked by a spinner heading.
 * onViewCreated builds one FieldAdapter per column, wires the spinners, then observes the
 * activity's quoteLiveData. Each quote it emits goes through bindToQuote, which refreshes the
 * adapters, restores the headings and installs a new QuoteAdapter. Choosing a heading writes that
 * column's field into the current quote and redraws the list.
 */
package com.ralmetia.pricing.controllers

import com.ralmetia.util.setColorFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.util.lazyColor

class OBQuoteFragment : OBBaseFragment() {

  private val mainFgColor by lazyColor(R.color.main_fg)
  private lateinit var quote: Quote
  /**
   * One adapter per column, indexed 0 to 2 to match the spinners. It must be assigned before any
   * spinner is set up or any quote is bound.
   */
  private lateinit var fieldAdapters: Array<FieldAdapter>
  private lateinit var quoteAdapter: QuoteAdapter
  /**
   * A single fade-in animator, 100 ms per added row, is reused across rebinds and restored by
   * filterProducts.
   */
  private val itemAnimator by lazy {
    jp.wasabeef.recyclerview.animators.FadeInAnimator().apply {
      setAddDuration(100L)
    }
  }

  private fun bindToQuote(quote: Quote) {
    this.quote = quote
    fieldAdapters.forEach { it.updateQuote(quote) }
    // A view made again (back from a rate's details) starts its spinners empty, so each heading is
    // set to the field that the quote shows in its column.
    listOf(R.id.ob_field_spinner1, R.id.ob_field_spinner2, R.id.ob_field_spinner3).forEachIndexed { position, id ->
      requireView().findViewById<Spinner>(id).setSelection(quote.getFieldIndex(position))
    }
    val inflater = LayoutInflater.from(getOBActivity())

    // A new adapter is built for each quote. A row event either opens the ineligible screen or
    // selects the product and scenario indices it carries.
    quoteAdapter = QuoteAdapter(inflater) { evt ->
      if (evt.toIneligible) getOBActivity().navigateToIneligible()
      else getOBActivity().selectScenario(evt.productIndex, evt.scenarioIndex)
    }

    requireView().findViewById<RecyclerView>(ViewIds.product_list).apply {
      val ctx = getOBActivity()
      val lm = LinearLayoutManager(ctx)
      lm.orientation = RecyclerView.VERTICAL
      layoutManager = lm
      quoteAdapter.updateQuote(quote, ctx.isOptimalBlue)
      adapter = quoteAdapter
      itemAnimator = this@OBQuoteFragment.itemAnimator

    }
  }

  private fun setupFieldSpinner(view: View, spinnerId: Int, fieldIndex: Int) =
      view.findViewById<Spinner>(spinnerId).apply {
        adapter = fieldAdapters[fieldIndex]
        // The listener is cleared while the initial selection is set, so that selection is not
        // handled by the listener below.
        onItemSelectedListener = null
        setSelection(fieldIndex)
        try {
          val drawWrap = background
          // The background is duplicated from its constant state before tinting, so the filter
          // lands on this spinner's own drawable. Any failure is printed and leaves the original
          // background.
          drawWrap.constantState?.let {
            val drawable = it.newDrawable()
            drawable.setColorFilter(mainFgColor, androidx.core.graphics.BlendModeCompat.SRC_ATOP)
            background = drawable
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(parent: AdapterView<*>?, view_: View?, index: Int, id: Long) {
            // Records which field this column now shows, then redraws every row, since each row's
            // value in that column changes.
            quote.setFieldIndex(fieldIndex, index)
            (requireView().findViewById<RecyclerView>(ViewIds.product_list).adapter as? QuoteAdapter)?.run {
              notifyDataSetChanged()
            }
          }

          override fun onNothingSelected(parent: AdapterView<*>?) = Unit

        }
      }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View = inflater.inflate(R.layout.ob_quote_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setHasOptionsMenu(true)
    val ctx = getOBActivity()
    ctx.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)

    // Built before the spinners and the observer, because setupFieldSpinner indexes this array and
    // bindToQuote updates every entry.
    fieldAdapters =
        arrayOf(FieldAdapter(ctx, 0), FieldAdapter(ctx, 1), FieldAdapter(ctx, 2))


    setupFieldSpinner(view, R.id.ob_field_spinner1, 0)
    setupFieldSpinner(view, R.id.ob_field_spinner2, 1)
    setupFieldSpinner(view, R.id.ob_field_spinner3, 2)
    // The observer is tied to the view lifecycle, so a recreated view receives the latest quote
    // again.
    ctx.quoteLiveData.observe(viewLifecycleOwner, Observer(::bindToQuote))
    ctx.logUtils.logEvent("ob_quote_screen_displayed")
    ctx.logUtils.logEvent("OB_pricing_results")
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {

    when (item.itemId) {

      R.id.edit_loan_details -> { // user chose the "Edit Loan Details" item
        getOBActivity().startSearch(true)
      }

      R.id.ob_quote_expand_all -> {
        val rv = requireView().findViewById<RecyclerView>(ViewIds.product_list)
        (rv.adapter as? QuoteAdapter)?.run {
          selectAllProducts()
        }
      }

      R.id.ob_quote_collapse_all -> {
        val rv = requireView().findViewById<RecyclerView>(ViewIds.product_list)
        (rv.adapter as? QuoteAdapter)?.run {
          clearSelection()
        }
      }

      else -> {
        // Not one of this menu's items.
        return false
      }
    }


    return super.onOptionsItemSelected(item)
  }

  /**
   * Called when fragment becomes visible.
   */
  override fun onResume() {
    super.onResume()
    getOBActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout)
  }

  private fun filterProducts(query: CharSequence) {
    val rv = requireView().findViewById<RecyclerView>(ViewIds.product_list)
    // The fade is dropped while the query has text. For example, "30" sets the animator to null,
    // and "" or spaces restore it. The activity does the filtering.
    rv.itemAnimator = if (query.isBlank()) itemAnimator else null
    getOBActivity().updateSearchText(query)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.ob_quote_menu, menu)

    val searchItem = menu.findItem(R.id.ob_quote_search)
    val searchView = searchItem?.actionView
    val searchPlate = searchView?.findViewById<EditText>(R.id.search_src_text)
    searchPlate?.setTextColor(Color.WHITE)
    if (searchView is SearchView) {
      // Both submit and each keystroke filter, so the list follows the text as it is typed. Null
      // text is ignored.
      searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String?): Boolean {
          query?.let { filterProducts(it) }
          return true
        }

        override fun onQueryTextChange(newText: String?): Boolean {
          newText?.let { filterProducts(it) }
          return true
        }
      })
    }

    // The edit item stays visible only when a rate can be locked and push updates are enabled.
    if (!getOBActivity().canLockRate || !getOBActivity().isPushUpdatesEnabled) {
      val editItem = menu.findItem(R.id.edit_loan_details)
      editItem?.isVisible = false
    }
  }


}
