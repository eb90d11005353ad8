/*
 * Checks that ProgressRequestBody writes its wrapped body to the sink unchanged. It also publishes
 * progress events on a ProgressStream, keyed by the name it was given. Each test idles the main
 * looper before asserting, so any queued events reach the lists.
 */
package com.ralmetia.dispatch

import android.os.Looper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressRequestBodyTest {

    @Test
    fun uploadPublishesItsOwnProgressUpToAHundredPercent() {
        val stream = ProgressStream()
        val mine = mutableListOf<ProgressEvent>()
        val others = mutableListOf<ProgressEvent>()
        // A second observer on another name shows that events reach only observers of their own
        // name.
        stream.observe("scan.pdf").subscribe { mine.add(it) }
        stream.observe("other.pdf").subscribe { others.add(it) }
        // A fixed length of 20,000 bytes lets percentages be computed, and the copy can then be
        // compared byte for byte.
        val payload = ByteArray(20_000) { (it % 251).toByte() }
        val destination = Buffer()

        ProgressRequestBody("scan.pdf", payload.toRequestBody("application/pdf".toMediaType()), stream)
            .writeTo(destination)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(payload.toList(), destination.readByteArray().toList())
        assertTrue(mine.isNotEmpty())
        assertTrue(mine.all { it.direction == ProgressEvent.REQUEST })
        // Sorting must leave the list unchanged, so percentages never go down.
        assertEquals(mine.map { it.getPercent() }.sorted(), mine.map { it.getPercent() })
        assertEquals(100, mine.last().getPercent())
        assertTrue(others.isEmpty())
    }

    @Test
    fun unknownLengthPublishesNoProgress() {
        val stream = ProgressStream()
        val events = mutableListOf<ProgressEvent>()
        stream.observe("x").subscribe { events.add(it) }
        val body = object : okhttp3.RequestBody() {
            override fun contentType() = null
            // A length of -1 means unknown in OkHttp, so no percentage can be computed; the bytes
            // still pass through, but no event is expected.
            override fun contentLength() = -1L
            override fun writeTo(sink: okio.BufferedSink) { sink.writeUtf8("streamed") }
        }
        val destination = Buffer()

        ProgressRequestBody("x", body, stream).writeTo(destination)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("streamed", destination.readUtf8())
        assertTrue(events.isEmpty())
    }
}
