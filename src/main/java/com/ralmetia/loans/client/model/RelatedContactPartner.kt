/*
 * Holds a loan's partner as one value that can be built from several query and mutation result
 * types and passed between screens as a Parcelable. Every companion factory hands its source's
 * guid, names, email and phone to `of`, which turns null names into empty strings. A null source
 * therefore gives an empty slot. Several getters only rename `guid` or the trimmed full name, so
 * callers using different names read the same data. The parcel holds eight strings in a fixed
 * order, and `writeToParcel` and `CREATOR` must keep that order in step.
 */
package com.ralmetia.loans.client.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.GetAssociatedPartnersQuery
import unnamed.RoughLoanQuery
import unnamed.UnlinkPartnerMutation
import unnamed.UpdatePartnerMutation

/**
 * A partner linked to a loan (buyer's agent, seller's agent or another related contact). An empty
 * instance stands for an unfilled slot. [subtitle] is set by the screen and takes no part in
 * equality, so the same person matches across lists.
 */
data class RelatedContactPartner(
    val guid: String? = null,
    val firstName: String = "",
    val lastName: String = "",
    val email: String? = null,
    val phone: String? = null,
    val workPhone: String? = null,
    val avatarUrl: String? = null
) : Parcelable {

    /**
     * Declared outside the primary constructor, so `copy()` returns an instance with `subtitle`
     * null. It does survive parceling as the last string written.
     */
    var subtitle: String? = null

    val id: String? get() = guid
    val contactGuid: String? get() = guid
    /**
     * Trimming removes the joining space when a name part is empty: "Ann" and "" give "Ann", and
     * two empty parts give "".
     */
    val name: String get() = "$firstName $lastName".trim()
    val displayName: String get() = name
    val title: String get() = name
    val imageUrl: String? get() = avatarUrl
    /** The linked agent's guid; null for an unfilled slot. */
    val agentInfo: String? get() = guid
    /**
     * Null, empty and whitespace-only guids all count as unlinked. `id`, `contactGuid` and
     * `agentInfo` still return a blank guid as it is.
     */
    val isLinked: Boolean get() = !guid.isNullOrBlank()
    val isNavigable: Boolean get() = isLinked

    fun id(): String? = guid

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here is the order `createFromParcel` reads back. `writeString` takes null, so
        // nullable fields need no marker.
        listOf(guid, firstName, lastName, email, phone, workPhone, avatarUrl, subtitle).forEach(parcel::writeString)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelatedContactPartner> {
            // Reads the same eight strings in the same order. Null first or last names become ""
            // to satisfy the non-null properties. `subtitle` is assigned in `apply`, after
            // construction, because it is not a constructor parameter.
            override fun createFromParcel(parcel: Parcel) = RelatedContactPartner(
                parcel.readString(), parcel.readString().orEmpty(), parcel.readString().orEmpty(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            ).apply { subtitle = parcel.readString() }

            override fun newArray(size: Int): Array<RelatedContactPartner?> = arrayOfNulls(size)
        }

        /**
         * No source supplies a work phone or avatar, so every factory leaves both null.
         */
        private fun of(guid: String?, firstName: String?, lastName: String?, email: String?, phone: String?) =
            RelatedContactPartner(guid, firstName.orEmpty(), lastName.orEmpty(), email, phone)

        /**
         * Each factory reads its argument with safe calls, so passing null yields all-null fields:
         * an instance whose `isLinked` is false.
         */
        fun sellersAgentFromAssociated(p: GetAssociatedPartnersQuery.SellersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun buyersAgentFromAssociated(p: GetAssociatedPartnersQuery.BuyersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun relatedFromAssociated(p: GetAssociatedPartnersQuery.RelatedContact?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun sellersAgentFromUnlink(p: UnlinkPartnerMutation.SellersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun buyersAgentFromUnlink(p: UnlinkPartnerMutation.BuyersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun relatedFromUnlink(p: UnlinkPartnerMutation.RelatedContact?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun sellersAgentFromUpdate(p: UpdatePartnerMutation.SellersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun buyersAgentFromUpdate(p: UpdatePartnerMutation.BuyersAgent?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun relatedFromUpdate(p: UpdatePartnerMutation.RelatedContact?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
        fun fromLoanAppContact(p: RoughLoanQuery.Contact?) = of(p?.guid, p?.firstName, p?.lastName, p?.email, p?.phone)
    }
}
