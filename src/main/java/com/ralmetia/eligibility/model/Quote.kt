/*
 * Holds one quote search result parsed from JSON: product groups, per-product details keyed by id,
 * formatted fields, an expand threshold and an error message. filterProducts replaces a mutable
 * visible list that getProduct, productCount and getProductScenario read, so any index passed to
 * them refers to the most recent filter. A separate mutable field order maps display positions to
 * entries in fields. The companion parser builds instances and is also wrapped as a Retrofit
 * response converter.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class Quote(
  val searchId: String = "",
  private val products: List<ProductGroup> = emptyList(),
  private val productDetails: Map<String, ProductDetails> = emptyMap(),
  val fields: List<FormattedField> = emptyList(),
  val expandThreshold: Int = 2,
  val errorMessage: String = ""
) {
  /**
   * Maps a display position to an index into fields. It starts as the identity for three
   * positions, so getField(2) needs at least three fields until the order is changed, and any
   * position above 2 throws.
   */
  private val fieldOrder = intArrayOf(0, 1, 2)
  private var visibleProducts: List<ProductGroup> = products

  /**
   * Keeps groups whose label contains the text, ignoring case, and null or blank input restores
   * the full list. For example, "fix" keeps a label "30 Year Fixed". It mutates this quote and
   * returns it for chaining.
   */
  fun filterProducts(s: CharSequence?): Quote {
    visibleProducts = if (s.isNullOrBlank()) {
      products
    } else {
      val search = s.toString().lowercase()
      products.filter { it.label.lowercase().contains(search) }
    }
    return this
  }

  fun getField(index: Int): FormattedField = fields[fieldOrder[index]]

  fun getProduct(index: Int) = visibleProducts[index]

  /**
   * Throws NullPointerException when no details exist for the key.
   */
  fun getProductDetails(key: String) = productDetails[key]!!

  fun getProductScenario(product: Int, scenario: Int): QuoteProductScenario {
    val p = getProduct(product)
    return QuoteProductScenario(
      this,
      p,
      p.getScenario(scenario)
    )
  }

  val productCount: Int get() = visibleProducts.size

  /**
   * Reads the unfiltered list, so it stays true even when a filter hides every product.
   */
  val hasProducts: Boolean get() = products.isNotEmpty()

  fun setFieldIndex(position: Int, index: Int) {
    fieldOrder[position] = index
  }

  fun getFieldIndex(position: Int) = fieldOrder[position]

  /**
   * Field order and the filtered view are left out, so two quotes compare equal across different
   * filters or field orderings.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    if (other !is Quote) return false

    return searchId == other.searchId &&
        products == other.products &&
        productDetails == other.productDetails &&
        fields == other.fields &&
        expandThreshold == other.expandThreshold &&
        errorMessage == other.errorMessage
  }

  override fun hashCode(): Int {
    var result = searchId.hashCode()
    result = 31 * result + products.hashCode()
    result = 31 * result + productDetails.hashCode()
    result = 31 * result + fields.hashCode()
    result = 31 * result + expandThreshold
    result = 31 * result + errorMessage.hashCode()
    return result
  }

  override fun toString(): String {
    return "OBQuote(searchId=$searchId, products=$products, productDetails=$productDetails, " +
        "fields=$fields, expandThreshold=$expandThreshold, errorMessage=$errorMessage)"
  }

  companion object {
    val parser: (JSONObject) -> Quote = { quoteJson: JSONObject ->
      Quote(
        searchId = JsonUtils.getString(quoteJson, "identifiers.search_id"),
        products = JsonUtils.getConvertedList(
          quoteJson,
          "products",
          ProductGroup.getParser()
        ),
        productDetails = JsonUtils.getMap(quoteJson, "product_details") { key, json ->
          ProductDetails.parser(JsonUtils.getJsonObject(json, key))
        },
        fields = JsonUtils.getConvertedList(
          quoteJson,
          "fields",
          FormattedField.getParser()
        ),
        expandThreshold = JsonUtils.getInt(quoteJson, "expand_threshold", 2),
        errorMessage = JsonUtils.getString(quoteJson, "error_message")
      )
    }

    val converter = RetrofitConverters.responseConverter(parser)
  }
}
