/*
 * Parses an app user's JSON into a Contact that links the user to a partner, a servicer, loans,
 * loan apps and loan documents. Identity comes from "guid" and "id", scalar fields are read as
 * strings by key, related contacts go through ContactParser with their own guid keys, and the
 * three lists are built by JsonUtils.getConvertedList applying each model's converter to the
 * elements under its key.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils
import com.ralmetia.contacts.Contact
import com.ralmetia.loans.client.model.Loan2
import com.ralmetia.loans.client.model.LoanAppInfo
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.parseOrNull
import com.ralmetia.loans.client.model.LoanSource
import org.json.JSONObject

internal object LoanUserFromJson : Function1<JSONObject, Contact> {
    
    override fun invoke(p1: JSONObject): Contact {
        val reference = ContactReference(ContactType.APP_USER, JsonUtils.getString(p1, "guid"), JsonUtils.getString(p1, "id"))
        val profileImgUrl = JsonUtils.getString(p1, "profile_img_url")
        val name = JsonUtils.getString(p1, "name")
        val lastName = JsonUtils.getString(p1, "last_name")
        val unformattedPhone = JsonUtils.getString(p1, "unformatted_phone")
        val email = JsonUtils.getString(p1, "email")
        val title = JsonUtils.getStringOrDefault(p1, "title", "res:client")
        val lastActivityAt = JsonUtils.getString(p1, "last_activity_at")
        val phone = JsonUtils.getString(p1, "phone")
        val cellPhone = JsonUtils.getString(p1, "cell_phone")
        val workPhone = JsonUtils.getString(p1, "work_phone")
        val homePhone = JsonUtils.getString(p1, "home_phone")
        // Partner and servicer each become a typed reference read from their own guid key.
        val partner = ContactParser.parseContact(p1, ContactType.PARTNER, "partner_guid")
        val servicer = ContactParser.parseContact(p1, ContactType.SERVICER, "servicer_guid")
        val loanRef = parseOrNull(p1, LoanSource.LOAN, "loan_guid")
        val loanAppRef = parseOrNull(p1, LoanSource.LOAN_APP, "loan_app_guid")
        // Loan app access defaults to false when the key is absent.
        val allowLoanAppAccess = JsonUtils.getBoolean(p1, "allow_loan_app_access", false)
        val loanDocs = JsonUtils.getConvertedList(p1, "loan_docs", LoanDoc.CREATOR.converter())
        val loans = JsonUtils.getConvertedList(p1, "loans", Loan2.creator.converter())
        val loanApps = JsonUtils.getConvertedList(p1, "loan_apps", LoanAppInfo.converter())
        // Twenty positional arguments; their order must match the Contact constructor exactly.
        return Contact(reference, profileImgUrl, name, lastName, unformattedPhone, email, title, lastActivityAt, phone, cellPhone, workPhone, homePhone, partner, servicer, loanRef, loanAppRef, allowLoanAppAccess, loanDocs, loans, loanApps)
    }

}
