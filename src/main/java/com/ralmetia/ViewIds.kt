package com.ralmetia

/** The app's view ids, read as ViewIds.some_id; the same fields as R.id. */
typealias ViewIds = R.id
