package com.ralmetia.resources

import com.ralmetia.R

/** The resource id classes the SNUI widgets name: the same fields as R's. */
typealias IdRes = R.id
typealias LayoutIds = R.layout
typealias DrawableRes = R.drawable
typealias ColorIds = R.color
