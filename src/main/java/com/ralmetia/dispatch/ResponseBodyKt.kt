/*
 * Writes a Retrofit response's body, if present, to a file and closes both the body and the file
 * sink.
 */
package com.ralmetia.dispatch

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

import okio.buffer
import okio.sink

import retrofit2.Response

@Throws(IOException::class)
fun Response<ResponseBody>.saveTo(destination: File) {
    body()?.use { body ->
        destination.sink().buffer().use { it.writeAll(body.source()) }
    }
}
