/*
 * Converts one appraisal's guid, loan guid, has_more flag and page of history events between
 * Apollo response readers and writers. FIELDS and EVENT_FIELDS name the response keys, the
 * companion invoke functions read them by array index into the data classes, and marshal writes
 * them back through the same indices, so an array, its reader and its writer must change together.
 * SELECTION is the query text whose keys these arrays expect.
 */
package fragment

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter

/**
 * The fields of an Appraisal read beside its other fields: its guid, its loan's guid, whether more
 * history events can be loaded, and the current page of events.
 */
data class AppraisalFields(
  val guid: String?,
  val loanGuid: String?,
  val hasMore: Boolean?,
  val events: List<Event?>?
) {
  /**
   * Writes the four fields straight into the caller's writer rather than into an object of their
   * own, so they sit beside the caller's fields; AsAppraisal in CompleteActivityDetails calls this
   * after writing its label.
   */
  fun marshal(writer: ResponseWriter) {
    writer.writeString(FIELDS[0], guid)
    writer.writeString(FIELDS[1], loanGuid)
    writer.writeBoolean(FIELDS[2], hasMore)
    // A null events list is written as null; each event becomes a nested object through
    // Event.marshal, and a null entry passes null to writeObject.
    writer.writeList(FIELDS[3], events) { v, items ->
      v?.forEach { e -> items.writeObject(e?.let { ResponseFieldMarshaller.invoke(it::marshal) }) }
    }
  }

  /** One status event of the appraisal's history. */
  data class Event(
    val __typename: String,
    val id: String?,
    val statusDescription: String?,
    val servicerRead: Boolean?,
    val eventTimestamp: String?,
    val imageUrl: String?,
    val viewable: Boolean?
  ) {
    fun marshal(writer: ResponseWriter) {
      writer.writeString(EVENT_FIELDS[0], __typename)
      writer.writeString(EVENT_FIELDS[1], id)
      writer.writeString(EVENT_FIELDS[2], statusDescription)
      writer.writeBoolean(EVENT_FIELDS[3], servicerRead)
      writer.writeString(EVENT_FIELDS[4], eventTimestamp)
      writer.writeString(EVENT_FIELDS[5], imageUrl)
      writer.writeBoolean(EVENT_FIELDS[6], viewable)
    }

    companion object {
      /**
       * Indexed as in marshal and invoke below; the id property is read from the
       * appraisal_history_guid key, so renaming it means changing this array and SELECTION
       * together.
       */
      private val EVENT_FIELDS = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("appraisal_history_guid", "appraisal_history_guid", null, true, null),
        ResponseField.forString("status_description", "status_description", null, true, null),
        ResponseField.forBoolean("servicer_read", "servicer_read", null, true, null),
        ResponseField.forString("event_ts", "event_ts", null, true, null),
        ResponseField.forString("image_url", "image_url", null, true, null),
        ResponseField.forBoolean("viewable", "viewable", null, true, null))

      /**
       * Builds one event from its nested object reader; only __typename is asserted with !!, so an
       * event without it throws NullPointerException, while any other absent key leaves its
       * property null.
       */
      operator fun invoke(r: ResponseReader) = Event(r.readString(EVENT_FIELDS[0])!!, r.readString(EVENT_FIELDS[1]), r.readString(EVENT_FIELDS[2]),
        r.readBoolean(EVENT_FIELDS[3]), r.readString(EVENT_FIELDS[4]), r.readString(EVENT_FIELDS[5]), r.readBoolean(EVENT_FIELDS[6]))
    }
  }

  companion object {
    /**
     * All four keys are optional, so a response missing any of them gives nulls rather than an
     * error; events is read as a list whose items are objects built by Event.invoke.
     */
    private val FIELDS = arrayOf(
      ResponseField.forString("guid", "guid", null, true, null),
      ResponseField.forString("loan_guid", "loan_guid", null, true, null),
      ResponseField.forBoolean("has_more", "has_more", null, true, null),
      ResponseField.forList("events", "events", null, true, null))

    /** The selection these fields come from, to put inside an Appraisal selection set. */
    const val SELECTION: String = "guid\nloan_guid\nhas_more\n" +
        "events {\n__typename\nappraisal_history_guid\nstatus_description\nservicer_read\nevent_ts\nimage_url\nviewable\n}\n"

    /** Reads the fields from the reader of the Appraisal object itself. */
    operator fun invoke(r: ResponseReader) = AppraisalFields(r.readString(FIELDS[0]), r.readString(FIELDS[1]),
      r.readBoolean(FIELDS[2]), r.readList<Event>(FIELDS[3]) { it.readObject<Event> { o -> Event(o) } })
  }
}
