/*
 * Turns one Hermes response message into a numbered DuMessage whose children are the detail rows
 * parsed from its sections. The companion factory reads and advances a shared Holder counter for
 * the sequence number. It then picks a parser by message key: income or asset totals, keyed
 * values, strength and risk factors, credit scores or credit reports. An unmatched key whose type
 * is "list" falls back to the generic table parser. Each parser treats the first section as the
 * header row and the sections after it as data rows.
 */
package com.ralmetia.underwriting

import app.contact.HermesResponse.Message
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.model.Holder
import com.ralmetia.util.StringUtils
import com.ralmetia.util.toCurrency
import java.util.Locale

/**
 * Children are the parsed rows shown under this message; they stay null when the key has no parser
 * or its data is missing.
 */
class DuMessage(val sequence: Int, headline: String?, messageId: Int?, val children: List<Detail>?, val category: MessageCategory?) : Detail() {
    val text = "$headline  (MSG ID $messageId)"

    /**
     * Only D1C carries a drawable badge; the other categories hold -1 in place of a drawable.
     */
    enum class MessageCategory(val badge: Int) {
        D1C(R.drawable.sn_d1c_badge),
        REMOVED(-1),
        CHANGED(-1),
        ADDED(-1),;

        companion object {
            /**
             * Only the exact, case-sensitive name Day1Certainty maps to a category; any other
             * name, or null, gives null, so REMOVED, CHANGED and ADDED never come from here.
             */
            fun fromName(name: String?): MessageCategory? {
                return when (name) {
                    "Day1Certainty" -> D1C
                    else -> null
                }
            }
        }
    }

    /**
     * The factory reads the counter before incrementing it, so a Holder starting at 1 numbers its
     * first message 1 and its second 2.
     */
    companion object {
        //this will be used as the hermes factory for Du messages
        val factory = { message: Message, number: Holder<Int> ->
            val seq = number.value
            number.value = number.value + 1
            val text = message.header?.text
            var children: List<Detail>? = null
            var handled = true
            when (message.key) {
                "LIST-INCOME-USED",
                "LIST-ASSETS-USED-FOR-AVAILABLE" -> children = parseIncomeTotals(message)
                "SFC-LIST" -> children = parseKeyedValues(message)
                "REASON-STRENGTHS-RISK-FACTORS" -> if (message.factors != null) {
                    // A null factors list leaves children null, yet the key still counts as
                    // handled, so the generic list fallback is skipped; factors with null text are
                    // dropped.
                    val factors: MutableList<String> = ArrayList()
                    for (f in message.factors!!) {
                        f.text?.let { factors.add(it) }
                    }
                    children = listOf(FactorsDetail(factors))
                }
                "CREDIT-SCORE-OBSERVATION" -> children = parseCreditScores(message)
                "CREDIT-REPORT-OBSERVATION" -> children = parseCreditReports(message)
                else -> handled = false
            }
            if (!handled && ("list" == message.type?.lowercase(Locale.getDefault()))) {
                //generic handling
                val table = parseTableRows(message)
                // An empty table still gives a ListDetail with no rows; only a null table, from a
                // row and header count mismatch, leaves children null.
                if (table != null) children = listOf<Detail>(ListDetail(table))
            }
            DuMessage(seq, text, message.messageId, children, MessageCategory.Companion.fromName(message.category))
        }

        /**
         * Each data row whose count of non-null texts equals the header count becomes a detail
         * named by its first value, mapping the remaining headers to the remaining values. For
         * header [Bureau, Score, Band] and row [A, 700, High] that is A with {Score=700,
         * Band=High}. Null texts are dropped before counting, so a row with a null cell is
         * skipped.
         */
        private fun parseCreditReports(message: Message): List<NamedTableDetail>? {
            val sections = message.sections ?: return null
            // An empty sections list gives null, since firstOrNull() is used.
            val sec = sections.firstOrNull() ?: return null
            val cells = sec.cells ?: return null
            val header = cells.mapNotNull { (text) -> text?.trim() }

            val results: MutableList<NamedTableDetail> = ArrayList()
            sections.drop(1).forEach { (rowCells) ->
                val values = rowCells?.mapNotNull { (text) -> text?.trim() }
                    ?: return@forEach
                if (header.size == values.size) {
                    val map = header.drop(1).zip(values.drop(1)).toMap()
                    results.add(NamedTableDetail(values.first(), map))
                }
            }
            return results
        }

        /**
         * Skips the header section; each later row keeps its first text as the name and splits its
         * last text on single spaces, so [Applicant, 700 710] gives Applicant with [700, 710].
         */
        private fun parseCreditScores(message: Message): List<ScoresDetail>? {
            val sections = message.sections ?: return null
            return sections.drop(1).mapNotNull { (cells) ->
                val values = cells?.mapNotNull { (text) -> text?.trim() }
                    ?: return@mapNotNull null

                ScoresDetail(values.first(), values.last().split(" "))
            }
        }

        /**
         * Missing or empty sections give an empty list, but any row whose text count differs from
         * the header count makes the whole result null.
         */
        private fun parseTableRows(message: Message): List<Map<String, String>>? {
            val amountContainers: List<String> = listOf("amount", "balance", "price", "total")
            val sec = message.sections ?: return emptyList();
            if (sec.isEmpty()) return emptyList();
            var headers = mutableListOf<String?>()

            val section = sec.firstOrNull() ?: return emptyList()
            val cells = section.cells ?: return emptyList()
            cells.forEach { (text) ->
                text?.let { headers.add(it) }
            }
            // a single header cell may hold all the headers separated by |
            if (headers.size == 1 && headers[0]?.contains("|") == true) {
                headers = headers[0]?.split("|") as MutableList<String?>
            }
            val result = mutableListOf<Map<String, String>>()

            for (row in sec.drop(1)) {
                // rows without cells are skipped
                val rowCells = row.cells ?: continue
                val rowTexts = mutableListOf<String>()
                rowCells.forEach { cel ->
                    cel.text?.let { rowTexts.add(it) }
                }

                if (headers.size != rowTexts.size) {
                    return null
                }
                val zipped = rowTexts.mapIndexed { i, e ->
                    val key = headers[i]
                    // Only a header equal, ignoring case, to amount, balance, price or total has
                    // its value formatted as currency; headers Name|Total with row [A, 12] give
                    // {Name: to A, Total: to the formatted 12}.
                    if (amountContainers.contains(key?.lowercase(Locale.getDefault()))) {
                        "$key:" to StringUtils.formatCurrency(e)
                    } else {
                        "$key:" to e
                    }
                }
                result.add(zipped.toMap())
            }
            return result
        }

        /**
         * Rows must match the header width; column 0 groups, column 1 names the item and the last
         * column holds an amount that must parse as a Double. Output is the overall total, then
         * per group in first-seen order a subtotal note and that group's items reversed: rows [W,
         * A, 100], [W, B, 50], [S, C, 25] give 175, W 150, B 50, A 100, S 25, C 25.
         */
        private fun parseIncomeTotals(message: Message): List<Detail>? {
            val label = if (message.key == "LIST-INCOME-USED") "res:du.total_income" else "res:du.total_assets"

            val sections = message.sections ?: return null
            val sec = sections.firstOrNull() ?: return null
            val cells = sec.cells ?: return null

            val header = cells.mapNotNull { it.text?.trim() }
            val others: MutableList<List<String>> = ArrayList()
            sections.drop(1).forEach { (cells) ->
                val values = cells?.mapNotNull { it.text?.trim() }
                if (values?.size == header.size)
                    others.add(values)
            }
            val total = others.sumOf { it.last().toDouble() }
            val itemTotals = others.map { it[0] }.toSet()
                .associateWith { k -> others.filter { it[0] == k }.sumOf { it.last().toDouble() } }
            // later rows are listed first
            val itemValues = others.map { it[0] }.toSet()
                .associateWith { v -> others.filter { it[0] == v }.map { LabeledItem.IdentifierItem(it[1], it.last().toDouble().toCurrency()) }.reversed() }

            val output: MutableList<Detail> = mutableListOf<Detail>(LabeledItem.ValueItem(label, total.toCurrency()))

            others.map { it[0] }.distinct().forEach {
                val kv = itemTotals[it]
                if (kv != null)
                    output.add(LabeledItem.NoteItem(it, kv.toCurrency()))
                itemValues[it]?.let { it1 -> output.addAll(it1) }
            }
            return output
        }

        /**
         * Pairs each data row's first and last cell text; rows without cells or with a null key or
         * value are dropped, a one-cell row maps its text to itself, and a repeated key keeps its
         * last value.
         */
        private fun parseKeyedValues(message: Message): List<Detail>? {
            val sections = message.sections ?: return null
            val pairs = sections.drop(1).mapNotNull {
                val cells = it.cells ?: return@mapNotNull null
                val key = cells.first().text ?: return@mapNotNull null
                val value = cells.last().text ?: return@mapNotNull null
                key to value
            }

            return listOf(TableDetail(pairs.toMap()))
        }
    }
}
