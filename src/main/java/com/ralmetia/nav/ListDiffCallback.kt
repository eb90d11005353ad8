/*
 * Gives DiffUtil the sizes of two fixed lists and compares the items at each pair of positions
 * with equals.
 */
package com.ralmetia.nav

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback<T>(private val oldList: List<T>, private val newList: List<T>) :
	DiffUtil.Callback() {

	/**
	 * Identity is also judged by equals, so an item whose data changed counts as a removal plus an
	 * insertion rather than as a changed item.
	 */
	override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
		return areContentsTheSame(oldItemPosition, newItemPosition)
	}

	override fun getNewListSize(): Int {
		return newList.size
	}

	override fun getOldListSize(): Int {
		return oldList.size
	}

	override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
		return oldList[oldItemPosition] == newList[newItemPosition]
	}

}
