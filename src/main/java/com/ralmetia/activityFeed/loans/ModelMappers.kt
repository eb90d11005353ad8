/*
 * Maps query result types into the app's model classes: a profile form becomes a Form, and VOA
 * data becomes a VOAResponse. On the VOA path, toVOAResponse maps each account with
 * AccountData.convert, which maps each of its transactions with TransactionData.convert. The
 * mappers hold no state, and most missing text becomes an empty string and missing lists become
 * empty lists.
 */
package com.ralmetia.activityfeed.loans

import fragment.VoaFields as VoaQueryData
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.customform.Form
import com.ralmetia.customform.FormPage
import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.model.VOAAccountTransaction
import com.ralmetia.loans.client.model.VOAResponse
import com.ralmetia.util.CurrencyUtils
import com.ralmetia.util.DateUtils
import com.ralmetia.util.EnumLookup
import com.ralmetia.util.StringUtils
import org.json.JSONObject
import java.util.Calendar
import unnamed.ProfileQuery

/**
 * Builds the Form from three parts: the pages with their field names in order, one FieldDefinition
 * per field, and a JSONObject of personal info in which every key is present, holding an empty
 * string when personalInfo or that value is null.
 */
internal fun ProfileQuery.ProfileForm.convert() = Form(
    name() ?: "",
    listOf((pages()?.map { FormPage(name = it.name() ?: "", fields = it.fieldNames()?.map { fieldName -> fieldName } ?: listOf()) } ?: listOf()).toMutableList()),
    fields().map {
        // The three rule blocks run in turn and each overwrites f, so a field with several kinds
        // of rules ends with choice over date over number rules; f stays null when it has none.
        var f: FieldDefinition? = null
        // Number rules give the bounds directly, converted with toInt() before
        // EnumLookup.unboxOrZero.
        it.numberRules()?.let { n ->
            f = FieldDefinition(
                type = n.type().rawValue(),
                name = n.name() ?: "",
                required = n.required() ?: false,
                description = n.description() ?: "",
                minValue = EnumLookup.unboxOrZero(n.minValue()?.toInt()),
                maxValue = EnumLookup.unboxOrZero(n.maxValue()?.toInt()),
                label = n.label()
            )
        }
        // Date rules keep only the calendar year of minYear and maxYear, so a bound parsed as a
        // date in 1990 yields 1990; a null at any step leaves that bound null.
        it.dateRules()?.let { c ->
            val min = c.minYear()?.let { d -> StringUtils.parseDate(d) }?.let { d -> DateUtils.toCalendar(d) }?.let { d -> d[Calendar.YEAR] }
            val max = c.maxYear()?.let { d -> StringUtils.parseDate(d) }?.let { d -> DateUtils.toCalendar(d) }?.let { d -> d[Calendar.YEAR] }
            f = FieldDefinition(
                type = c.type().rawValue(),
                name = c.name() ?: "",
                required = c.required() ?: false,
                description = c.description() ?: "",
                minValue = EnumLookup.unboxOrZero(min),
                maxValue = EnumLookup.unboxOrZero(max),
                label = c.label()
            )
        }
        // Choice rules set no bounds but carry the multiple flag instead.
        it.choiceRules()?.let { n ->
            f = FieldDefinition(
                type = n.type().rawValue(),
                name = n.name() ?: "",
                required = n.required() ?: false,
                description = n.description() ?: "",
                label = n.label(),
                multiple = n.multiple() ?: false
            )
        }
        // With no rule block present, the field's own properties give a plain definition.
        f ?: FieldDefinition(
            type = it.type().rawValue(),
            name = it.name() ?: "",
            required = it.required() ?: false,
            description = it.description() ?: "",
            label = it.label()
        )
    },
    JSONObject(
        mapOf(
            "email" to (personalInfo()?.email() ?: ""),
            "first_name" to (personalInfo()?.firstName() ?: ""),
            "last_name"  to (personalInfo()?.lastName() ?: ""),
            "ssn"  to (personalInfo()?.ssn()  ?: ""),
            "dob"  to (personalInfo()?.dob()  ?: ""),
            "street1"  to (personalInfo()?.street1()  ?: ""),
            "street2"  to (personalInfo()?.street2()  ?: ""),
            "city"  to (personalInfo()?.city()  ?: ""),
            "state"  to (personalInfo()?.state()  ?: ""),
            "zip"  to (personalInfo()?.zip()  ?: ""),
            "phone"  to (personalInfo()?.phone()  ?: "")

        )
    )
)

/**
 * Balances go through CurrencyUtils.toAmount, and a missing transaction list becomes an empty
 * list.
 */
internal fun VoaQueryData.AccountData.convert() = VOAAccount(
    name = name() ?: "",
    id = id() ?: "",
    institution = institution() ?: "",
    owner = owner() ?: "",
    number = number() ?: "",
    balance = CurrencyUtils.toAmount(balance()),
    accountError = accountError()?.rawValue(),
    availableBalance = CurrencyUtils.toAmount(availableBalance()),
    sixtyDayAverageBalance = CurrencyUtils.toAmount(sixtyDayAverageBalance()),
    nsfCount = EnumLookup.unboxOrZero(nsfCount()),
    type = type() ?: "",
    transactions = transactions()?.map { it.convert() } ?: listOf()
)

/**
 * A missing date becomes an empty string instead of reaching DateUtils.formatDate.
 */
internal fun VoaQueryData.TransactionData.convert() = VOAAccountTransaction(
    date = date()?.let { d -> DateUtils.formatDate(d) } ?: "",
    amount = CurrencyUtils.toAmount(amount()),
    description = description() ?: ""
)

/**
 * Accounts and the app user both come from report(), so a null report yields an empty account list
 * and a null appUserGuid; the other fields are copied unchanged.
 */
internal fun VoaQueryData.toVOAResponse() = VOAResponse(
    accounts = report()?.accounts()?.map { it.convert() } ?: listOf(),
    orderGuid = orderGuid(),
    appUserGuid = report()?.appUser()?.rawValue(),
    reportReadyAt = reportReadyAt(),
    reportRefreshedAt = reportRefreshedAt(),
    allowRefresh = allowRefresh(),
    refreshable = refreshable(),
    reportReady = reportReady()
)
