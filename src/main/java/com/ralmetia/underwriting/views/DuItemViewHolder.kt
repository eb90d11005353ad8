/*
 * Binds one underwriting detail or message into a recycled list row, choosing the bind path by the
 * runtime subtype of the value passed to bindData. Each bind first resets the row's RecyclerView
 * layout params, then sets padding by kind: labeled items and messages get text-row padding, and
 * other kinds get card styling only when the row is a CardView. The when block then fills the
 * row's child views, found by ViewIds, mostly with strings passed through the base class's
 * resolveString. Branches that build children at run time clear their container before adding,
 * because a recycled row still holds the children of its previous binding.
 */
package com.ralmetia.underwriting.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import com.ralmetia.ViewIds
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.snui.widget.SNUIInput
import com.ralmetia.illustration.setThemedGraphic
import com.ralmetia.underwriting.Detail
import com.ralmetia.underwriting.DuMessage
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.loadImage
import com.ralmetia.common.util.setBottomPadding
import com.ralmetia.common.util.setEndPadding
import com.ralmetia.common.util.setStartPadding
import com.ralmetia.common.util.setTopPadding
import com.ralmetia.common.util.setVerticalPadding
import com.ralmetia.common.util.setupCard
import com.ralmetia.common.util.show

class DuItemViewHolder(view: View) : BaseItemViewHolder(view) {

    /**
     * The row must have been inflated from the layout that matches the data's subtype: most
     * branches look up children by id and set text on the result directly, so a lookup that finds
     * nothing ends in a NullPointerException.
     */
    override fun bindData(data: Any) {
        // Any value that is not a Detail is rejected before the row is touched.
        if (data !is Detail) {
            throw IllegalArgumentException("DUItemViewHolder only binds DUItem")
        }
        // Replaces the params the row was inflated with by full-width, wrap-height RecyclerView
        // params, so every bound row fills the list's width.
        this.applyLayoutParams()

        // Styling properties for items
        if (data is Detail.LabeledItem || data is DuMessage) {
            // Text rows get 16 dp on both sides and 12 dp below, converted to pixels with the
            // row's own resources.
            itemView.setStartPadding(16f.dpToPx())
            itemView.setEndPadding(16f.dpToPx())
            itemView.setBottomPadding(12f.dpToPx())
        } else {
            // For cards
            if (itemView is CardView) {
                (itemView as CardView).setupCard()
                // Card rows get 8 dp on the sides and 24 dp below after setupCard; a row of
                // another kind that is not a CardView keeps whatever padding it already had.
                itemView.setStartPadding(8f.dpToPx())
                itemView.setEndPadding(8f.dpToPx())
                itemView.setBottomPadding(24f.dpToPx())
            }
        }
        // There is no else branch, so a Detail subtype not listed here gets only the layout params
        // and padding set above.
        when (data) {
            is Detail.LabeledItem.IdentifierItem -> {
                (itemView as? SNUIInput)?.apply {
                    // Identifier rows show label and value as read-only input, keeping the input's
                    // current font and size.
                    this.label = resolveString(data.label)
                    this.text = resolveString(data.value)
                    this.setEditable(false)
                }
            }
            is Detail.LabeledItem.ValueItem -> {
                (itemView as? SNUIInput)?.apply {
                    // Value rows differ from identifier rows only in the bold condensed font and a
                    // 34 sp size converted to pixels.
                    this.label = resolveString(data.label)
                    this.text = resolveString(data.value)
                    this.typeface = R.font.barlow_condensed_bold
                    this.textSize = 34f.spToPx()
                    this.setEditable(false)
                }
            }
            is Detail.LabeledItem.NoteItem -> {
                // The note's label goes into the name view and its value into the price view.
                val labelTextView = itemView.findViewById<TextView>(ViewIds.name)
                labelTextView.text = resolveString(data.label)

                val priceTextView = itemView.findViewById<TextView>(ViewIds.price)
                priceTextView.text = resolveString(data.value)
            }
            is Detail.Recommendation -> {
                // A row without the assessment layout ends the bind here, so the vertical padding
                // at the end of this branch is not applied either.
                val referCautionLayout = itemView.findViewById<LinearLayout>(ViewIds.assessment_layout)
                        ?: return
                val assessmentIcon = referCautionLayout.findViewById<ImageView>(ViewIds.findings_graphic)
                // Only APPROVE_ELIGIBLE passes isHouse as true; every other recommendation type
                // gets the other themed graphic.
                assessmentIcon.setThemedGraphic(
                    itemView.context,
                    isHouse = data.type == Detail.Recommendation.RecommendationType.APPROVE_ELIGIBLE
                )
                when (data.type) {
                    Detail.Recommendation.RecommendationType.APPROVE_ELIGIBLE,
                    Detail.Recommendation.RecommendationType.APPROVE_INELIGIBLE -> {
                        // Approve types fill two blocks from the first and last entries of
                        // assessments and labels; with a one-entry list both blocks show that same
                        // entry, and an empty list makes first() throw NoSuchElementException.
                        val assessmentLeft =
                            referCautionLayout.findViewById<TextView>(ViewIds.first_assessment)
                        assessmentLeft.text = resolveString(data.assessments.first())

                        val assessmentLabelLeft =
                            referCautionLayout.findViewById<TextView>(ViewIds.first_assessment_label)
                        assessmentLabelLeft.text = resolveString(data.labels.first())

                        val assessmentRight =
                            referCautionLayout.findViewById<TextView>(ViewIds.second_assessment)
                        assessmentRight.text = resolveString(data.assessments.last())
                        referCautionLayout.findViewById<LinearLayout>(ViewIds.second_assessment_layout).show()

                        val assessmentLabelRight =
                            referCautionLayout.findViewById<TextView>(ViewIds.second_assessment_label)
                        assessmentLabelRight.text = resolveString(data.labels.last())
                    }
                    // These types show one assessment and hide the right-hand block; the approve
                    // branch shows that block again when a recycled view binds an approve type.
                    Detail.Recommendation.RecommendationType.REFER_WITH_CAUTION,
                    Detail.Recommendation.RecommendationType.OUT_OF_SCOPE -> {
                        // Only the first assessment and first label are read here, so any further
                        // entries in either list are not shown.
                        val assessmentLeft =
                            referCautionLayout.findViewById<TextView>(ViewIds.first_assessment)
                        assessmentLeft.text = resolveString(data.assessments.first())

                        val assessmentLabelLeft =
                            referCautionLayout.findViewById<TextView>(ViewIds.first_assessment_label)
                        assessmentLabelLeft.text = resolveString(data.labels.first())

                        val assessmentRight =
                            referCautionLayout.findViewById<LinearLayout>(ViewIds.second_assessment_layout)
                        assessmentRight.hide()
                    }
                    else -> {
                        // Other recommendation types leave the assessments unset
                    }
                }
                // Applies 16 dp above and below for every recommendation type that reaches this
                // point, including types the else branch leaves unset.
                referCautionLayout.setVerticalPadding(16f.dpToPx())
            }

            is DuMessage -> {
                // Clean up previous card in recyclers
                val previousCardLayout =
                    itemView.findViewById<LinearLayout>(ViewIds.message_view)
                // A row that lacks the message container is left with only the padding set above.
                if (previousCardLayout != null) {
                    val badgeId = ViewIds.message_badge
                    // Hiding the badge first keeps a recycled row from still showing the previous
                    // message's badge when this message has no category.
                    itemView.findViewById<ImageView>(badgeId).hide()

                    // The badge is shown and loaded from the category's badge only when the
                    // message has a category.
                    data.category?.let { category ->
                        // Show badge
                        itemView.findViewById<ImageView>(badgeId).show()
                        //Load image
                        itemView.findViewById<ImageView>(badgeId).loadImage(category.badge)
                    }

                    val messageIds = itemView.findViewById<TextView>(ViewIds.message_number)
                    // The sequence number is shown as plain decimal text.
                    messageIds.text = data.sequence.toString()

                    val messageText = itemView.findViewById<TextView>(ViewIds.message_text)
                    // The message text is set as given, without going through resolveString.
                    messageText.text = data.text
                }
            }
            is Detail.ListDetail -> {
                // Clean up previous card in recyclers
                val genericList = itemView.findViewById<LinearLayout>(ViewIds.generic_list)
                        ?: return

                // Removing the old children keeps a recycled row from stacking the previous
                // detail's rows above the new ones.
                genericList.removeAllViews()
                // Every key/value pair of every map becomes one inflated row, and a divider
                // follows each map but the last; three maps of two pairs each give six rows and
                // two dividers, eight children in all.
                data.list.forEachIndexed { index, map ->
                    for ((key, value) in map) {
                        val genericView: View = View.inflate(
                            genericList.context,
                            R.layout.du_generic_list_item, null
                        )
                        // Inflated with a null parent, the row has no layout params of its own, so
                        // full-width, wrap-height LinearLayout params are set before it is added.
                        val view = genericView.apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        }
                        // With the ?. call, an item layout lacking the key or value view just
                        // leaves that text unset instead of throwing.
                        view.findViewById<TextView>(ViewIds.generic_key)?.text = key
                        view.findViewById<TextView>(ViewIds.generic_value)?.text = value
                        genericList.addView(view)
                    }
                    // Horizontal line except after last element
                    if (index != data.list.lastIndex) {
                        // The divider is a plain view, full width and 1 dp high, drawn only by its
                        // background colour.
                        val horizontalLine = View(genericList.context)
                        horizontalLine.layoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                1f.dpToPx()
                            )
                        horizontalLine.setTopPadding(8f.dpToPx())
                        // The colour is looked up with a null theme, so it comes from the
                        // resources alone and ignores theme attributes.
                        horizontalLine.background =
                            ColorDrawable(
                                ResourcesCompat.getColor(
                                    /* res = */ horizontalLine.context.resources,
                                    /* id = */ R.color.sn_color_primary_25,
                                    /* theme = */ null
                                )
                            )
                        // The divider is added after the last row of the current map, so it
                        // separates that map from the next.
                        genericList.addView(horizontalLine)
                    }
                }
            }

            is Detail.FactorsDetail -> {
                (itemView as? LinearLayout)?.apply {
                    // Clean up previous card in recyclers
                    removeAllViews()
                    // Vertical orientation stacks one factor per line in the cleared layout.
                    orientation = LinearLayout.VERTICAL

                    // Each factor becomes its own black 16 sp TextView, prefixed by a bullet and
                    // four spaces and indented 56 dp from the start; an empty factors list leaves
                    // the layout empty.
                    data.factors.forEach { bullet ->
                        val textView = TextView(context)
                        // Plain textSize takes sp, so this follows the user's font scale, like
                        // the spToPx sizes above.
                        textView.textSize = 16f
                        textView.setTextColor(Color.BLACK)
                        textView.typeface =
                            ResourcesCompat.getFont(textView.context, R.font.barlow_medium)
                        textView.text = "•    $bullet"
                        textView.setStartPadding(56f.dpToPx())
                        addView(textView)
                    }
                }
            }
            is Detail.TableDetail -> {
                (itemView as? CardView)?.apply {
                    // Clean up previous card in recyclers
                    val tableContent = findViewById<LinearLayout>(ViewIds.du_special_codes)
                    // Clearing first keeps a recycled card from showing the previous table's rows.
                    tableContent.removeAllViews()

                    // Each entry adds one inflated row with the key in the number view and the
                    // value in the text view, plus a divider after all but the last; a three-entry
                    // table gives three rows and two dividers, in the map's iteration order.
                    data.table.onEachIndexed { index, (key, value) ->
                        findViewById<LinearLayout>(ViewIds.du_special_codes)
                            .addView(
                                View.inflate(context, R.layout.du_special_code_row, null)
                                    .apply {
                                        this.findViewById<TextView>(ViewIds.du_special_code_num).text = key
                                        this.findViewById<TextView>(ViewIds.du_special_code_text).text = value
                                    }
                            )
                        // Horizontal line except after last element
                        if (index != data.table.entries.size - 1) {
                            // The divider matches the list dividers: full width, 1 dp high,
                            // coloured by a theme-less background lookup.
                            val horizontalLine =
                                View(context).apply {
                                    layoutParams =
                                        LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            1f.dpToPx()
                                        )
                                    background =
                                        ColorDrawable(
                                            ResourcesCompat.getColor(
                                                /* res = */ this.context.resources,
                                                /* id = */ R.color.sn_color_primary_25,
                                                /* theme = */ null
                                            )
                                        )
                                }
                            findViewById<LinearLayout>(ViewIds.du_special_codes).addView(
                                horizontalLine
                            )
                        }
                    }
                }
            }
            is Detail.NamedTableDetail -> {
                (itemView as? CardView)?.apply {
                    // Clean up previous card in recyclers
                    val tableContent = findViewById<LinearLayout>(ViewIds.du_credit_report_content)
                    // Clearing first drops the previous rows; this card adds no dividers between
                    // its rows.
                    tableContent.removeAllViews()
                    val header = findViewById<TextView>(ViewIds.du_credit_report_title)
                    // The card's title comes from the detail's name as given, without going
                    // through resolveString.
                    header.text = data.name
                    // Each entry becomes one inflated key/value row, with the key shown with a
                    // trailing colon, so the key "Score" reads "Score:".
                    for ((key, value) in data.table) {
                        findViewById<LinearLayout>(ViewIds.du_credit_report_content)
                            .addView(
                                View.inflate(context, R.layout.du_key_value, null)
                                    .apply {
                                        this.findViewById<TextView>(ViewIds.key_text).text = "$key:"
                                        this.findViewById<TextView>(ViewIds.value_text).text = value
                                    }
                            )
                    }
                }
            }
            is Detail.ScoresDetail -> {
                (itemView as? CardView)?.apply {
                    // Clean up previous card in recyclers
                    val tableContent = findViewById<LinearLayout>(ViewIds.du_credit_scores_content)
                    // Clearing first drops the score views and dividers of the previous binding.
                    tableContent.removeAllViews()
                    val header = findViewById<TextView>(ViewIds.du_credit_scores_title)
                    header.text = data.name
                    // Every score view has wrap-content width and weight 1, so the scores share
                    // the row's leftover width evenly; a 1 dp by 64 dp divider goes between
                    // neighbours, so three scores give five children.
                    data.scores.onEachIndexed { index, score ->
                        findViewById<LinearLayout>(ViewIds.du_credit_scores_content)
                            .addView(
                                TextView(context)
                                    .apply {
                                        typeface = ResourcesCompat.getFont(
                                            context,
                                            R.font.barlow_condensed_bold
                                        )
                                        // Plain textSize takes sp, so scores follow the user's
                                        // font scale at 48 sp.
                                        textSize = 48f
                                        setTextColor(Color.BLACK)
                                        text = score
                                        // Centred gravity places each score in the middle of its
                                        // weighted share of the row.
                                        gravity = Gravity.CENTER
                                        layoutParams =
                                            LinearLayout.LayoutParams(
                                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT
                                            ).apply {
                                                weight = 1f
                                            }
                                    }
                            )
                        // Vertical line except after last element
                        if (index != data.scores.lastIndex) {
                            val verticalLine =
                                View(context).apply {
                                    layoutParams =
                                        LinearLayout.LayoutParams(1f.dpToPx(), 64f.dpToPx())
                                    background =
                                        ColorDrawable(
                                            ResourcesCompat.getColor(
                                                /* res = */ this.context.resources,
                                                /* id = */ R.color.sn_color_primary_25,
                                                /* theme = */ null
                                            )
                                        )
                                }
                            findViewById<LinearLayout>(ViewIds.du_credit_scores_content).addView(
                                verticalLine
                            )
                        }
                    }
                }
            }
        }
    }
}
