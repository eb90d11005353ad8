package com.ralmetia.auth.models

import android.view.View

/**
 * One section of the borrower context picker page, as sent by the server.
 */
sealed class BorrowerContext {

    /** A collapsible header; its children are shown or hidden together. */
    class GroupContext(val title: String?, val children: List<BorrowerContext>) : BorrowerContext() {
        var isExpanded: Boolean = false
        val childViews: MutableList<View> = mutableListOf()
    }

    class PropertyContext(
        val title: String?,
        val subtitle: String?,
        val imageUrl: String?,
        val description: String?,
        val actionLabel: String?,
        val link: String?,
        val status: String?
    ) : BorrowerContext()

    class SmallButtonContext(val label: String?, val iconName: String?, val action: String?, val link: String?) :
        BorrowerContext()

    class SpacerContext(val height: Double) : BorrowerContext()

    class TitleContext(val title: String?) : BorrowerContext()
}
