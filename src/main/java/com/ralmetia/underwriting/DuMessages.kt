/*
 * Groups the numbered DU messages of one findings response into four optional sections and
 * flattens them for display. The companion factory converts risks, strengths, conditions and
 * observations, in that order, through DuMessage.factory with one shared counter, so sequence
 * numbers run on across sections. buildSections and getSectionKeys both include a section exactly
 * when its list is non-null, in the same order, so their results line up.
 */
package com.ralmetia.underwriting

import app.contact.HermesResponse
import com.ralmetia.model.Holder

class DuMessages(
    private val riskAndEligibility: List<DuMessage>?,
    private val loanStrengthsWeaknesses: List<DuMessage>?,
    private val verificationAndApprovalConditions: List<DuMessage>?,
    private val observations: List<DuMessage>?
) {
    /**
     * Each message is followed directly by its own children, so [m1 with c1, c2; m2] flattens to
     * m1, c1, c2, m2; an empty but non-null list still gives a section with no details.
     */
    fun buildSections(): List<Pair<String, List<Detail>>> {
        return listOfNotNull(
            riskAndEligibility?.let { "res:du.risk_eligibility" to it.flatMap { l -> listOf(l) + (l.children ?: emptyList()) } },
            loanStrengthsWeaknesses?.let { "res:du.loan_strengths_weaknesses" to it.flatMap { l -> listOf(l) + (l.children ?: emptyList()) } },
            verificationAndApprovalConditions?.let { "res:du.verification_approval_conditions" to it.flatMap { l -> listOf(l) + (l.children ?: emptyList()) } },
            observations?.let { "res:du.observations" to it.flatMap { l -> listOf(l) + (l.children ?: emptyList()) } }
        )
    }

    fun getSectionKeys(): List<String> {
        return listOfNotNull(
            if (riskAndEligibility != null) { "res:du.risk_eligibility" } else null,
            if (loanStrengthsWeaknesses != null) { "res:du.loan_strengths_weaknesses" } else null,
            if (verificationAndApprovalConditions != null) { "res:du.verification_approval_conditions" } else null,
            if (observations != null) { "res:du.observations" } else null
        )
    }

    /**
     * Equality and the hash cover only the four lists, compared through the lists' own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DuMessages

        if (riskAndEligibility != other.riskAndEligibility) return false
        if (loanStrengthsWeaknesses != other.loanStrengthsWeaknesses) return false
        if (verificationAndApprovalConditions != other.verificationAndApprovalConditions) return false
        return observations == other.observations

    }

    override fun hashCode(): Int {
        var result = riskAndEligibility?.hashCode() ?: 0
        result = 31 * result + (loanStrengthsWeaknesses?.hashCode() ?: 0)
        result = 31 * result + (verificationAndApprovalConditions?.hashCode() ?: 0)
        result = 31 * result + (observations?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DUMessages(risksAndEligibility=$riskAndEligibility, " +
                "loanStrengthsWeakness=$loanStrengthsWeaknesses, " +
                "verificationAndApprovalCondition=$verificationAndApprovalConditions, " +
                "observations=$observations)"
    }

    companion object {
        /**
         * Null findings make all four lists null, giving no sections; two risks and one strength
         * are numbered 1, 2 and 3.
         */
        val factory = { du: HermesResponse.AusFindingsData.Findings? ->
            val num = Holder(1)
            val rs = du?.risks?.map { DuMessage.factory(it.item.message, num) }
            val ss = du?.strengths?.map { DuMessage.factory(it.item.message, num) }
            val cs = du?.conditions?.map { DuMessage.factory(it.item.message, num) }
            val os = du?.observations?.map { DuMessage.factory(it.item.message, num) }

            DuMessages(rs, ss, cs, os)
        }
    }
}
