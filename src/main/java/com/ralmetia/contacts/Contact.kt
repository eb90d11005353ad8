/*
 * Models contacts of several kinds and moves them between query nodes, JSON objects and key/value
 * maps. Contact is the general row: it derives its shown name, phone list and sort fallback from
 * its constructor fields, flattens itself through toMap and toJsonString, and DividerContact
 * subclasses it to mark the head of each type's group. Servicer, PartnerContact, ProspectContact,
 * BorrowerContact and PhoneContact have nested mapper classes that take a nullable query node or a
 * JSONObject and fill each field, putting blanks or fixed defaults where a value is missing.
 * PartnerContact and PhoneContact flatten back into maps through toMap, which PartnerToMap and
 * PhoneContactToMap wrap as function objects.
 */
package com.ralmetia.contacts

import android.net.Uri
import com.ralmetia.h.converters.toJSON
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanAppInfo
import com.ralmetia.loans.client.model.LoanBorrower
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.util.DateUtils
import com.ralmetia.util.JsonUtils
import org.json.JSONObject
import unnamed.PartnerLinksQuery
import unnamed.PartnerContactsQuery as PartnerQuery
import unnamed.ProspectContactsQuery as ProspectQuery
import unnamed.ServicerContactsQuery as ServicerQuery

/**
 * Constructor fields default to blanks, empty lists and false, so a Contact can be built from
 * whatever a source has; reference defaults to an APP_USER reference. Only name, lastName, email
 * and phone can change after construction.
 */
open class Contact(
        open val reference: ContactReference = ContactReference(ContactType.APP_USER),
        val profileImgUrl: String = "",
        var name: String = "",
        var lastName: String = "",
        val unformattedPhone: String = "",
        var email: String = "",
        val title: String = "",
        val lastActivityAt: String = "",
        var phone: String = "",
        val cellPhone: String = "",
        val workPhone: String = "",
        val homePhone: String = "",
        val partner: ContactReference? = null,
        val servicer: ContactReference? = null,
        val loanRef: LoanId? = null,
        val loanAppRef: LoanId? = null,
        val allowLoanAppAccess: Boolean = false,
        val loanDocs: List<LoanDoc> = emptyList(),
        val loans: List<AbstractLoan> = emptyList(),
        val loanApps: List<LoanAppInfo> = emptyList(),
        val isActive: Boolean = false
) {

        /**
         * Some sources put the full name in name; the last name is then dropped from it.
         */
        var firstName: String
                get() = name.removeSuffix(lastName).trim()
                set(value) { name = value }

        /**
         * firstName already strips lastName off the end of name, so name "Ana Ruiz" with lastName
         * "Ruiz" gives firstName "Ana" and displayName "Ana Ruiz"; trim drops the joining space
         * when either part is blank, and two blank names give "".
         */
        val displayName: String
                get() = "$firstName $lastName".trim()

        /**
         * Function forms of displayName and reference that return the same values as the
         * properties.
         */
        fun displayName(): String = displayName

        fun reference(): ContactReference = reference

        // Other names callers give this contact's reference and name.
        fun id(): ContactReference = reference
        /**
         * contactId and details return reference unchanged; link and contactInfo do too, and
         * although typed nullable they never yield null, because reference is non-null.
         */
        val contactId: ContactReference get() = reference
        val details: ContactReference get() = reference
        val link: ContactReference? get() = reference
        val contactInfo: ContactReference? get() = reference
        /**
         * JvmName makes the Java getter fullNameOf rather than getFullName; the value is
         * displayName.
         */
        @get:JvmName("fullNameOf") val fullName: String get() = displayName
        /**
         * Another name for loanAppRef, null whenever loanAppRef is.
         */
        val loanAppID: LoanId? get() = loanAppRef

        val imageUrl: String
                get() = profileImgUrl

        // Last fallback for a contact's sort letter, after the names and email.
        val secondaryName: String
                get() = company

        /**
         * Order is cell, work, home with blanks dropped and repeats removed, so cell "555", work
         * "" and home "555" give ["555"]; phone and unformattedPhone are not included.
         */
        val phoneNumbers: List<String>
                get() = listOf(cellPhone, workPhone, homePhone).filter { it.isNotBlank() }.distinct()

        /**
         * DividerContact overrides this to true; toJsonString writes the value under is_divider.
         */
        open val isDivider: Boolean
                get() = false

        // Settings of a partner being created in the share flow; notifications default to on, as
        // for partners read from JSON.
        var company: String = ""
        /**
         * These settings are not constructor parameters, so they start at the defaults shown and
         * are set afterwards; none of them is written by toMap or toJsonString.
         */
        var loanOfficerId: String = ""
        /**
         * Starts false, unlike the four notification flags that follow.
         */
        var isShowPartnerFirst: Boolean = false
        var emailAboutInstall: Boolean = true
        var emailAboutMilestone: Boolean = true
        var notifyAboutMilestone: Boolean = true
        var notifyAboutDocument: Boolean = true

        // Exact match against any stored number, as narrowed by the repository's like query.
        fun hasPhoneNumber(number: String): Boolean =
                listOf(phone, unformattedPhone, cellPhone, workPhone, homePhone).any { it.isNotBlank() && it == number }

        // Keys are the ones read back by parser (LoanUserFromJson).
        open fun toMap(): Map<String, Any> = mapOf(
                "guid" to reference.guid,
                "id" to reference.label,
                "profile_img_url" to profileImgUrl,
                "name" to name,
                "last_name" to lastName,
                "unformatted_phone" to unformattedPhone,
                "email" to email,
                "title" to title,
                "last_activity_at" to lastActivityAt,
                "phone" to phone,
                "cell_phone" to cellPhone,
                "work_phone" to workPhone,
                "home_phone" to homePhone,
                "partner_guid" to (partner?.guid ?: ""),
                "servicer_guid" to (servicer?.guid ?: ""),
                "loan_guid" to (loanRef?.guid ?: ""),
                "loan_app_guid" to (loanAppRef?.guid ?: ""),
                "allow_loan_app_access" to allowLoanAppAccess,
                "loan_docs" to loanDocs.map { it.toMap() },
                "loans" to loans.map { it.serializedMap },
                "loan_apps" to loanApps.map { it.toMap() }
        )

        // ContactSerializer reads contact_type and is_divider back before choosing a factory.
        fun toJsonString(): String =
                (toMap() + ("contact_type" to reference.contactType.key) + ("is_divider" to isDivider)).toJSON()

        /**
         * Placeholder row that starts the group of contacts of one type; its title, the header row's
         * words, names the type as the contact lists' tabs do.
         */
        class DividerContact(type: ContactType) : Contact(ContactReference(type), title = when (type) {
                // The when has no else branch, so adding a ContactType value stops this from
                // compiling until it gets a header word.
                ContactType.SERVICER -> "Loan officers"
                ContactType.PARTNER -> "Partners"
                ContactType.APP_USER -> "Clients"
                ContactType.BORROWER -> "Borrowers"
                ContactType.PHONE_CONTACT -> "Phone contacts"
                ContactType.PROSPECT -> "Prospects"
                // EXTERNAL and HERMES share one header word.
                ContactType.EXTERNAL, ContactType.HERMES -> "Other"
        }) {
                // Fixed true so toJsonString marks the row with is_divider and readers can tell a
                // header from a real contact.
                override val isDivider: Boolean
                        get() = true
        }

        // The names callers use for the contact kinds written beside this class.
        typealias Contact = com.ralmetia.contacts.Contact
        /**
         * AppUser and Contact both name this same Contact class.
         */
        typealias AppUser = com.ralmetia.contacts.Contact
        /**
         * Partner and Contact3 both name PartnerUser, not the PartnerContact class nested here.
         */
        typealias Partner = PartnerUser
        typealias Contact3 = PartnerUser
        /**
         * Contact4 names PhoneUser, not the nested PhoneContact class.
         */
        typealias Contact4 = PhoneUser
        typealias ContactFactory = com.ralmetia.contacts.ContactFactory
        /**
         * Borrower names the nested BorrowerContact class.
         */
        typealias Borrower = BorrowerContact

        companion object {
                /**
                 * converter is made by handing this same parser to
                 * RetrofitConverters.responseConverter, so response parsing and parser share
                 * LoanUserFromJson.
                 */
                val parser: (JSONObject) -> Contact = LoanUserFromJson
                val converter = com.ralmetia.h.converters.RetrofitConverters.responseConverter(parser)

                // Every field is kept, blank or not, so the map reads back through the matching mapper.
                fun createMapOfAllFields(vararg fields: Pair<String, Any>): Map<String, Any> = mapOf(*fields)
        }

        /**
         * A contact that can be flattened into a key/value map.
         */
        interface BaseContact {
                /**
                 * PhoneContactToMap accepts any implementation of this and returns its map
                 * unchanged.
                 */
                fun toMap(): Map<String, Any>
        }

        /**
         * A loan officer's profile held as plain immutable fields, outside the Contact hierarchy;
         * partyKey carries its SERVICER type and ids.
         */
        open class Servicer(
            open val partyKey: ContactReference,
            val id: String,
            val title: String,
            val companyName: String,
            val firstName: String,
            val lastName: String,
            val loanOfficerTitle: String,
            val phone: String,
            val unformattedMainPhone: String,
            val formattedMainPhone: String,
            val unformattedOfficePhone: String,
            val formattedOfficePhone: String,
            val email: String,
            val website: String,
            val bio: String,
            val displayShareButton: Boolean,
            val sendInstallNotifications: Boolean,
            val enrollmentStatus: String,
            val loanOfficerInitials: String
        ) {
                /**
                 * converter() returns whatever ContactNodes.servicer holds at the time of the
                 * call.
                 */
                companion object { fun converter() = ContactNodes.servicer }

                /**
                 * Accepts a null node: each field then takes its fallback, giving a Servicer with
                 * blank strings, the res:loan_officer title, displayShareButton false and
                 * sendInstallNotifications true.
                 */
                class LoanMapper: (ServicerQuery.ServicerNode?) -> Servicer {
                        override fun invoke(node: ServicerQuery.ServicerNode?): Servicer {
                                // guid falls back to "" but sourceId is passed through as it is,
                                // so it stays null when the node or its sourceId is missing.
                                val partiyKey = ContactReference(ContactType.SERVICER, node?.guid ?: "", node?.sourceId)
                                // Arguments are positional in Servicer constructor order, so their
                                // order must match it; website is always "" and displayShareButton
                                // always false here, lastName comes from nameDetails and email
                                // from contactInfo.
                                return Servicer(
                                    partiyKey,
                                    node?.id ?: "",
                                    node?.title ?: "",
                                    node?.companyName ?: "",
                                    node?.firstName ?: "",
                                    node?.nameDetails?.lastName ?: "",
                                    // A blank title falls back to the generic loan officer title
                                    node?.loanOfficerTitle?.takeIf { !it.isNullOrBlank() } ?: "res:loan_officer",
                                    node?.phone ?: "",
                                    node?.unformattedMainPhone ?: "",
                                    node?.formattedMainPhone ?: "",
                                    node?.unformattedOfficePhone ?: "",
                                    node?.formattedOfficePhone ?: "",
                                    node?.contactInfo?.email ?: "",
                                    "",
                                    node?.profile?.bio ?: "",
                                    false,
                                    node?.sendInstallNotifications ?: true,
                                    node?.profile?.enrollmentStatus ?: "",
                                    node?.loanOfficerInitials ?: ""
                                )
                        }
                }

        }

        /**
         * Unlike Servicer, PartnerContact, PhoneContact and ProspectContact, this is a Contact:
         * the borrower's first and last name, email and phone go into the Contact constructor,
         * each "" when borrower is null, and partyKey becomes the reference.
         */
        open class BorrowerContact(
            open val partyKey: ContactReference,
            val isCoBorrower: Boolean,
            val borrower: LoanBorrower?
        ) : Contact(partyKey, name = borrower?.firstName.orEmpty(), lastName = borrower?.lastName.orEmpty(), email = borrower?.email.orEmpty(), phone = borrower?.phone.orEmpty()) {
                class BorrowerMapper : (JSONObject) -> BorrowerContact {
                        override fun invoke(it: JSONObject): BorrowerContact {
                                // The reference is read under contact_guid with
                                // ContactType.BORROWER, where the partner mapper reads guid and
                                // pid.
                                val partyKey =
                                    parseContactOrDefault(
                                        it,
                                        ContactType.BORROWER,
                                        "contact_guid"
                                    )
                                // is_co_borrower reads false when absent; the borrower object goes
                                // through LoanBorrower's parser, and the nullable borrower field
                                // lets the names fall back to "".
                                return BorrowerContact(
                                    partyKey,
                                    JsonUtils.getBoolean(it, "is_co_borrower", false),
                                    JsonUtils.getObject(it, "borrower", LoanBorrower.Companion.parser)
                                )
                        }
                }

        }

        /**
         * Partner profile with address parts, notification flags, a magic link and a reference to
         * its associated servicer; PartnerJsonMapper builds it from JSON, PartnerMapper from a
         * query node.
         */
        open class PartnerContact(
            open val partyKey: ContactReference,
            val title: String,
            val name: String,
            val lastName: String,
            val phone: String,
            val unformattedPhone: String,
            val formattedOfficePhone: String,
            val unformattedOfficePhone: String,
            val email: String,
            val website: String,
            val bio: String,
            val license: String,
            val photoUrl: String,
            val headerImageUrl: String,
            val street1: String,
            val street2: String,
            val city: String,
            val state: String,
            val zip: String,
            val isPrimaryContact: Boolean,
            val shouldDisplayShareButton: Boolean,
            val magicLink: String,
            val id: String,
            val formattedAddress: String,
            val enrollmentStatus: String,
            val sendInstallNotifications: Boolean,
            val emailMilestoneProgress: Boolean,
            val pushMilestoneProgess: Boolean,
            val pushDocumentUploadNotification: Boolean,
            val associatedServicer: ContactReference,
            val companyName: String
        ) {
                /**
                 * The company name, which PartnerMapper takes from the node's servicer and
                 * PartnerJsonMapper from company_name.
                 */
                val subtitle: String
                        get() = companyName

                /**
                 * Keys mix snake_case and camelCase; the partner reference goes out as guid and
                 * pid, the servicer's as servicer_guid and servicer_id, and phone as
                 * formatted_phone, the key PartnerJsonMapper reads back into phone.
                 */
                open fun toMap(): Map<String, Any> {
                        return createMapOfAllFields(
                            "title" to title,
                            "name" to name,
                            "last_name" to lastName,
                            "formatted_phone" to phone,
                            "unformatted_phone" to unformattedPhone,
                            "unformatted_office_phone" to unformattedOfficePhone,
                            "formatted_office_phone" to formattedOfficePhone,
                            "email" to email,
                            "website" to website,
                            "bio" to bio,
                            "license" to license,
                            "profile_img_url" to photoUrl,
                            "header_img_url" to headerImageUrl,
                            "street1" to street1,
                            "street2" to street2,
                            "city" to city,
                            "state" to state,
                            "zip" to zip,
                            "primaryContact" to isPrimaryContact,
                            "guid" to partyKey.guid,
                            "pid" to partyKey.label,
                            "displayShareButton" to shouldDisplayShareButton,
                            "shortUrl" to magicLink,
                            "id" to id,
                            "formattedAddress" to formattedAddress,
                            "enrollment_status" to enrollmentStatus,
                            "send_install_notifications" to sendInstallNotifications,
                            "email_milestone_progress" to emailMilestoneProgress,
                            "push_milestone_progress" to pushMilestoneProgess,
                            "push_document_upload_notification" to pushDocumentUploadNotification,
                            "servicer_guid" to (associatedServicer.guid),
                            "servicer_id" to (associatedServicer.label),
                            "company_name" to companyName
                        )
                }


                /**
                 * A missing title becomes res:partner, missing booleans read true except
                 * primaryContact, which reads false, and the partner and servicer references are
                 * read from guid with pid and servicer_guid with servicer_id.
                 */
                class PartnerJsonMapper : (JSONObject) -> PartnerContact {
                        override fun invoke(it: JSONObject): PartnerContact {
                                // Arguments are positional in PartnerContact constructor order, so
                                // formatted_office_phone must be read before
                                // unformatted_office_phone to land in the right fields.
                                return PartnerContact(
                                    parseContactOrDefault(it, ContactType.PARTNER, "guid", "pid"),
                                    JsonUtils.getStringOrDefault(it, "title", "res:partner"),
                                    JsonUtils.getString(it, "name"),
                                    JsonUtils.getString(it, "last_name"),
                                    JsonUtils.getString(it, "formatted_phone"),
                                    JsonUtils.getString(it, "unformatted_phone"),
                                    JsonUtils.getString(it, "formatted_office_phone"),
                                    JsonUtils.getString(it, "unformatted_office_phone"),
                                    JsonUtils.getString(it, "email"),
                                    JsonUtils.getString(it, "website"),
                                    JsonUtils.getString(it, "bio"),
                                    JsonUtils.getString(it, "license"),
                                    JsonUtils.getString(it, "profile_img_url"),
                                    JsonUtils.getString(it, "header_img_url"),
                                    JsonUtils.getString(it, "street1"),
                                    JsonUtils.getString(it, "street2"),
                                    JsonUtils.getString(it, "city"),
                                    JsonUtils.getString(it, "state"),
                                    JsonUtils.getString(it, "zip"),
                                    JsonUtils.getBoolean(it, "primaryContact", false),
                                    JsonUtils.getBoolean(it, "display_share_button", true),
                                    JsonUtils.getString(it, "shortUrl"),
                                    JsonUtils.getString(it, "id"),
                                    JsonUtils.getString(it, "formattedAddress"),
                                    JsonUtils.getString(it, "enrollment_status"),
                                    JsonUtils.getBoolean(it, "send_install_notifications", true),
                                    JsonUtils.getBoolean(it, "email_milestone_progress", true),
                                    JsonUtils.getBoolean(it, "push_milestone_progress", true),
                                    JsonUtils.getBoolean(
                                        it,
                                        "push_document_upload_notification",
                                        true
                                    ),
                                    parseContactOrDefault(
                                        it,
                                        ContactType.SERVICER,
                                        "servicer_guid",
                                        "servicer_id"
                                    ),
                                    JsonUtils.getString(it, "company_name")
                                )
                        }
                }


                /**
                 * Function-object form of toMap for code that expects a (PartnerContact) -> Map
                 * function.
                 */
                class PartnerToMap : (PartnerContact) -> Map<String, Any> {
                        override fun invoke(it: PartnerContact): Map<String, Any> {
                                return it.toMap()
                        }
                }

                /**
                 * A null node gives blank strings, primaryContact false and the four notification
                 * flags true.
                 */
                class PartnerMapper : (PartnerQuery.PartnerNode?) -> PartnerContact {
                        override fun invoke(node: PartnerQuery.PartnerNode?): PartnerContact {
                                // officePhone fills both the formatted and unformatted office
                                // phone, shouldDisplayShareButton is always true, and magicLink
                                // supplies both shortUrl and id; the servicer reference falls back
                                // to "" for a missing sourceId, while the partner's own reference
                                // passes sourceId through.
                                return PartnerContact(
                                    ContactReference(ContactType.PARTNER, node?.guid ?: "", node?.sourceId),
                                    node?.title ?: "",
                                    node?.name ?: "",
                                    node?.lastName ?: "",
                                    node?.phone ?: "",
                                    node?.unformattedPhone ?: "",
                                    node?.officePhone ?: "",
                                    node?.officePhone ?: "",
                                    node?.email ?: "",
                                    node?.website ?: "",
                                    node?.bio ?: "",
                                    node?.license ?: "",
                                    node?.photoUrl ?: "",
                                    node?.headerImageUrl ?: "",
                                    node?.street1 ?: "",
                                    node?.street2 ?: "",
                                    node?.city ?: "",
                                    node?.state ?: "",
                                    node?.zip ?: "",
                                    node?.primaryContact ?: false,
                                    true,
                                    node?.magicLink?.shortUrl ?: "",
                                    node?.magicLink?.id ?: "",
                                    node?.formattedAddress ?: "",
                                    node?.enrollmentStatus ?: "",
                                    node?.sendInstallNotifications ?: true,
                                    node?.emailMilestoneProgress ?: true,
                                    node?.pushMilestoneProgress ?: true,
                                    node?.pushDocumentUploadNotification ?: true,
                                    ContactReference(
                                        ContactType.SERVICER,
                                        node?.servicer?.guid ?: "",
                                        node?.servicer?.sourceId ?: ""
                                    ),
                                    node?.servicer?.companyName ?: ""
                                )
                        }
                }

        }

        /**
         * Contact keyed by a numeric phoneContactId rather than a ContactReference, holding a
         * thumbnail Uri and lists of emails and phones.
         */
        open class PhoneContact(
            open val phoneContactId: Long,
            open val displayName: String,
            val thumbnailUri: Uri,
            val emails: List<String>,
            val phones: List<String>
        ) {
                /**
                 * thumbnailUri is stored in its string form, which PhoneContactMapper turns back
                 * into a Uri with Uri.parse; the other keys match the ones the mapper reads.
                 */
                open fun toMap(): Map<String, Any> {
                        return createMapOfAllFields(
                            "phone_contact_id" to phoneContactId,
                            "display_name" to displayName,
                            "thumbnail_url" to thumbnailUri.toString(),
                            "emails" to emails,
                            "phones" to phones
                        )
                }


                class PhoneContactMapper : (JSONObject) -> PhoneContact {
                        override fun invoke(it: JSONObject): PhoneContact {
                                // A missing phone_contact_id becomes -1; the emails and phones
                                // arrays are turned into Kotlin lists with toList.
                                return PhoneContact(
                                    JsonUtils.getLong(it, "phone_contact_id", -1),
                                    JsonUtils.getString(it, "display_name"),
                                    Uri.parse(JsonUtils.getString(it, "thumbnail_url")),
                                    JsonUtils.getStringList(it, "emails").toList(),
                                    JsonUtils.getStringList(it, "phones").toList()
                                )
                        }
                }


                /**
                 * Takes any BaseContact, not only a PhoneContact, and returns its toMap result.
                 */
                class PhoneContactToMap : (BaseContact) -> Map<String, Any> {
                        override fun invoke(it: BaseContact): Map<String, Any> {
                                return it.toMap()
                        }
                }

        }

        /**
         * Prospect profile reduced to names, email, phone, avatar, title and creation date as
         * text; three mappers build it from JSON, a partner link node or a prospect query node.
         */
        open class ProspectContact(
            open val partyKey: ContactReference,
            val firstName: String,
            val lastName: String,
            val email: String,
            val unformattedPhone: String,
            val avatarUrl: String,
            val title: String,
            val createdAt: String
        ) {

                /**
                 * firstName, lastName, email, unformattedPhone and title are read from the
                 * servicerName, servicerLastName, servicerEmail, servicerUnformattedPhone and
                 * servicerTitle keys, avatarUrl from imgUrl, and the reference from guid and sid.
                 */
                class ProspectJsonMapper : (JSONObject) -> ProspectContact {
                        override fun invoke(it: JSONObject): ProspectContact {
                                return ProspectContact(
                                    parseContactOrDefault(
                                        it,
                                        ContactType.PROSPECT,
                                        "guid",
                                        "sid"
                                    ),
                                    JsonUtils.getString(it, "servicerName"),
                                    JsonUtils.getString(it, "servicerLastName"),
                                    JsonUtils.getString(it, "servicerEmail"),
                                    JsonUtils.getString(it, "servicerUnformattedPhone"),
                                    JsonUtils.getString(it, "imgUrl"),
                                    JsonUtils.getString(it, "servicerTitle"),
                                    JsonUtils.getString(it, "createdAt")
                                )
                        }
                }

                /**
                 * Reads the prospect nested in a partner link node; avatar and title are always
                 * "", createdAt goes through DateUtils.formatDate only when present and is ""
                 * otherwise, and sourceId passes through and may be null.
                 */
                class ProspectLeadMapper : (PartnerLinksQuery.LinkNode?) -> ProspectContact {
                        override fun invoke(node: PartnerLinksQuery.LinkNode?): ProspectContact {
                                return ProspectContact(
                                    ContactReference(
                                        ContactType.PROSPECT,
                                        node?.prospect?.guid ?: "",
                                        node?.prospect?.sourceId
                                    ),
                                    node?.prospect?.firstName ?: "",
                                    node?.prospect?.lastName ?: "",
                                    node?.prospect?.email ?: "",
                                    node?.prospect?.unformattedPhone ?: "",
                                    "",
                                    "",
                                    node?.prospect?.createdAt?.let { DateUtils.formatDate(it) } ?: ""
                                )
                        }
                }

                /**
                 * converter() reads ContactNodes.prospect on each call, while fromQueryNode takes
                 * ContactNodes.prospectLink once, when the companion object is initialised.
                 */
                companion object { fun converter() = ContactNodes.prospect; val fromQueryNode = ContactNodes.prospectLink }

                /**
                 * Unlike ProspectLeadMapper, this always sets title to res:prospect, falls back to
                 * "" for sourceId, and hands createdAt to DateUtils.formatDate even when it is
                 * null.
                 */
                class ProspectMapper : (ProspectQuery.ProspectNode?) -> ProspectContact {
                        override fun invoke(node: ProspectQuery.ProspectNode?): ProspectContact {
                                return ProspectContact(
                                    ContactReference(ContactType.PROSPECT, node?.guid ?: "", node?.sourceId ?: ""),
                                    node?.firstName ?: "",
                                    node?.lastName ?: "",
                                    node?.email ?: "",
                                    node?.unformattedPhone ?: "",
                                    "",
                                    "res:prospect",
                                    DateUtils.formatDate(node?.createdAt)
                                )
                        }
                }

        }
}
