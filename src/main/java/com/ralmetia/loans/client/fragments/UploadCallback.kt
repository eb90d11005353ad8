/*
 * Declares one callback that takes a nullable result and a result code.
 */
package com.ralmetia.loans.client.fragments

interface UploadCallback {
    fun onResult(result: Int?, resultCode: Int)
}
