/*
 * Writes the selected account ids as a GraphQL list for RefreshVoaMutation, with one ID custom
 * scalar per element in list order; an empty list writes no items.
 */
package unnamed

import type.CustomType

class SelectedAccountsWriter(
    private val selectedAccounts: List<String>
) : com.apollographql.apollo.api.internal.InputFieldWriter.ListWriter {
    override
     fun write(listItemWriter: com.apollographql.apollo.api.internal.InputFieldWriter.ListItemWriter) = selectedAccounts.forEach {
        listItemWriter.writeCustom(CustomType.ID, it)
    }
}
