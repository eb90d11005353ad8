package com.ralmetia.scanner.utils

import com.ralmetia.scan.DocData
import java.io.File

/** The local file behind a document: its imported copy, null for a scanned document. */
val DocData.filePath: String?
    get() = getFilePath()

/**
 * The same cleanup; with deleteExisting the document's own imported file (and its encrypted copy)
 * goes too.
 */
fun ScannerUtils.cleanup(docData: DocData, deleteExisting: Boolean) {
    if (deleteExisting) docData.filePath?.let { path ->
        File(path).takeIf { it.exists() }?.delete()
        File(path + "_enc").takeIf { it.exists() }?.delete()
    }
    cleanup(docData)
}
