/*
 * Holds the row view in a public field so the adapter can read it while binding.
 */
package com.ralmetia.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TextViewHolder(val view: View) : RecyclerView.ViewHolder(view)
