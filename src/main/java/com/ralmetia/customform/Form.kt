/*
 * Models a multi-page form: page definitions grouped into phases, field definitions, and a mutable
 * JSON object of answers that every accessor reads and writes. Navigation hides a page when its
 * fieldId/value condition does not match the current answers, so putValue and removeValue change
 * which pages the next and previous methods land on. fromJson builds a Form from a server response
 * and keeps that whole object, so getFormJSON can send it back with updated answers. The companion
 * also wires Retrofit converters and maps answers into pricing search parameters.
 */
package com.ralmetia.customform

import com.ralmetia.h.converters.toJsonRequestConverter
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import com.ralmetia.util.MapValueParser
import com.apollographql.apollo.api.Input
import graphqltype.CashOutReason
import graphqltype.CoverageType
import graphqltype.DeliveryType
import graphqltype.LoanPurpose
import type.PricingMortechProductSearchParams as MortechPricingParams
import graphqltype.Occupancy
import graphqltype.PmiCompany
import graphqltype.Program
import graphqltype.PropertyState
import graphqltype.PropertyType
import graphqltype.VaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Converter

/**
 * Equality, hashing, page conditions and both JSON outputs all read values, the one piece of
 * mutable state.
 */
class Form(
    name: String = "",
    private val phases: List<List<FormPage>> = emptyList(),
    val fieldDefinitions: List<FieldDefinition> = emptyList(),
    val values: JSONObject = JSONObject(),
    private val formJSON: JSONObject = JSONObject(),
    val error: String = ""
) {

    /**
     * Computed once at construction from the phases list.
     */
    val phaseCount: Int = phases.size

    /**
     * Returns null for an out-of-range phase instead of throwing, and callers treat that as an
     * empty phase.
     */
    private fun getPhase(phaseIndex: Int): List<FormPage>? {
        return phases.getOrNull(phaseIndex)
    }

    /**
     * Null or blank keys are ignored, so nothing is removed for them.
     */
    fun removeValue(keyID: String?) {
        if (!keyID.isNullOrBlank()) {
            values.remove(keyID)
        }
    }

    fun validate(validator: FormFieldValidator): Boolean {
        return validator.validateAndSave(this)
    }

    fun putValues(key: String, value: Array<String>) {
        JsonUtils.putSafely(this.values, key, value)
    }

    /**
     * Null or blank keys are ignored.
     */
    fun putValue(keyID: String?, value: String?) {
        if (!keyID.isNullOrBlank()) {
            JsonUtils.putSafely(values, keyID, value)
        }
    }

    /**
     * Compares only the answers, serialized without indentation, so forms with different page
     * structures but the same values are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Form && other.values.toString(0) == values.toString(0)
    }

    /**
     * Holds only the answers under "values", unlike getFormJSON, which returns the whole loaded
     * form.
     */
    fun generateOutputJSON(): JSONObject {
        val json = JSONObject()
        JsonUtils.putSafely(json, "values", values)
        return json
    }

    /**
     * return false if unset
     *
     * @param key
     */
    fun getBoolean(key: String): Boolean {
        return JsonUtils.getBoolean(values, key, false)
    }

    /**
     * return -1 if unset
     *
     * @param key
     */
    fun getDouble(key: String): Double {
        return JsonUtils.getDouble(values, key, -1.0)
    }

    /**
     * Derived from the same serialized string as equals, so equal forms share a hash code.
     */
    override fun hashCode(): Int {
        return values.toString(0).hashCode()
    }

    /**
     * An unknown phase makes the !! throw, and a bad page index throws from the list lookup.
     */
    fun getPageDef(phaseIndex: Int,index: Int): FormPage {
        return getPhase(phaseIndex)!![index]
    }

    /**
     * Returns 0 for a phase index that does not exist.
     */
    fun getPageCount(phaseIndex: Int): Int {
        return getPhase(phaseIndex)?.size ?: 0
    }

    /**
     * return -1 if unset
     *
     * @param key
     */
    fun getInt(key: String): Int {
        return JsonUtils.getInt(values, key, -1)
    }

    fun getStringArray(key: String): Array<String> {
        return JsonUtils.getStringList(values, key).toTypedArray()
    }

    fun getString(key: String): String {

        var res = JsonUtils.getString(values, key)

        // Only for dob and year_built, slashes become dashes: "01/02/1990" is returned as
        // "01-02-1990".
        if(res.contains("/") && (key == "dob" || key == "year_built")) res = res.replace("/", "-")

        // A stored literal "null" in any case reads as an empty answer.
        return if (res.equals("null", ignoreCase = true)) "" else res
    }

    // The last definition with a matching id wins.
    fun findFieldDefinition(defID: String): FieldDefinition? {
        val defs: List<FieldDefinition> = fieldDefinitions

        var def: FieldDefinition? = null
        for (i in defs) {
            if (i.id == defID) {
                def = i
            }
        }
        return def

    }

    /**
     * True when the result lies past index. With index -1 the fallback returns 0, so this is true
     * even if no page matches.
     */
    fun hasNextValid(phaseIndex: Int, index: Int): Boolean {
        return findNextValidIndex(phaseIndex, index) > index
    }

    /**
     * Scans forward from index + 1 and returns the first page whose condition holds. Example:
     * three pages, index 0, page 1 hidden and page 2 shown, gives 2. If none is shown, index is
     * clamped into 0..size-1, which is -1 for an empty phase. An unknown phase returns index
     * unchanged.
     */
    fun findNextValidIndex(phaseIndex: Int, index: Int): Int {

        val phase = getPhase(phaseIndex)

        if (phase != null) {
            // The return inside this inline run block exits the whole method, not only the block.
            run {
                var i = index + 1
                while (i < phase.size) {
                    if (isPageValid(phase[i])) {
                        return i
                    }
                    i++
                }
            }

            return if (index < 0) {
                0
            } else if (index >= phase.size) {
                phase.size - 1
            } else {
                index
            }
        }

        return index
    }

    /**
     * A page with no fieldId is always shown, because matchesValue returns true for a blank id.
     */
    fun isPageValid(pageDef: FormPage): Boolean {
        return matchesValue(pageDef.fieldId, pageDef.value)
    }

    /**
     * A null value means the page depends on a boolean flag, which reads false when unset. A blank
     * value means the page shows only while the answer is empty. Otherwise the answer is compared
     * case-insensitively, so value "Yes" matches a stored "yes".
     */
    fun matchesValue(fieldId: String?, value: String?): Boolean {
        if (fieldId.isNullOrBlank()) {
            return true
        }
        if (value == null) {
            return getBoolean(fieldId)
        }
        if (value.isBlank()) {
            return JsonUtils.getString(values, fieldId).isBlank()
        }
        return when (findFieldDefinition(fieldId)?.type) {
            "multi_choice" -> {
                // For a multi_choice field, the page matches when any selected option equals the
                // value.
                getStringArray(fieldId).any { it.equals(value, ignoreCase = true) }
            }
            else -> {
                // Uses getString, so a stored "null" counts as empty and slash dates are already
                // converted to dashes.
                value.equals(getString(fieldId), ignoreCase = true)
            }
        }
    }

    /**
     * Mirrors findNextValidIndex in reverse. Example: index 2, page 1 hidden and page 0 shown,
     * gives 0. If no earlier page is shown, index is clamped the same way.
     */
    fun findPreviousValidIndex(phaseIndex:Int,index: Int): Int {
        val phase = getPhase(phaseIndex)

        if (phase != null) {
            run {
                var i = index - 1
                while (i >= 0) {
                    if (isPageValid(phase[i])) {
                        return i
                    }
                    i--
                }
            }

            return if (index < 0) {
                0
            } else if (index >= phase.size) {
                phase.size - 1
            } else {
                index
            }
        }

        return index
    }

    fun hasFormatType(phaseIndex: Int, index: Int): Boolean {
        val phase = getPhase(phaseIndex)
        if (phase != null) {
           // Only the page's first field id is checked. A bad page index throws from the list
           // lookup.
           val fieldId = phase[index]?.fieldIds?.firstOrNull()
           if (fieldId != null) {
               // A missing definition or a null type is not in the set, so the result is false.
               return findFieldDefinition(fieldId)?.type in FIELD_TYPES
           }
       }
       return false
    }

    fun getFormJSON(): JSONObject {
        // Writes the current answers into the stored form object itself, so the returned object is
        // the full loaded JSON with up-to-date values.
        JsonUtils.putSafely(formJSON, "values", values)
        return formJSON
    }

    companion object {

        /**
         * Reads "structure" through parsePhases, "fields" through FieldDefinition.parser, and
         * keeps the source object as formJSON for getFormJSON.
         */
        val fromJson: (JSONObject) -> Form = {

            json: JSONObject -> Form(
                JsonUtils.getString(json, "name"),
                parsePhases(JsonUtils.getJsonArray(json, "structure")),
                JsonUtils.getConvertedList(json, "fields", FieldDefinition.parser),
                JsonUtils.getJsonObject(json, "values"),
                json,
                JsonUtils.getString(json, "error")
            )
        }

        /**
         * Responses are parsed with fromJson. Request bodies come from generateOutputJSON, so only
         * the answers are sent.
         */
        val responseConverter: Converter<ResponseBody, Form> = RetrofitConverters.responseConverter(fromJson)
        val requestConverter: Converter<*, RequestBody> =
            toJsonRequestConverter(Form::generateOutputJSON)

        /**
         * Entries that are not JSON objects are dropped by mapNotNull instead of failing the
         * parse.
         */
        private val phasesParser: (JSONArray) -> List<FormPage> = {
            val parser = FormPage.parser
            (0 until it.length()).mapNotNull { index: Int ->
                (it.get(index) as? JSONObject)?.let(parser)
            }
        }

        /**
         * Text-entry field types that hasFormatType checks against.
         */
        val FIELD_TYPES = setOf(
            "currency",
            "email",
            "integer",
            "percentage",
            "phone",
            "zip",
            "ssn",
            "text"
        )

        /** Text-entry types: the first field of a page gets focus when it is one of these. */
        val autoFocusTypes = FIELD_TYPES

        // The structure is either an array of phases or a single phase of pages.
        private fun parsePhases(phases: JSONArray): List<List<FormPage>> {

            // The type of the first element picks the layout. [[p, p], [p]] gives two phases, and
            // [p, p] gives one phase of two pages. For an empty array, get(0) throws, and the
            // catch returns no phases.
            return try {
                when (phases.get(0)) {
                    is JSONArray ->
                        (0 until phases.length()).mapNotNull { index: Int ->
                            (phases.get(index) as? JSONArray)?.let(phasesParser)
                        }
                    is JSONObject -> listOf(phasesParser(phases))
                    else -> emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
        }

        /** The search parameters a Mortech product search sends for this form. */
        fun requestJson(form: Form): MortechPricingParams = form.toMortechPricingParams()

        /**
         * Every answer is read with opt. Most fields expect a string, so a missing, non-string or
         * unparseable value becomes null inside Input.optional. loanAmount is the one field given
         * directly, defaulting to 0.0. propertyZip passes the raw stored value without a cast, and
         * the boolean flags go through MapValueParser.isTruthyValue.
         */
        fun Form.toMortechPricingParams(): MortechPricingParams {

            // Alias for the companion that builds the optional inputs.
            val inputs = Input.Companion


            return MortechPricingParams(
                appraisedValue = inputs.optional((values.opt("appraisedValue") as? String)?.toDoubleOrNull()),
                loanPurpose = inputs.optional((values.opt("loanPurpose") as? String)?.let { LoanPurpose.fromString(it) }),
                cashOutReason = inputs.optional((values.opt("cashOutReason") as? String)?.let { CashOutReason.fromString(it) }),
                propertyType = inputs.optional((values.opt("propertyType") as? String)?.let { PropertyType.fromString(it) }),
                propertyState = inputs.optional((values.opt("propertyState") as? String)?.let { PropertyState.fromString(it) }),
                propertyZip = inputs.optional(values.opt("propertyZip")),
                propertyCount = inputs.optional(values.opt("propertyCount") as? String),
                loanAmount = (values.opt("loanAmount") as? String)?.toDoubleOrNull() ?: 0.0,
                downPayment = inputs.optional((values.opt("downPayment") as? String)?.toDoubleOrNull()),
                ltv = inputs.optional((values.opt("ltv") as? String)?.toDoubleOrNull()),
                cltv = inputs.optional((values.opt("cltv") as? String)?.toDoubleOrNull()),
                coverageType = inputs.optional((values.opt("coverageType") as? String)?.let { CoverageType.fromString(it) }),
                pmi = inputs.optional((values.opt("pmi") as? String)?.toDoubleOrNull()),
                firstTimeHomeBuyer = inputs.optional(MapValueParser.isTruthyValue(values.opt("firstTimeHomeBuyer"))),
                fico = inputs.optional((values.opt("fico") as? String)?.toIntOrNull()),
                ntc = inputs.optional(MapValueParser.isTruthyValue(values.opt("ntc"))),
                occupancy = inputs.optional((values.opt("occupancy") as? String)?.let { Occupancy.fromString(it)}),
                targetPrice = inputs.optional((values.opt("targetPrice") as? String)?.toIntOrNull()),
                minRate = inputs.optional((values.opt("minRate") as? String)?.toDoubleOrNull()),
                maxRate = inputs.optional((values.opt("maxRate") as? String)?.toDoubleOrNull()),
                view = inputs.optional((values.opt("view") as? String)?.toIntOrNull()),
                dtiPercent = inputs.optional((values.opt("dtiPercent") as? String)?.toDoubleOrNull()),
                lockInDays = inputs.optional((values.opt("lockInDays") as? String)?.toIntOrNull()),
                deliveryType = inputs.optional((DeliveryType.fromString(values.opt("deliveryType") as? String ?: ""))),
                waiveEscrow = inputs.optional(MapValueParser.isTruthyValue(values.opt("waiveEscrow"))),
                roundPrice = inputs.optional(MapValueParser.isTruthyValue(values.opt("roundPrice"))),
                currentMortgageBalance = inputs.optional((values.opt("currentMortgageBalance") as? String)?.toDoubleOrNull()),
                taxes = inputs.optional((values.opt("taxes") as? String)?.toDoubleOrNull()),
                insurance = inputs.optional((values.opt("insurance") as? String)?.toDoubleOrNull()),
                units = inputs.optional((values.opt("units") as? String)?.toIntOrNull()),
                pmiCompany = inputs.optional((values.opt("pmiCompany") as? String)?.let { PmiCompany.fromString(it) }),
                noMi = inputs.optional((values.opt("noMi") as? String)?.toIntOrNull()),
                financeMi = inputs.optional(MapValueParser.isTruthyValue(values.opt("financeMi"))),
                noClosingCost = inputs.optional(MapValueParser.isTruthyValue(values.opt("noClosingCost"))),
                rebateAmount = inputs.optional((values.opt("rebateAmount") as? String)?.toDoubleOrNull()),
                lienPosition = inputs.optional((values.opt("lienPosition") as? String)?.toIntOrNull()),
                vaType = inputs.optional((values.opt("vaType") as? String)?.let { VaType.fromString(it) }),
                subsequentUse = inputs.optional(MapValueParser.isTruthyValue(values.opt("subsequentUse"))),
                program = inputs.optional((values.opt("program") as? String)?.let { Program.fromString(it) }),
                includeCompliance = inputs.optional(MapValueParser.isTruthyValue(values.opt("includeCompliance"))),
                lenderPaidYsp = inputs.optional(MapValueParser.isTruthyValue(values.opt("lenderPaidYsp"))),
                ignoreProductMapping = inputs.optional(MapValueParser.isTruthyValue(values.opt("ignoreProductMapping")))
            )
        }

    }
}
