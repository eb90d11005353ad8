/*
 * Models a loan borrower parsed from a JSON object. The parser runs the first and last names
 * through sanitized and stores the four phone numbers exactly as read. The public phone properties
 * format those raw numbers on each read. toMap writes the raw values back under the parser's own
 * keys, so its map has the same shape as the JSON the parser reads.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.contacts.Contact
import com.ralmetia.util.formatPhoneNumberLocale
import com.ralmetia.common.util.getObject
import com.ralmetia.common.util.getStringValue
import com.ralmetia.common.util.sanitized
import org.json.JSONObject

data class LoanBorrower(
    val firstName: String = "",
    val lastName: String = "",
    private val unformattedPhone: String = "",
    private val unformattedHomePhone: String = "",
    private val unformattedCellPhone: String = "",
    private val unformattedWorkPhone: String = "",
    val email: String = "",
    var econsentStatus: String = "",
    val appUser: Contact? = null,
    val loanBorrowerGuid: String = "",
) {

    /**
     * Formatting runs on every access, and no formatted value is stored.
     */
    val phone: String get() = formatPhoneNumberLocale(unformattedPhone)
    val homePhone: String get() = formatPhoneNumberLocale(unformattedHomePhone)
    val cellPhone: String get() = formatPhoneNumberLocale(unformattedCellPhone)
    val workPhone: String get() = formatPhoneNumberLocale(unformattedWorkPhone)
    val guid: String get() = loanBorrowerGuid

    init {
        // The filtered result is not kept
        setOf(phone, homePhone, cellPhone, workPhone).filter { it.sanitized().isNotBlank() }
    }

    /**
     * For example, first name "Ann" with an empty last name gives "Ann " and then "Ann" after
     * trim, and two empty names give an empty string.
     */
    val fullName: String get() = "$firstName $lastName".trim()

    fun hasAppUser(): Boolean = appUser != null

    /**
     * The phone entries come from the unformatted fields, not the formatted getters, so the map
     * holds the numbers as the parser read them. appUser becomes a nested map, or null when it is
     * absent.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "first_name" to firstName,
            "last_name" to lastName,
            "phone" to unformattedPhone,
            "home_phone" to unformattedHomePhone,
            "cell_phone" to unformattedCellPhone,
            "work_phone" to unformattedWorkPhone,
            "email" to email,
            "econsent_status" to econsentStatus,
            "app_user" to appUser?.toMap(),
            "guid" to loanBorrowerGuid,
        )
    }

    companion object {
        /**
         * Only the two names are sanitized, and every other string is kept as read. The app user
         * is parsed with Contact.parser.
         */
        val parser: (JSONObject) -> LoanBorrower = {
            LoanBorrower(
                firstName = it.getStringValue(key = "first_name").sanitized(),
                lastName = it.getStringValue(key = "last_name").sanitized(),
                unformattedPhone = it.getStringValue(key = "phone"),
                unformattedHomePhone = it.getStringValue(key = "home_phone"),
                unformattedCellPhone = it.getStringValue(key = "cell_phone"),
                unformattedWorkPhone = it.getStringValue(key = "work_phone"),
                email = it.getStringValue(key = "email"),
                econsentStatus = it.getStringValue(key = "econsent_status"),
                appUser = it.getObject(key = "app_user", parser = Contact.parser),
                loanBorrowerGuid = it.getStringValue(key = "guid"),
            )
        }
    }
}
