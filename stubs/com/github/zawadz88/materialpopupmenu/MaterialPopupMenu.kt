/*
 * Stand-in for com.github.zawadz88.materialpopupmenu (material-popup-menu, not served here): the
 * popupMenu { section { item { } } } builder, shown as a platform PopupMenu anchored to a view.
 */
package com.github.zawadz88.materialpopupmenu

import android.content.Context
import android.view.View
import android.widget.PopupMenu

fun popupMenu(init: MaterialPopupMenuBuilder.() -> Unit): MaterialPopupMenu =
    MaterialPopupMenuBuilder().apply(init).build()

class MaterialPopupMenuBuilder {
    private val sections = mutableListOf<SectionHolder>()

    fun section(init: SectionHolder.() -> Unit) {
        sections += SectionHolder().apply(init)
    }

    fun build() = MaterialPopupMenu(sections.toList())

    class SectionHolder {
        var title: CharSequence? = null
        val items = mutableListOf<ItemHolder>()

        fun item(init: ItemHolder.() -> Unit) {
            items += ItemHolder().apply(init)
        }
    }

    class ItemHolder {
        var label: CharSequence? = null
        var icon: Int = 0
        var callback: () -> Unit = {}
    }
}

class MaterialPopupMenu(private val sections: List<MaterialPopupMenuBuilder.SectionHolder>) {
    /** Section titles become disabled rows above their items; picking an item runs its callback. */
    fun show(context: Context, anchor: View) {
        val popup = PopupMenu(context, anchor)
        val callbacks = mutableMapOf<Int, () -> Unit>()
        var id = 0
        sections.forEachIndexed { group, section ->
            section.title?.let { popup.menu.add(group, id++, ORDER, it).isEnabled = false }
            section.items.forEach { item ->
                val menuItem = popup.menu.add(group, id, ORDER, item.label)
                if (item.icon != 0) menuItem.setIcon(item.icon)
                callbacks[id++] = item.callback
            }
        }
        popup.setOnMenuItemClickListener { callbacks[it.itemId]?.invoke(); true }
        popup.show()
    }

    private companion object {
        const val ORDER = 0
    }
}
