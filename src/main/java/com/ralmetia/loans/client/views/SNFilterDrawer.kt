/*
 * Builds and runs a loan filter drawer. fetchFilters gets the filter definitions from
 * LoanFilterRepository, and buildFilterViews clears the filter layout and inflates three kinds of
 * section in turn: a fixed ascending/descending section, radio sections for the sorting options,
 * and checkbox sections for choice, folder and bool filters. Each widget click writes to the
 * repository through applyFilterSelection, or drops the key through reloadFilterKey, and both then
 * refresh the reset button and report a count to countListener. currentSource and the reset button
 * are shared state, and every rebuild resets them. Opening the drawer refreshes the reset button,
 * and closing it logs the stored selections.
 */
package com.ralmetia.loans.client.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.util.ViewInflater
import com.ralmetia.util.getOrReturnDefault
import com.ralmetia.util.handleLoadError
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.views.SNDrawerLayout
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.FilterSection
import com.ralmetia.loans.client.model.LoanFilter
import com.ralmetia.loans.client.model.LoanFiltersResponse
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import com.ralmetia.loans.client.util.LoanFilterRepository
import com.ralmetia.loans.client.util.MenuDrawableHelper

/**
 * Acts as its own DrawerListener, so the open and close callbacks below only run once a
 * constructor has registered it outside edit mode.
 */
class SNFilterDrawer : SNDrawerLayout, DrawerLayout.DrawerListener {

  /**
   * Set by injection in the constructors; in edit mode it is never set, and any access then throws
   * UninitializedPropertyAccessException.
   */
  lateinit var loanFiltersRepo: LoanFilterRepository

  /**
   * Receives the count worked out in notifyCountListener after every rebuild, selection or key
   * removal.
   */
  var countListener: ((Int) -> Unit)? = null

  /**
   * Updated on each rebuild and used as the default tab of getFilters, which the drawer callbacks
   * call without a tab.
   */
  private var currentSource = LoanSource.LOANS

  /**
   * Belongs to the first non-empty filter section of the last rebuild; it stays null if no such
   * section exists.
   */
  private var resetButton: Button? = null

  /**
   * While true, the next filter section that is inflated claims its reset button; buildFilterViews
   * sets it back to true before each rebuild.
   */
  private var resetButtonPending = true

  private fun addSortingSection(
    tab: LoanSource,
    filters: Map<String, LoanFilter>
  ) {
    val sectionLayout = ViewInflater.inflate(this, R.layout.filter_drawer_section)

    // Takes the stored ASCENDING_DESCENDING entry from filters, passing defaultSortingFilter as
    // the default and casting the result to SortFilter.
    val sortingFilter = filters.getOrReturnDefault(
      "ASCENDING_DESCENDING",
      defaultSortingFilter
    ) as LoanFilter.SortFilter
    sectionLayout.findViewById<TextView>(ViewIds.FILTER_DRAWER_SECTION_TITLE)
      .setText(R.string.loan_filters_ordering_options)

    val radioView = ViewInflater.inflate(this, R.layout.filter_drawer_segmented_item)

    val ascLabel = context.getString(R.string.ascending)
    val ascButton = createRadioButton(ascLabel)
    // Each button stores a copy of the filter with a fixed selection string, so a click overwrites
    // the one ASCENDING_DESCENDING key.
    ascButton.setOnClickListener {
      applyFilterSelection(tab, "ASCENDING_DESCENDING", sortingFilter.withSelection("Ascending"))
    }

    val descLabel = context.getString(R.string.descending)
    val descButton = createRadioButton(descLabel)
    descButton.setOnClickListener {
      applyFilterSelection(tab, "ASCENDING_DESCENDING", sortingFilter.withSelection("Descending"))
    }

    radioView.findViewById<SegmentedGroup>(ViewIds.SEGMENTED_GROUP).addView(ascButton)
    radioView.findViewById<SegmentedGroup>(ViewIds.SEGMENTED_GROUP).addView(descButton)

    sectionLayout.findViewById<LinearLayout>(ViewIds.FILTER_DRAWER_SECTION_OPTIONS).addView(radioView)

    sectionLayout.findViewById<ImageButton>(ViewIds.FILTER_CLOSE_BUTTON).visibility = View.VISIBLE
    sectionLayout.findViewById<ImageButton>(ViewIds.FILTER_CLOSE_BUTTON).setOnClickListener {
      // Closes the drawer whose view is the scroll view, so this close button and
      // closeFilterDrawer act the same.
      closeDrawer(findViewById<ScrollView>(ViewIds.SCROLL_VIEW))
    }
    // refresh the segmented group after its buttons were added
    radioView.findViewById<SegmentedGroup>(ViewIds.SEGMENTED_GROUP).refreshState()
    sectionLayout.invalidate()
    findViewById<LinearLayout>(ViewIds.FILTER_LAYOUT).addView(sectionLayout)
    // Only the exact value "Ascending" checks the ascending button; any other value, including the
    // default's "Descending", checks descending.
    if (sortingFilter.selectedValue == "Ascending") {
      ascButton.isChecked = true
    } else {
      descButton.isChecked = true
    }
    // apply the initial sorting state
    applyFilterSelection(tab, "ASCENDING_DESCENDING", sortingFilter)
  }

  private fun addFilterSections(
    filters: List<FilterSection>?,
    currentFilters: Map<String, LoanFilter>,
    tab: LoanSource
  ) = filters?.forEach {
    // Sections with no filters are skipped entirely, so they neither add a view nor claim the
    // reset button.
    if (it.filters.isEmpty()) return@forEach
    val filterTabView = ViewInflater.inflate(this, R.layout.filter_drawer_section)
    // Only the first non-empty section shows the reset button; later sections leave theirs in the
    // hidden state their layout gives them.
    if (resetButtonPending) {
      resetButtonPending = false
      resetButton = filterTabView.findViewById<Button>(ViewIds.RESET_FILTER)?.apply {
        visibility = View.VISIBLE
      }
      resetButton?.setOnClickListener {
        // The button is disabled right after the reload call, and a rebuild from fetchFilters
        // later sets its state again from the loaded filters.
        reloadIfLoaded(tab)
        resetButton?.isEnabled = false
      }
      updateResetButtonState(currentFilters)
    }
    filterTabView.findViewById<TextView>(ViewIds.FILTER_DRAWER_SECTION_TITLE).text = it.sectionTitle
    val optionLayout = filterTabView.findViewById<LinearLayout>(ViewIds.FILTER_DRAWER_SECTION_OPTIONS)
    it.filters.forEach { filter ->
      when (filter.type) {
        FILTER_TYPE_CHOICE -> {
          val choiceFilter = currentFilters.getOrReturnDefault(
            filter.key,
            filter
          ) as LoanFilter.ChoiceFilter
          // One mutable copy per filter, shared by every checkbox listener of that filter, so the
          // checks add up; for example, checking A and then B gives {A=true, B=true}.
          val choices = choiceFilter.options.toMutableMap()
          choiceFilter.choices.forEach { choice ->
            val milestoneView = ViewInflater.inflate(this, R.layout.filter_drawer_boolean_item)
            val milestoneCheckBox = milestoneView.findViewById<CheckBox>(ViewIds.BOOLEAN_ITEM_CHECKBOX)
            milestoneCheckBox.setOnClickListener {
              if (milestoneCheckBox.isChecked) {
                choices[choice] = true
              } else {
                choices.remove(choice)
              }
              // Unchecking the last box leaves the map empty, so the key is removed from the
              // repository instead of storing a filter with no options.
              if (choices.isNotEmpty()) {
                applyFilterSelection(tab, choiceFilter.key, choiceFilter.withOptions(choices))
              } else {
                reloadFilterKey(tab, choiceFilter.key)
              }
            }
            // The initial check state comes from the stored options, and a choice that is missing
            // counts as unchecked.
            milestoneCheckBox.isChecked = choiceFilter.options[choice] ?: false
            milestoneView.findViewById<TextView>(ViewIds.BOOLEAN_ITEM_TEXT).text = choice
            // A tap on the row goes through performClick, so it toggles the box and runs the
            // listener above as if the box itself were tapped.
            milestoneView.findViewById<LinearLayout>(ViewIds.BOOLEAN_ITEM_LAYOUT).setOnClickListener {
              milestoneCheckBox.performClick()
            }
            optionLayout.addView(milestoneView)
          }
        }
        FILTER_TYPE_LOAN_FOLDER -> {
          val choiceFilter = currentFilters.getOrReturnDefault(
            filter.key,
            filter
          ) as LoanFilter.FolderLoanFilter
          // Same flow as the choice case, but cast to FolderLoanFilter.
          val choices = choiceFilter.options.toMutableMap()
          choiceFilter.choices.forEach { choice ->
            val folderView = ViewInflater.inflate(this, R.layout.filter_drawer_boolean_item)
            val folderCheckBox = folderView.findViewById<CheckBox>(ViewIds.BOOLEAN_ITEM_CHECKBOX)
            folderCheckBox.setOnClickListener {
              if (folderCheckBox.isChecked) {
                choices[choice] = true
              } else {
                choices.remove(choice)
              }
              if (choices.isNotEmpty()) {
                applyFilterSelection(tab, choiceFilter.key, choiceFilter.withOptions(choices))
              } else {
                reloadFilterKey(tab, choiceFilter.key)
              }
            }
            folderCheckBox.isChecked = choiceFilter.options[choice] ?: false
            folderView.findViewById<TextView>(ViewIds.BOOLEAN_ITEM_TEXT).text = choice
            folderView.findViewById<LinearLayout>(ViewIds.BOOLEAN_ITEM_LAYOUT).setOnClickListener {
              folderCheckBox.performClick()
            }
            optionLayout.addView(folderView)
          }
        }
        FILTER_TYPE_BOOL -> {
          val boolFilter = currentFilters.getOrReturnDefault(
            filter.key,
            filter
          ) as LoanFilter.BoolLoanFilter

          val trueLabel = ViewInflater.inflate(this, R.layout.filter_drawer_boolean_item)
          val trueBox = trueLabel.findViewById<CheckBox>(ViewIds.BOOLEAN_ITEM_CHECKBOX)
          trueBox.isChecked = boolFilter.trueChecked
          // Tapping a label row clicks its box, which runs the shared boolClickListener set below.
          trueLabel.setOnClickListener { trueBox.performClick() }
          trueLabel.findViewById<TextView>(ViewIds.BOOLEAN_ITEM_TEXT).text = boolFilter.trueLabel

          val falseLabel = ViewInflater.inflate(this, R.layout.filter_drawer_boolean_item)
          val falseBox = falseLabel.findViewById<CheckBox>(ViewIds.BOOLEAN_ITEM_CHECKBOX)
          falseBox.isChecked = boolFilter.falseChecked
          falseLabel.setOnClickListener { falseBox.performClick() }
          falseLabel.findViewById<TextView>(ViewIds.BOOLEAN_ITEM_TEXT).text = boolFilter.falseLabel

          // One listener serves both boxes and reads both boxes' current states, so the stored
          // filter always reflects the pair.
          val boolClickListener = OnClickListener {
            val newFilter = boolFilter.withFlags(
              trueChecked = trueBox.isChecked,
              falseChecked = falseBox.isChecked
            )

            val checks = newFilter.trueChecked to newFilter.falseChecked
            // Only one box checked keeps the filter: (true, false) or (false, true) is stored,
            // while both checked or both unchecked removes the key, meaning no constraint.
            if (checks == (true to false) || checks == (false to true)) {
              applyFilterSelection(tab, newFilter.key, newFilter)
            } else {
              reloadFilterKey(tab, newFilter.key)
            }
          }
          trueBox.setOnClickListener(boolClickListener)
          falseBox.setOnClickListener(boolClickListener)

          optionLayout.addView(trueLabel)
          optionLayout.addView(falseLabel)
        }
      }
    }
    findViewById<LinearLayout>(ViewIds.FILTER_LAYOUT).addView(filterTabView)
  }

  private fun addRadioSections(
    filters: List<FilterSection>?,
    currentFilters: Map<String, LoanFilter>,
    tab: LoanSource
  ) = filters?.forEach {
    if (it.filters.isEmpty()) return@forEach
    // The stored filter is looked up by section key, and its own key tells which option is active.
    val currentFilter = currentFilters[it.sectionKey]
    val sectionLayout = ViewInflater.inflate(this, R.layout.filter_drawer_section)
    sectionLayout.findViewById<TextView>(ViewIds.FILTER_DRAWER_SECTION_TITLE).text = it.sectionTitle
    val radioView = ViewInflater.inflate(this, R.layout.filter_drawer_segmented_item)

    var selectedBtn: RadioButton? = null
    it.filters.forEachIndexed { loopIdx, filter ->
      filter as LoanFilter.SortFilter
      val radioButton = createRadioButton(filter.label)
      radioButton.setOnClickListener { _ ->
        applyFilterSelection(tab, it.sectionKey, filter)
      }
      // The button whose filter key matches the stored one is selected. If no option matches, for
      // example when nothing is stored, the first option is written to the repository and
      // selected, so a section is never left without a choice.
      if (currentFilter != null && currentFilter.key == filter.key) {
        selectedBtn = radioButton
      } else if (loopIdx == 0 && it.filters.none { f -> f.key == currentFilter?.key }) {
        // default initial state
        applyFilterSelection(tab, it.sectionKey, filter)
        selectedBtn = radioButton
      }

      radioView.findViewById<SegmentedGroup>(ViewIds.SEGMENTED_GROUP).addView(radioButton)
    }
    // refresh the segmented group after its buttons were added
    radioView.findViewById<SegmentedGroup>(ViewIds.SEGMENTED_GROUP).refreshState()
    sectionLayout.findViewById<LinearLayout>(ViewIds.FILTER_DRAWER_SECTION_OPTIONS).addView(radioView)
    findViewById<LinearLayout>(ViewIds.FILTER_LAYOUT).addView(sectionLayout)
    // The check is set only after all buttons are in the group and the section is attached, so the
    // selection is made among the group's finished set of buttons.
    selectedBtn?.isChecked = true
  }

  private fun createRadioButton(text: String) = RadioButton(context).apply {
    layoutParams = RadioGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    this.text = text
    // Sets the button drawable from R.color.transparent in place of the default radio indicator.
    buttonDrawable = MenuDrawableHelper.getDrawable(context, R.color.transparent)
  }

  /**
   * Logs one LOAN_FILTER_select event per stored filter, chosen by type; types not listed here,
   * such as folder filters, are not logged.
   */
  private fun logFilterSelections(filters: Map<String, LoanFilter>) = filters.toList().forEach {
    val key = it.first
    val filter = it.second
    when (filter.type) {
      "Sorting" -> {
        val bundle = Bundle()
        // For sorting entries the filter's own key is sent as the value, and the map key as the
        // key.
        bundle.putString("loan_filter_value", filter.key)
        bundle.putString("loan_filter_key", key)
        logUtils.logEventWithParams("LOAN_FILTER_select", bundle)
      }
      FILTER_TYPE_CHOICE -> {
        filter as LoanFilter.ChoiceFilter
        val bundle = Bundle()
        // putString overwrites the value, so only the last option set to true is sent; with
        // {A=true, B=true}, B is logged.
        filter.options.forEach { entry ->
          if (entry.value) bundle.putString("loan_filter_value", entry.key)
        }
        bundle.putString("loan_filter_key", key)
        logUtils.logEventWithParams("LOAN_FILTER_select", bundle)
      }
      "Bool" -> {
        filter as LoanFilter.BoolLoanFilter
        val bundle = Bundle()
        // Only trueChecked decides the suffix, so a filter with neither flag set is logged as
        // FALSE.
        if (filter.trueChecked) {
          bundle.putString("loan_filter_key", "$key:TRUE")
        } else {
          bundle.putString("loan_filter_key", "$key:FALSE")
        }
        logUtils.logEventWithParams("LOAN_FILTER_select", bundle)
      }
    }
  }

  private fun reloadIfLoaded(tab: LoanSource) {
    // Keeps only the tab's sorting and rebuilds if anything else was stored. Otherwise the reset
    // click does nothing but disable the button.
    if (loanFiltersRepo.getSortingFilters(tab) != null) {
      fetchFilters(tab)
    }
  }

  /**
   * Removes the key from the repository; on a null result the reset button and the count stay as
   * they were.
   */
  private fun reloadFilterKey(tab: LoanSource, key: String) {
    val newFilters = loanFiltersRepo.removeFilter(tab, key)
    if (newFilters != null) {
      updateResetButtonState(newFilters)
      notifyCountListener(newFilters)
    }
  }

  private fun applyFilterSelection(
    tab: LoanSource,
    key: String,
    filter: LoanFilter
  ) {
    // A non-null result is used as the tab's full filter map, which drives the reset button and
    // the count.
    val result = loanFiltersRepo.putFilter(tab, key, filter)
    if (result != null) {
      updateResetButtonState(result)
      notifyCountListener(result)
    }
  }

  private fun updateResetButtonState(filters: Map<String, LoanFilter>) {
    // Enabled when any bool filter is stored, or any choice filter has at least one option set to
    // true; sorting entries alone leave it disabled.
    resetButton?.isEnabled = filters.values.any {
      val boolOpt = it as? LoanFilter.BoolLoanFilter
      val choiceOpt = it as? LoanFilter.ChoiceFilter
      boolOpt != null || (choiceOpt != null && choiceOpt.options.values.any { value -> value })
    }
  }

  private fun buildFilterViews(
    tab: LoanSource,
    filterDefinitions: LoanFiltersResponse
  ): Map<String, LoanFilter> {
    currentSource = tab
    // Set before the sections are built, so the first filter section of this rebuild takes over
    // the reset button.
    resetButtonPending = true

    val options = filterDefinitions.getFilters(tab)
    // Snapshot of the stored filters for this tab; an empty map when the live data has no value
    // yet.
    val loadedFilters = loanFiltersRepo.getLiveFilters(tab).value ?: emptyMap()

    // Clearing first makes the rebuild replace the old sections, added in this order: fixed
    // sorting, radio sorting, then filters.
    findViewById<LinearLayout>(ViewIds.FILTER_LAYOUT).removeAllViews()
    addSortingSection(tab, loadedFilters)
    addRadioSections(options?.sortingOptions, loadedFilters, tab)
    addFilterSections(options?.filteringOptions, loadedFilters, tab)

    return loadedFilters
  }

  /**
   * Reads the current live value, which may be null, and defaults to the tab of the last rebuild.
   */
  fun getFilters(tab: LoanSource = currentSource) = loanFiltersRepo.getLiveFilters(tab).value
  fun reloadFilters(tab: LoanSource) = fetchFilters(tab)
  fun closeFilterDrawer() {
    closeDrawer(findViewById<ScrollView>(ViewIds.SCROLL_VIEW))
  }

  fun fetchFilters(tab: LoanSource) {
    // On success the views are rebuilt and the returned map drives the reset button and the count;
    // on failure the error is handled only when the context is an SNBaseActivity.
    loanFiltersRepo.getFilterDefinitions()
      .subscribe({
        val loadedFilters = buildFilterViews(tab, it)
        updateResetButtonState(loadedFilters)
        notifyCountListener(loadedFilters)
      }, {
        if (context is SNBaseActivity) {
          context.handleLoadError(logUtils, it)
        }
      })
  }

  fun notifyCountListener(filters: Map<String, LoanFilter>) {
    val listener = countListener
    if (listener != null) {
      // Each true choice option adds one, each bool filter adds one, and all other types add
      // nothing; for example, a choice with {A=true, B=false, C=true} plus one bool gives 2 + 1 =
      // 3.
      val count = filters.values.fold(0) { acc, f ->
        when (f.type) {
          FILTER_TYPE_CHOICE -> {
            f as LoanFilter.ChoiceFilter
            acc + f.options.count { e -> e.value }
          }
          FILTER_TYPE_BOOL -> acc + 1
          else -> acc
        }
      }
      listener.invoke(count)
    }
  }

  //region ctors
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    // In edit mode, injection and the listener registration are skipped, so the drawer callbacks
    // never run there.
    if (!isInEditMode) {
      GlobalApplication.appComponent.inject(this)
      this.addDrawerListener(this)
    }
  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
    context,
    attrs,
    defStyle
  ) {
    if (!isInEditMode) {
      GlobalApplication.appComponent.inject(this)
      this.addDrawerListener(this)
    }
  }
  //endregion

  override fun onDrawerStateChanged(newState: Int) {
  }

  override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
  }

  override fun onDrawerOpened(drawerView: View) {
    // Re-checks the reset button against the stored filters whenever the drawer opens, if any are
    // stored.
    getFilters()?.let { updateResetButtonState(it) }
  }

  override fun onDrawerClosed(drawerView: View) {
    // Logs the selections each time the drawer closes, if any filters are stored.
    getFilters()?.let { logFilterSelections(it) }
  }

  companion object {
    /**
     * These strings are compared with filter.type to pick the widgets, the logging and the count
     * for each filter.
     */
    private const val FILTER_TYPE_CHOICE = "Milestone"
    private const val FILTER_TYPE_BOOL = "Bool"
    private const val FILTER_TYPE_LOAN_FOLDER = "Loan Folder"

    /**
     * Passed as the default in addSortingSection when looking up the ASCENDING_DESCENDING entry.
     */
    private val defaultSortingFilter = LoanFilter.SortFilter(
      "ASCENDING_DESCENDING",
      "Sorting",
      "ASCENDING_DESCENDING",
      "Descending"
    )
  }
}
