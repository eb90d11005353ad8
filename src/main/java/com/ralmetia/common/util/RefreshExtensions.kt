package com.ralmetia.common.util

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.util.RefreshUtils

/** RefreshUtils.setup, called on the layout itself. */
fun SwipeRefreshLayout.setup() = RefreshUtils.setup(this)
