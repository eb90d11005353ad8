/*
 * Stand-in for a byte-search helper of a library the shrinker renamed to n3.c.a.a.a and that
 * could not be identified. ScannerUtils calls a().a(file, pattern) to find "/Encrypt" in an
 * imported PDF: the result is the offset of the first occurrence, -1 when absent, null when the
 * file can't be read.
 */
package n3.c.a.a

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class a {

    fun a(file: File, pattern: ByteArray): Long? {
        if (pattern.isEmpty()) return 0L
        return try {
            BufferedInputStream(FileInputStream(file)).use { input ->
                // Window of the last pattern.size bytes read, compared at every offset.
                val window = ByteArray(pattern.size)
                var count = 0L
                while (true) {
                    val b = input.read()
                    if (b < 0) return -1L
                    System.arraycopy(window, 1, window, 0, window.size - 1)
                    window[window.size - 1] = b.toByte()
                    count++
                    if (count >= pattern.size && window.contentEquals(pattern)) return count - pattern.size
                }
                -1L
            }
        } catch (e: IOException) {
            null
        }
    }
}
