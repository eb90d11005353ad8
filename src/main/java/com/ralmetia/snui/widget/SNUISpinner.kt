/*
 * Shows a tap-to-open selector: tapping the component opens or closes a modal popup list of
 * caller-supplied views, and the icon switches between the expanded and collapsed drawables to
 * match. select puts a chosen view into the selection frame and records its id in selected. No
 * item click listener is set here, so callers decide when to call select and collapse. The popup's
 * dismiss listener resets the icon for every dismissal, including taps outside the modal popup.
 */
package com.ralmetia.snui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import com.ralmetia.resources.DrawableRes
import com.ralmetia.resources.IdRes
import com.ralmetia.resources.LayoutIds

class SNUISpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    init {
        // With this as the root, inflate attaches the layout and returns the spinner itself, so
        // the click listener covers the whole component.
        inflate(context, LayoutIds.spinner, this)
            .apply {
                setOnClickListener {
                    // Clicks only arrive after construction, so popupWindow is already assigned by
                    // the later init block.
                    if (popupWindow.isShowing) collapse()
                    else expand()
                }
            }
    }

    lateinit var popupWindow: ListPopupWindow

    /**
     * Holds the id passed to the last select call; it stays empty until then.
     */
    var selected: String = ""

    var adapter: SpinnerAdapter2

    init {
        popupWindow = ListPopupWindow(context)
        popupWindow.height = WRAP_CONTENT
        popupWindow.setBackgroundDrawable(context.getDrawable(DrawableRes.popupBackground))
        // A modal popup takes focus, and a touch outside it dismisses it, which triggers the
        // listener below.
        popupWindow.isModal = true
        popupWindow.setOnDismissListener {
            findViewById<ImageView>(IdRes.spinnerIcon).setImageDrawable(context.getDrawable(DrawableRes.spinnerCollapsed))
        }

        adapter = SpinnerAdapter2(context, LayoutIds.dropdownItem, arrayListOf())

        popupWindow.setAdapter(adapter)

    }

    fun collapse() {
        findViewById<ImageView>(IdRes.spinnerIcon).setImageDrawable(context.getDrawable(DrawableRes.spinnerCollapsed))
        popupWindow.dismiss()
    }

    fun expand() {
        findViewById<ImageView>(IdRes.spinnerIcon).setImageDrawable(context.getDrawable(DrawableRes.spinnerExpanded))
        popupWindow.anchorView = findViewById<LinearLayout>(IdRes.spinnerContainer)
        // ListPopupWindow offsets are in pixels, so the gap under the container is 8 pixels on
        // every screen density.
        popupWindow.verticalOffset = 8
        popupWindow.show()
    }

    /**
     * The view is shown before the id is recorded; if addView throws, selected keeps its old
     * value.
     */
    fun select(view: View, id: String) {
        setView(view)
        selected = id
    }

    /**
     * The frame holds at most one view; the view passed in must have no parent, or addView throws.
     */
    private fun setView(view: View) {
        findViewById<FrameLayout>(IdRes.spinnerSelection).removeAllViews()
        findViewById<FrameLayout>(IdRes.spinnerSelection).addView(view)
    }

    /**
     * Works the same way as the search dropdown's adapter: recycled rows are cleared and the item
     * view is moved into the row.
     */
    inner class SpinnerAdapter2(
        context: Context,
        private val layoutId: Int,
        private val items: List<View>
    ): ArrayAdapter<View>(context, layoutId, items) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, null, false)
            val linearLayout = view as LinearLayout
            linearLayout.removeAllViews()
            // An item view can only have one parent, so detach it from the row it was shown in before
            if (items[position].parent != null) (items[position].parent as ViewGroup).removeAllViews()
            linearLayout.addView(items[position])
            return linearLayout
        }

    }

    /**
     * Clears the list and refills it with the views given, so an empty list leaves the popup with
     * no rows.
     */
    fun setItems(views: List<View>) {
        adapter.clear()
        adapter.addAll(views)
        adapter.notifyDataSetChanged()
    }

}
