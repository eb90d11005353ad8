package com.ralmetia.auth.models

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.ralmetia.loans.client.common.R
import com.ralmetia.nav.ListDiffCallback

/**
 * Fields, values and state are always read from the latest attempt, so the adapter keeps no copy
 * of its own.
 */
class FieldAdapter(private val context: Context,
                   private val onDone: () -> Unit):
    RecyclerView.Adapter<FormFieldViewHolder>() {
  private val inflater = LayoutInflater.from(context)
  private var highlightFirstItem = false
  private var attempt: AuthenticationAttempt? = null

  override fun onBindViewHolder(holder: FormFieldViewHolder, position: Int) {
    // A missing field makes the row bind nothing rather than throw.
    val field = this.fields?.get(position)?: return
    val value = this.values?.get(field.key)
    // With no fields the fallback size of 1 makes position 0 count as last.
    val isLast = position == (this.fields?.size ?: 1) - 1
    val highlight = position == 0 && highlightFirstItem
    // The callback writes straight into the attempt's shared values map. A null result removes the
    // key, which matches activationCode.
    holder.bind(
            field, value, isLast, highlight
    ) {
      if (it == null)
        values?.remove(field.key)
      else
        values?.put(field.key, it)
    }
  }

  /**
   * This method acts as a dispatcher for creating a viewholder that will correctly display
   * all of the various field types that we need to use within the app.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormFieldViewHolder {
    val type = AuthenticationField.FieldType.fromOrdinal(viewType)
    return when (type) {
      AuthenticationField.FieldType.RADIO ->
        FormFieldViewHolder.RadioFieldViewHolder(
            inflater.inflate(R.layout.themed_radio_group, parent, false),
            inflater
        )
      AuthenticationField.FieldType.SINGLE_CHOICE ->
        FormFieldViewHolder.SpinnerFieldViewHolder(
            inflater.inflate(R.layout.themed_spinner, parent, false)
        )
      AuthenticationField.FieldType.AGREEMENT ->
        FormFieldViewHolder.AgreementViewHolder(
            inflater.inflate(R.layout.themed_agreement, parent, false)
        )
      // TEXT, NAME, EMAIL, PHONE, EXPERT_CHOOSER, PASSWORD, INTEGER
      else ->
        FormFieldViewHolder.TextFieldViewHolder(
          inflater.inflate(R.layout.themed_edit_text, parent, false) as TextInputLayout,
          this.onDone
        )
    }
  }

  /**
   * The diff is dispatched while this.attempt still points at the old state. That is why the
   * assignment comes after it.
   */
  fun update(attempt: AuthenticationAttempt) {
    val newState = attempt.currentStateDefinition
    highlightFirstItem = newState?.showKeyboard ?: false
    val oldState = this.state
    if (oldState == null && newState != null) {
      // The first state after none is announced as a plain insertion of every row.
      notifyItemRangeInserted(0, newState.fields.size)
    } else if (oldState != null && newState != null) {
      val diffcb = ListDiffCallback(oldState.fields, newState.fields)
      val diffResults = DiffUtil.calculateDiff(diffcb)
      diffResults.dispatchUpdatesTo(this)
    }
    this.attempt = attempt
    // The full refresh also rebinds rows whose content changed but that the diff treated as the
    // same. It also covers a new attempt with no state definition.
    notifyDataSetChanged()
  }

  /**
   * An id is just the position, so it is not stable across list changes.
   */
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getItemCount(): Int {
    return this.state?.fields?.size ?: 0
  }

  // Gets the view type of a particular row this allows us to create different types of rows
  // depending upon the item at the position within our adapter when creating the row these create
  // whatever row you are going to use
  override fun getItemViewType(position: Int) = fields?.get(position)?.type?.ordinal ?: -1

  /**
   * All three read through the current attempt, so they are null until the first update.
   */
  val fields get() = this.attempt?.currentStateDefinition?.fields
  val state get() = this.attempt?.currentStateDefinition
  val values get() = this.attempt?.values
}
