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
        val status: String?,
        /** Open requests on this loan or application; a badge shows when above 0. */
        val alertCount: Int = 0,
        /** The badge and accent colour as "#RRGGBB", or null for none. */
        val alertColor: String? = null,
        /** The context stored when the card is picked; the default instance is the user's own context. */
        val context: com.ralmetia.proto.BorrowerContext = com.ralmetia.proto.BorrowerContext.getDefaultInstance()
    ) : BorrowerContext()

    class SmallButtonContext(val label: String?, val iconName: String?, val action: String?, val link: String?) :
        BorrowerContext()

    class SpacerContext(val height: Double) : BorrowerContext()

    class TitleContext(val title: String?) : BorrowerContext()
}
