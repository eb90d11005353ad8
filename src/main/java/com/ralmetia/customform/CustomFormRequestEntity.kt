/*
 * Room entity that embeds every CustomFormRequest column and copies its guid, loanGuid and
 * ownerGuid into a primary key and two indexed lookup columns.
 */
package com.ralmetia.customform

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CustomFormRequestEntity(
    @Embedded val customFormRequest: CustomFormRequest,
    @PrimaryKey val guid: String = customFormRequest.guid,
    @ColumnInfo(index = true) val loanGuid: String? = customFormRequest.loanGuid,
    @ColumnInfo(index = true) val contactGuid: String? = customFormRequest.ownerGuid
)
