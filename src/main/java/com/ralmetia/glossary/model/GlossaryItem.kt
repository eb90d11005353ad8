/*
 * One glossary term and its definition, with converters from a JSON object, from a database cursor
 * row and to ContentValues. The JSON keys "term" and "definition" map to the "title" and
 * "description" columns.
 */
package com.ralmetia.glossary.model

import android.content.ContentValues
import android.database.Cursor
import com.ralmetia.util.JsonUtils.getString
import org.json.JSONObject

data class GlossaryItem(val title:String,val description:String) {

    companion object {
        val jsonParser: (JSONObject) -> GlossaryItem = { it: JSONObject ->
                GlossaryItem(
                    getString(it, "term"),
                    getString(it, "definition")
                )
            }

        /**
         * The cursor must sit on a row that has title and description columns, and both column
         * indexes are looked up again on every call.
         */
        val cursorParser: (Cursor) -> GlossaryItem = { it: Cursor ->
                GlossaryItem(
                    it.getString(it.getColumnIndex("title")),
                    it.getString(it.getColumnIndex("description"))
                )
            }
    }

    val contentValues: ContentValues
        get() {
            val cv = ContentValues()
            cv.put("title", title)
            cv.put("description", description)
            return cv
        }
}
