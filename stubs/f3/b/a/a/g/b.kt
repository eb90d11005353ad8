/*
 * Stand-in for the base class of a sticky-header RecyclerView adapter from a library that the
 * shrinker renamed to f3.b.a.a.g.b and that could not be identified (nor is one served here).
 * It keeps the renamed members LoanAdapter overrides: f = onCreateViewHolder, N = onBindViewHolder,
 * a = getItemCount, d = onCreateHeaderViewHolder, O = onBindHeaderViewHolder, j = getHeaderId.
 * The items are listed by the plain RecyclerView.Adapter; the header members are there for a
 * header decoration, which this stand-in does not draw.
 */
package f3.b.a.a.g

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class b<H : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    abstract fun f(parent: ViewGroup, viewType: Int): VH
    abstract fun N(holder: VH, position: Int)
    abstract fun a(): Int
    abstract fun d(parent: ViewGroup, viewType: Int): H
    abstract fun O(holder: H, position: Int)
    /** Items with the same id share a header. */
    abstract fun j(position: Int): Long

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = f(parent, viewType)
    override fun onBindViewHolder(holder: VH, position: Int) = N(holder, position)
    override fun getItemCount(): Int = a()
}
