/*
 * Translates page-section GraphQL fragments into BorrowerContext UI models, and builds the account
 * context from the context-picker response. The response converter dispatches each section on its
 * __typename to a matching convert overload. A ContextGroup calls the list overload for its items,
 * and that overload handles every type except ContextGroup, so groups nest only one level deep.
 * convertCheck fills an AccountContext through its builder.
 */
package com.ralmetia.activityfeed.loans

import com.ralmetia.proto.BorrowerContext as AccountContext
import com.ralmetia.auth.models.BorrowerContext
import com.apollographql.apollo.api.Response
import fragment.ContextGroup
import fragment.PropertyCard
import fragment.SmallButton
import fragment.Spacer
import fragment.Title
import unnamed.BorrowerContextCheckQuery
import unnamed.PageSectionsQuery

fun convert(model: ContextGroup): BorrowerContext {
    return BorrowerContext.GroupContext(model.title(),
            convert(model.items()))
}

fun convert(model: PropertyCard): BorrowerContext {
    return BorrowerContext.PropertyContext(model.title(),
            model.subtitle(), model.imageUrl(), model.details(), model.actionLabel(), model.link(), model.status())
}

fun convert(model: SmallButton): BorrowerContext {
    return BorrowerContext.SmallButtonContext(model.label(),
            model.iconUrl(), model.action(), model.link())
}

fun convert(model: Spacer): BorrowerContext {
    return BorrowerContext.SpacerContext(model.height())
}

fun convert(model: Title): BorrowerContext {
    return BorrowerContext.TitleContext(model.text())
}

fun convert(apolloResponse: Response<PageSectionsQuery.Data>):
        List<BorrowerContext> {
    val list = mutableListOf<BorrowerContext?>()
    // With no data, the result is an empty list.
    val items = apolloResponse.data()?.pageSections() ?: return list.filterNotNull()

    // A section whose fragment is missing is dropped by filterNotNull below
    for (item in items) {
        // A type name with no branch here is skipped without adding anything.
        when (item.__typename()) {
            "Title" -> list.add(item.fragments().title()?.let { convert(it) })
            "Spacer" -> list.add(item.fragments().spacer()?.let { convert(it) })
            "PropertyCard" -> list.add(item.fragments().propertyCard()?.let { convert(it) })
            "SmallButton" -> list.add(item.fragments().smallButton()?.let { convert(it) })
            "ContextGroup" -> list.add(item.fragments().contextGroup()?.let { convert(it) })
        }
    }
    return list.filterNotNull()
}

fun convert(items: List<ContextGroup.Item>): List<BorrowerContext> {
    val list = mutableListOf<BorrowerContext?>()
    for (item in items) {
        // There is no ContextGroup branch, so a group nested inside a group is dropped.
        when (item.__typename()) {
            "Title" -> list.add(item.fragments().title()?.let { convert(it) })
            "Spacer" -> list.add(item.fragments().spacer()?.let { convert(it) })
            "PropertyCard" -> list.add(item.fragments().propertyCard()?.let { convert(it) })
            "SmallButton" -> list.add(item.fragments().smallButton()?.let { convert(it) })
        }
    }
    return list.filterNotNull()
}

fun convertCheck(apolloResponse: Response<BorrowerContextCheckQuery.Data>):
        AccountContext? {
    // Returns null when the response has no contextPicker.
    val contextPicker = apolloResponse.data()?.contextPicker() ?: return null
    // USER is the default, kept only when neither the loan guid nor the loan application guid is
    // set.
    var contextType = AccountContext.BorrowerContextType.USER
    val loanGuid = contextPicker.loanGuid()
    val loanAppGuid = contextPicker.loanAppGuid()
    // A loan wins over a loan application; otherwise the user guid is used
    val guid: String = loanGuid?.also {
        contextType = AccountContext.BorrowerContextType.LOAN
    } ?: loanAppGuid?.also {
        contextType = AccountContext.BorrowerContextType.LOAN_APP
    } ?: contextPicker.userGuid().orEmpty()
    val context = AccountContext.newBuilder()
    context.setSideMenuTitle(contextPicker.sideMenuTitle())
    context.setSideMenuSubtitle(contextPicker.sideMenuSubtitle())
    context.setType(contextType)
    context.setGuid(guid)
    // A missing flag defaults to showing the switch-loan option.
    context.setShowSwitchLoan(contextPicker.showSwitchLoan() ?: true)

    return context.build()
}
