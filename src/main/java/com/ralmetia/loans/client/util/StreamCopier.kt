package com.ralmetia.loans.client.util

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object StreamCopier {

    /**
     * Copy the contents of the given InputStream to the given OutputStream.
     * Leaves both streams open when done.
     * @param input  the InputStream to copy from
     * @param output the OutputStream to copy to
     * @return the number of bytes copied
     * @throws IOException
     * @throws InterruptedException if the thread is interrupted while copying
     */
    @Throws(IOException::class, InterruptedException::class)
    fun copyStream(input: InputStream, output: OutputStream): Int {
        val buffer = ByteArray(4096)
        var bytesRead: Int
        // An Int count overflows for streams over about 2 GB.
        var byteCount = 0
        while (true) {
            bytesRead = input.read(buffer)
            if (bytesRead == -1) break
            output.write(buffer, 0, bytesRead)
            byteCount += bytesRead
            // Checked after each 4096-byte chunk, so cancellation takes effect between writes; the
            // interrupt flag is cleared when it is read.
            if (Thread.interrupted()) throw InterruptedException()
        }
        return byteCount
    }

}
