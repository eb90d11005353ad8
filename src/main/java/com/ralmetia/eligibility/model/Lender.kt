/*
 * Lists the two lenders, each paired with its display text.
 */
package com.ralmetia.eligibility.model

enum class Lender(val text: String) {
  MORTECH("Mortech"),
  OPTIMAL_BLUE("Optimal Blue")
}
