package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class Scenario(
  val productId: String,
  private val values: Map<String, String> // key/value
) {

  fun getFieldValue(field: FormattedField) = field.formatValue(getValue(field.key))

  /**
   * @param key The value's key
   *
   * @return The value identified by key, or an empty string
   */
  fun getValue(key: String): String {
    return values[key] ?: ""
  }

  companion object {

    /**
     * Every key in the object is copied, product_id included, with &amp; decoded to &. Each value
     * goes through JsonUtils.getString, so nested values are stored as whatever string that call
     * returns.
     */
    val parser: (JSONObject) -> Scenario = { o: JSONObject ->
      val iterator = o.keys()
      val map = mutableMapOf<String, String>()
      while (iterator.hasNext()) {
        val k = iterator.next()
        val v = Regex("&amp;").replace(JsonUtils.getString(o, k), "&")
        map[k] = v
      }
      val productId = JsonUtils.getString(o, "product_id")
      Scenario(productId, map)
    }
  }
}
