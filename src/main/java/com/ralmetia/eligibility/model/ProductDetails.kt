/*
 * Builds product details from a JSON object through the companion parser, keeping the label,
 * adjustments and notes for display, while identity rests on the product id alone.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ProductDetails(
  val label: String,
  private val productId: String,
  originationFees: String,
  val adjustments: List<ValueOption>,
  val notes: List<String>
) {

  /**
   * Two details are equal only when their product ids match, and label, adjustments and notes are
   * ignored, so hashCode has to stay on the id as well.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is ProductDetails) {
      return false
    }
    if (other === this) {
      return true
    }
    return other.productId == productId
  }

  override fun hashCode(): Int = productId.hashCode()

  companion object {
    // Only the HTML entity &amp; is decoded in the label; other entities are left as they stand.
    val parser: (JSONObject) -> ProductDetails = { json: JSONObject ->
      ProductDetails(
        label = JsonUtils.getString(json, "product_label").replace("&amp;", "&"),
        productId = JsonUtils.getString(json, "product_id"),
        originationFees = JsonUtils.getString(json, "origination_fees"),
        adjustments = JsonUtils.getConvertedList(json, "adjustments", ValueOption.getParser()),
        notes = JsonUtils.getStringList(json, "notes")
      )
    }
  }
}
