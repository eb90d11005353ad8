/*
 * Builds a Material Snackbar with a fixed look: white text and action label, an optional leading
 * icon tinted white, one shared text size, two Barlow fonts, wider outer margins and a custom
 * background. showSnackbar returns it without showing it, so the caller must call show(). The
 * companion also exposes itself through factory and instance.
 */
package com.ralmetia.ui.dialog

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.snackbar.Snackbar
import com.ralmetia.loans.client.s__54020.R

class SnackbarHelper {

    companion object SnackbarFactory {
        /** The factory itself, for callers that name it. */
        val factory: SnackbarFactory get() = this
        /**
         * Returns the same companion object as factory.
         */
        val instance: SnackbarFactory get() = this

        /**
         * The default LENGTH_INDEFINITE keeps the bar on screen until it is dismissed in code.
         */
        fun showSnackbar(
            view: View,
            text: CharSequence,
            leftDrawable: Drawable? = null,
            dismissDurationLength: Int = Snackbar.LENGTH_INDEFINITE
        ): Snackbar {
            val snackBar = Snackbar.make(view, text, dismissDurationLength)
            val textView  = snackBar.view.findViewById<TextView>(R.id.snackbar_text)
            val actionTextView  = snackBar.view.findViewById<TextView>(R.id.snackbar_action)
            // The cast assumes the Snackbar view's parent uses margin layout params, as FrameLayout
            // and CoordinatorLayout parents do.
            val snackbarLayoutParams = snackBar.view.layoutParams as ViewGroup.MarginLayoutParams

            val snackbarTextColor = ResourcesCompat.getColor(view.context.resources, R.color.white, null)

            // The icon is tinted before it is placed left of the text.
            leftDrawable?.setTint(snackbarTextColor)
            textView.setTextColor(snackbarTextColor)
            actionTextView.setTextColor(snackbarTextColor)
            textView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null)
            textView.gravity = Gravity.CENTER_VERTICAL

            // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX to
            // avoid scaling it twice. For example, 14sp at density 2 gives 28px and is set as
            // 28px, not 28sp.
            val textSize = view.context.resources.getDimension(R.dimen.body_text_size_normal)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            actionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)

            textView.setTypeface(
                ResourcesCompat.getFont(view.context, R.font.barlow_medium)
            )

            actionTextView.setTypeface(
                ResourcesCompat.getFont(view.context, R.font.barlow_semi_bold)
            )

            // The spacing is added to the existing left, right and bottom margins, while the top
            // margin stays unchanged. For example, 0 margins with 8px spacing become 8, 0, 8, 8.
            val elementSpacingSmall = view.context.resources.getDimensionPixelSize(R.dimen.element_spacing_small)

            textView.compoundDrawablePadding = elementSpacingSmall
            snackbarLayoutParams.setMargins(snackbarLayoutParams.leftMargin + elementSpacingSmall,
                snackbarLayoutParams.topMargin,
                snackbarLayoutParams.rightMargin + elementSpacingSmall,
                snackbarLayoutParams.bottomMargin + elementSpacingSmall
            )
            snackBar.view.setPadding( 0, 0, 0, 0)
            // Assigning the edited params back requests a new layout, so the changed margins take
            // effect.
            snackBar.view.layoutParams = snackbarLayoutParams
            snackBar.view.background = view.context.getDrawable(R.drawable.sn_snackbar_background)

            return snackBar
        }
    }
}
