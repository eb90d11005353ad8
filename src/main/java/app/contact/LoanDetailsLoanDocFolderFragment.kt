/*
 * Converts a GraphQL response object to Kotlin values and back, using Apollo field descriptors.
 * The outer class reads __typename first, then reads the LoanDocFolder inline fragment, which
 * yields AsLoanDocFolder or null. Each class pairs a private fields array with a reader-based
 * invoke and a marshaller. Both write the same entries in the same index order, so reading and
 * writing stay symmetric.
 */
package app.contact

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import type.CustomType

data class LoanDetailsLoanDocFolderFragment (
    val __typename: String,
    val asLoanDocFolder: AsLoanDocFolder?
) {

    //create inline fragment with appropriate class type
    data class AsLoanDocFolder (
        val __typename: String,
        val folderGuid: String,
        val folderName: String?,
        val folderStatus: String?,
        val status_message: String?,
        val owning_loan_guid: String?,
        val owning_user_loan_app_guid: String?,
        val owning_app_user_guid: String?
    ) {
        companion object {
            /**
             * invoke and marshaller address entries by position, so reordering this array changes
             * which response key feeds each property. The first name is the response key and the
             * second the schema field, so folderName comes from "name" and folderGuid from "guid".
             */
            private val fields = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("folderGuid", "guid", null, false, CustomType.ID,  null),
                ResponseField.forString("folderName", "name", null, true, null),
                ResponseField.forString("folderStatus", "status", null, true, null),
                ResponseField.forString("status_message", "status_message", null, true, null),
                ResponseField.forCustomType("owning_loan_guid", "owning_loan_guid", null, true, CustomType.ID, null),
                ResponseField.forCustomType("owning_user_loan_app_guid", "owning_user_loan_app_guid", null, true, CustomType.ID, null),
                ResponseField.forCustomType("owning_app_user_guid", "owning_app_user_guid", null, true, CustomType.ID, null)
            )
            /**
             * __typename and folderGuid are declared non-optional and asserted with !!, so a null
             * there throws. The other six may be null. ID custom types are read as String.
             */
            operator fun invoke(reader: ResponseReader): AsLoanDocFolder {
                return reader.run {
                    AsLoanDocFolder(
                        readString(fields[0])!!,
                        readCustomType<String>(fields[1] as ResponseField.CustomTypeField)!!,
                        readString(fields[2]),
                        readString(fields[3]),
                        readString(fields[4]),
                        readCustomType<String>(fields[5] as ResponseField.CustomTypeField),
                        readCustomType<String>(fields[6] as ResponseField.CustomTypeField),
                        readCustomType<String>(fields[7] as ResponseField.CustomTypeField)
                    )
                }
            }
        }

        /**
         * Writes the same keys in the same order as invoke reads them, so writing a parsed folder
         * reproduces its response shape.
         */
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller.invoke { writer ->
                writer.writeString(fields[0], __typename)
                writer.writeCustom(fields[1] as ResponseField.CustomTypeField, folderGuid)
                writer.writeString(fields[2], folderName)
                writer.writeString(fields[3], folderStatus)
                writer.writeString(fields[4], status_message)
                writer.writeCustom(fields[5] as ResponseField.CustomTypeField, owning_loan_guid)
                writer.writeCustom(fields[6] as ResponseField.CustomTypeField, owning_user_loan_app_guid)
                writer.writeCustom(fields[7] as ResponseField.CustomTypeField, owning_app_user_guid)
            }
        }
    }
    companion object {
        /**
         * Index 1 is not a data key but the inline-fragment spread, guarded by a type condition on
         * LoanDocFolder.
         */
        private val fields = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf("LoanDocFolder"))))
        )

        /**
         * readFragment passes the same reader to AsLoanDocFolder.invoke. When the type condition
         * does not match, asLoanDocFolder is null.
         */
        operator fun invoke(reader: ResponseReader) = reader.run {
            LoanDetailsLoanDocFolderFragment(
                __typename = readString(fields[0])!!,
                asLoanDocFolder = readFragment<LoanDetailsLoanDocFolderFragment.AsLoanDocFolder>(fields[1]) { reader -> AsLoanDocFolder(reader) }
            )
        }
    }
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller.invoke { writer ->
            writer.writeString(fields[0], this.__typename)
            // With no folder, a null marshaller is passed here, so this call contributes no folder
            // fields.
            writer.writeFragment(this.asLoanDocFolder?.marshaller())
        }
    }
}
