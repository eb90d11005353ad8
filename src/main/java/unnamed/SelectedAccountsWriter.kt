package unnamed

import type.CustomType

/**
 * Writes each account ID as an ID custom-type item, keeping list order; an empty list writes
 * nothing.
 */
class SelectedAccountsWriter(
    private val selectedAccounts: List<String>
) : f3.a.a.h.u.g.c {
    override
     fun a(listItemWriter: f3.a.a.h.u.g.b) = selectedAccounts.forEach {
        listItemWriter.a(CustomType.ID, it)
    }
}
