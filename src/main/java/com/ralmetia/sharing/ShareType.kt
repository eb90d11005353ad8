/*
 * Each share type pairs its parcel key with a separate server key.
 */
package com.ralmetia.sharing

enum class ShareType(
    val key: String,
    val serverKey: String
) {
    PARTNER("PARTNER", "partner"),
    BORROWER("BORROWER", "app_user");
}
