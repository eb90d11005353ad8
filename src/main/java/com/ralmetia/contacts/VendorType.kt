/*
 * Vendor kinds, with NOT_CONFIGURED and ERROR alone having a null label.
 */
package com.ralmetia.contacts

enum class VendorType(val label: String? = null) {
    SUREFIRE("res:surefire"),
    TOTAL_EXPERT("res:total_expert"),
    MOCK_VENDOR("res:mock_vendor"),
    NOT_CONFIGURED,
    ERROR
}
