/*
 * Holds the parameters of one share and routes it. startShare first adjusts shareType and
 * createNew from the user's permissions. It then either opens the share sheet so the user can fill
 * in missing choices, or starts one of three activities with this request attached as the
 * "SHARE_EXTRA" parcelable. Parceling writes every field as a nullable string in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.ralmetia.sharing

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.contacts.controllers.PartnerFlowActivity
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.share.ShareSheet
import com.ralmetia.share.controllers.ChooseContactActivity
import com.ralmetia.share.controllers.ShareActivity

data class ShareRequest(
    val servicer: ContactReference? = null,
    var partner: ContactReference? = null,
    var shareType: ShareType? = null,
    var createNew: Boolean? = null,
    var email: String = "",
    var phone: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var fromNewPartnerFlow: Boolean = false,
    var isNested: Boolean = false
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every later field. A null guid gives a null reference, an unknown
     * key gives a null shareType, and a boolean is true only for the string "true".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()?.let { CREATOR.parseServicerRef(it) },
        parcel.readString()?.let { CREATOR.parsePartnerRef(it) },
        parcel.readString()?.let { CREATOR.parseShareType(it) },
        parcel.readString()?.toBoolean(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString()?.toBoolean() ?: false,
        parcel.readString()?.toBoolean() ?: false
    )

    /**
     * True when any of the four contact fields holds non-whitespace text.
     */
    private fun hasContactInfo() : Boolean {
        return (firstName.isNotBlank() || lastName.isNotBlank() || email.isNotBlank() || phone.isNotBlank())
    }

    /**
     * The permission rules run in order, so a later rule overrides an earlier one, and a PARTNER
     * share can still end up as BORROWER after createNew was forced to false.
     */
    fun startShare(activity: SNBaseActivity, permissions: UserPermissions, requestCode: Int? = null) {
        if (permissions.isAppUser() || permissions.isPartner()) {
            shareType = ShareType.BORROWER
        }

        // Without partner-creation permission, a partner share can only use an existing partner.
        if (shareType == ShareType.PARTNER && !permissions.checkPermission("allowCreatePartner")) {
            createNew = false
        }

        if (!permissions.checkPermission("user_has_cobrand")) {
            shareType = ShareType.BORROWER
        }

        // Without a known share type and create choice, let the user pick them in the share sheet
        if (shareType == null || createNew == null) {
            ShareSheet.newInstance(this).show(activity.supportFragmentManager, "SHARE_REQUEST")
            return
        }

        // Routing examples: createNew true with PARTNER opens PartnerFlowActivity. createNew false
        // with no contact info opens ChooseContactActivity, unless the caller already is that
        // activity. Every other case, such as createNew true with BORROWER, opens ShareActivity.
        val onCreatePartner = createNew == true && shareType == ShareType.PARTNER
        val onInvite = createNew == false && !hasContactInfo() && activity !is ChooseContactActivity
        val targetClass = when {
            onCreatePartner -> PartnerFlowActivity::class.java
            onInvite -> ChooseContactActivity::class.java
            else -> ShareActivity::class.java
        }
        val intent = Intent(activity, targetClass)
        intent.putExtra("SHARE_EXTRA", this)

        if (requestCode == null) {
            activity.startActivity(intent)
        } else {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    companion object CREATOR : Parcelable.Creator<ShareRequest> {
        override fun createFromParcel(parcel: Parcel): ShareRequest {
            return ShareRequest(parcel)
        }

        override fun newArray(size: Int): Array<ShareRequest?> {
            return arrayOfNulls(size)
        }

        /**
         * Both helpers wrap a guid with a fixed ContactType and return null for a null guid.
         */
        fun parseServicerRef(s: String?) : ContactReference? = s?.let { ContactReference(ContactType.SERVICER, it) }
        fun parsePartnerRef(s: String?) : ContactReference? = s?.let { ContactReference(ContactType.PARTNER, it) }
        /**
         * Matches the case-sensitive key, not serverKey.
         */
        fun parseShareType(value: String) : ShareType? = ShareType.values().find { value == it.key }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(servicer?.guid)
        parcel.writeString(partner?.guid)
        parcel.writeString(shareType?.key)
        parcel.writeString(createNew?.toString())
        parcel.writeString(email)
        parcel.writeString(phone)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(fromNewPartnerFlow.toString())
        parcel.writeString(isNested.toString())
    }

    override fun describeContents(): Int {
        return 0
    }
}
