/*
 * A flatMap step that emits the saved ScanPage at once, paired with the DocData given at
 * construction. upsertWithScan uses it to return both after saving the scan.
 */
package com.ralmetia.scanner.utils

import android.util.Pair
import com.ralmetia.scan.DocData
import com.ralmetia.scan.ScanPage
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class PairWithDoc(private val docData: DocData) : Function<ScanPage, SingleSource<out Pair<DocData, ScanPage>>> {
    @Throws(Exception::class)
    override fun apply(savedScanData: ScanPage): SingleSource<out Pair<DocData, ScanPage>> {
        return Single.just(Pair.create(docData, savedScanData))
    }
}
