/*
 * A prospect record that moves through three formats: JSON responses, Retrofit request bodies and
 * Parcels. jsonParser builds a Prospect from a JSONObject and backs the response converter. toMap
 * supplies the request converter. writeToParcel and CREATOR copy all ten constructor fields in
 * matching order. partnerGuid and sacID travel only through the parcel. loanOfficerId, declared in
 * the class body, travels through none of these paths and is also excluded from the data-class
 * equals and copy. The has* getters report which contact channels are filled.
 */
package com.ralmetia.sharing

import android.os.Parcel
import android.os.Parcelable
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class Prospect (
        val guid: String = "",
        var firstName: String = "",
        var lastName: String = "",
        var email: String = "",
        var phone: String = "",
        var sentText: Boolean = false,
        var sentEmail: Boolean = false,
        var note: String = "",
        private var partnerGuid: String = "",
        var sacID: String = ""
): Parcelable {

    // Loan officer the prospect is created for; resolved by the share flow, not parcelled.
    var loanOfficerId: String = ""

    /**
     * Blank means empty or whitespace only. For example, phone "555" with email "  " makes only
     * hasPhoneOnly true. When both are blank, all three getters are false.
     */
    val hasPhoneAndEmail
        get() = phone.isNotBlank() && email.isNotBlank()
    val hasEmailOnly
        get() = email.isNotBlank() && phone.isBlank()
    val hasPhoneOnly
        get() = phone.isNotBlank() && email.isBlank()

    /**
     * Keys use snake_case. partnerGuid, sacID and loanOfficerId are not sent.
     */
    fun toMap(): Map<String, Any> = mapOf(
            "guid" to guid,
            "first_name" to firstName,
            "last_name" to lastName,
            "email" to email,
            "phone" to phone,
            "sent_text" to sentText,
            "sent_email" to sentEmail,
            "note" to note
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        with(parcel) {
            writeString(guid)
            writeString(firstName)
            writeString(lastName)
            writeString(email)
            writeString(phone)
            // The booleans are stored as 1 or 0 and read back as != 0.
            writeInt((if (sentText) 1 else 0))
            writeInt(if (sentEmail) 1 else 0)
            writeString(note)
            writeString(partnerGuid)
            writeString(sacID)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JSON carries no partnerGuid or sacID, so parsed prospects keep "" for both.
         */
        val jsonParser: (JSONObject) -> Prospect = {
            Prospect(
                    guid = JsonUtils.getString(it, "guid"),
                    firstName = JsonUtils.getString(it, "first_name"),
                    lastName = JsonUtils.getString(it, "last_name"),
                    email = JsonUtils.getString(it, "email"),
                    phone = JsonUtils.getString(it, "phone"),
                    sentText = JsonUtils.getBoolean(it, "sent_text", false),
                    sentEmail = JsonUtils.getBoolean(it, "sent_email", false),
                    note = JsonUtils.getString(it, "note"))
        }
        /**
         * Wraps jsonParser so that a Retrofit response body becomes a Prospect.
         */
        private val jsonConverter: Converter<ResponseBody, Prospect> = RetrofitConverters.responseConverter(jsonParser)
        private val requestConverter: Converter<*, RequestBody> =
                RetrofitConverters.requestConverter { prospect: Prospect -> prospect.toMap() }

        @JvmField val CREATOR = object : Parcelable.Creator<Prospect> {
            // The read order mirrors writeToParcel. loanOfficerId is not restored, so it comes
            // back as "".
            override fun createFromParcel(parcel: Parcel) = Prospect(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
            override fun newArray(size: Int): Array<Prospect?> {
                return arrayOfNulls(size)
            }
        }
    }

}
