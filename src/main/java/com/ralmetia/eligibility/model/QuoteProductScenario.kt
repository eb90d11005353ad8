/*
 * Bundles a quote, one of its product groups and one scenario, as Quote.getProductScenario builds
 * them, and equality and hash combine all three.
 */
package com.ralmetia.eligibility.model

class QuoteProductScenario(
  val quote: Quote,
  val product: ProductGroup,
  val scenario: Scenario
) {

  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    return other is QuoteProductScenario &&
        quote == other.quote &&
        product == other.product &&
        scenario == other.scenario
  }

  override fun hashCode(): Int {
    var result = quote.hashCode()
    result = 31 * result + product.hashCode()
    result = 31 * result + scenario.hashCode()
    return result
  }

  override fun toString(): String {
    return "QuoteProductScenario(quote=$quote, product=$product, scenario=$scenario)"
  }
}
