/*
 * Builds the property-information section of the DU findings from the optional subject-property
 * block. The companion factory lambda turns the street address, property type, unit count and
 * occupancy status into labeled identifier rows. Coded values are mapped to res: keys through the
 * private map functions, and parts lists the four rows in order. A missing block, a missing value
 * or an unrecognized code leaves only the affected row null.
 */
package com.ralmetia.underwriting.details

import app.contact.AusFindingsData
import com.ralmetia.underwriting.Detail

data class DUPropertyInformation(
    val propertyStreetAddress: Detail.LabeledItem.IdentifierItem?,
    val propertyType: Detail.LabeledItem.IdentifierItem?,
    val numberOfUnits: Detail.LabeledItem.IdentifierItem?,
    val occupancyStatus: Detail.LabeledItem.IdentifierItem?
) {

    /**
     * Always four entries, nulls included, in the same order as the constructor parameters.
     */
    val parts: List<Detail?>
        get() = listOf(
            propertyStreetAddress,
            propertyType,
            numberOfUnits,
            occupancyStatus
        )

    companion object {
        // A null subjectPropertyData still yields an instance with all four rows null; the address
        // row needs street, city, state and postal code all present, and puts the first three on
        // one comma-separated line with the postal code on the next.
        val factory: (AusFindingsData.SubjectPropertyData?) -> DUPropertyInformation = { subjectPropertyData ->
            val sa = subjectPropertyData?.streetAddress?.let { street ->
                subjectPropertyData.city?.let { city ->
                    subjectPropertyData.state?.let { state ->
                        subjectPropertyData.postalCode?.let { zip ->
                            Detail.LabeledItem.IdentifierItem(
                                label = "res:du.street_address",
                                value = "$street, $city, ${state}\n$zip"
                            )
                        }
                    }
                }
            }

            val pt = subjectPropertyData?.propertyType?.let {
                // Property type codes outside the nine listed in mapPropertyType yield null and
                // drop the row.
                mapPropertyType(it)?.let { str ->
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.property_type",
                        value = str
                    )
                }
            }

            val nouOfU = subjectPropertyData?.numberOfUnits?.let {
                // The unit count is used as given, with no mapping or formatting, unlike the coded
                // fields around it.
                Detail.LabeledItem.IdentifierItem(
                    label = "res:du.number_of_units",
                    value = it
                )
            }

            val os = subjectPropertyData?.occupancyStatus?.let {
                // Only the exact codes 1, 2 and D are recognized, so a lowercase d yields null and
                // drops the row.
                mapOccupancyStatus(it)?.let { str ->
                    Detail.LabeledItem.IdentifierItem(
                        label = "res:du.occupancy_status",
                        value = str
                    )
                }
            }

            DUPropertyInformation(
                propertyStreetAddress = sa,
                propertyType = pt,
                numberOfUnits = nouOfU,
                occupancyStatus = os
            )
        }

        private fun mapOccupancyStatus(str: String): String? = when(str) {
            "1" -> "res:du.occupancy_status_1"
            "2" -> "res:du.occupancy_status_2"
            "D" -> "res:du.occupancy_status_d"
            else -> null
        }

        // Matching is exact on the two-character code, so 1 does not match 01, and unlisted codes
        // such as 06 yield null.
        private fun mapPropertyType(str: String): String? = when(str) {
            "01" -> "res:du.property_type_01"
            "02" -> "res:du.property_type_02"
            "03" -> "res:du.property_type_03"
            "04" -> "res:du.property_type_04"
            "05" -> "res:du.property_type_05"
            "07" -> "res:du.property_type_07"
            "08" -> "res:du.property_type_08"
            "09" -> "res:du.property_type_09"
            "10" -> "res:du.property_type_10"
            else -> null
        }
    }

}
