/*
 * Closed set of result kinds, letting a when cover every case. Two kinds carry nothing; the rest
 * carry a count, a product group or a scenario.
 */
package com.ralmetia.eligibility.model

sealed class Outcome {
    class EmptyOutcome : Outcome()
    class CancelledOutcome : Outcome()
    class CountOutcome(val count: Int) : Outcome()
    class ProductOutcome(val count: Int, val product: ProductGroup) : Outcome()
    class ScenarioOutcome(
        val position: Int,
        val quantity: Int,
        val selected: Boolean,
        val enabled: Boolean,
        val scenario: Scenario
    ) : Outcome()
}
