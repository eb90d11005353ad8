/*
 * Models the displayable pieces of an underwriting result as one sealed hierarchy, so a when over
 * Detail can cover every variant. Recommendation.fromText turns free recommendation text into one
 * of four types. It pairs each type with fixed lists of assessment and label keys.
 * UnderwritingResult and UnderwritingSummary both build their recommendation through fromText.
 */
package com.ralmetia.underwriting

sealed class Detail {
    /**
     * The three item kinds share the same label plus mutable value shape, so only the subclass
     * tells them apart.
     */
    sealed class LabeledItem : Detail() {
        abstract val label: String
        class ValueItem(override val label: String, var value: String) : LabeledItem()
        class IdentifierItem(override val label: String, var value: String) : LabeledItem()
        class NoteItem(override val label: String, var value: String) : LabeledItem()
    }

    class NamedTableDetail(val name: String, val table: Map<String, String>) : Detail()
    class TableDetail(val table: Map<String, String>) : Detail()
    class ListDetail(val list: List<Map<String, String>>) : Detail()
    class FactorsDetail(val factors: List<String>) : Detail()
    class ScoresDetail(val name: String, val scores: List<String>) : Detail()

    class Recommendation(
        val type: RecommendationType,
        val assessments: List<String>,
        val labels: List<String>
    ) : Detail() {
        enum class RecommendationType {
            APPROVE_ELIGIBLE, APPROVE_INELIGIBLE, REFER_WITH_CAUTION, OUT_OF_SCOPE
        }

        companion object FACTORY {
            // Derives the recommendation type from the recommendation text
            fun fromText(recommendation: String): Recommendation {
                val lower = recommendation.lowercase()
                // The order of checks matters: any text containing "ineligible" also contains
                // "eligible", so the ineligible test must come first. For example,
                // "Approve/Ineligible" lowercases to "approve/ineligible" and yields
                // APPROVE_INELIGIBLE, while "Approve/Eligible" yields APPROVE_ELIGIBLE. Text
                // matching none of the words, including an empty string, falls to OUT_OF_SCOPE.
                return when {
                    lower.contains("ineligible") -> Recommendation(
                        RecommendationType.APPROVE_INELIGIBLE,
                        listOf("res:du.approve", "res:du.ineligible"),
                        listOf("res:du.credit_assessment", "res:du.eligibility_assessment")
                    )
                    lower.contains("eligible") -> Recommendation(
                        RecommendationType.APPROVE_ELIGIBLE,
                        listOf("res:du.approve", "res:du.eligible"),
                        listOf("res:du.credit_assessment", "res:du.eligibility_assessment")
                    )
                    lower.contains("caution") -> Recommendation(
                        RecommendationType.REFER_WITH_CAUTION,
                        listOf("res:du.refer_with_caution"), listOf("res:du.caution_label")
                    )
                    else -> return Recommendation(
                        RecommendationType.OUT_OF_SCOPE,
                        listOf("res:du.out_of_scope"),
                        listOf("res:du.out_of_scope_message")
                    )
                }
            }
        }
    }
}
