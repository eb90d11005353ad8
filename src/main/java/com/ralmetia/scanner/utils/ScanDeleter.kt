/*
 * An Rx mapping function that deletes each scan page's files in order, then emits true.
 * saveDocument uses it inside flatMap.
 */
package com.ralmetia.scanner.utils

import com.ralmetia.scan.ScanPage
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

internal object ScanDeleter : Function<List<ScanPage>, SingleSource<out Boolean>> {
    override fun apply(scans: List<ScanPage>): SingleSource<out Boolean> {
        scans.forEach {
            it.deleteFiles()
        }
        return Single.just(true)
    }
}
