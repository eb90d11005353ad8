/*
 * Tells DataStore how to encode BorrowerContext as protobuf bytes and decode it back. A missing
 * file yields defaultValue. Unparseable bytes are rethrown as CorruptionException so DataStore
 * reports them as corruption, not as a plain read failure.
 */
package borrower.context

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.ralmetia.proto.BorrowerContext
import java.io.InputStream
import java.io.OutputStream

object BorrowerContextSerializer : Serializer<BorrowerContext> {
    override val defaultValue: BorrowerContext
        get() = BorrowerContext.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): BorrowerContext {
        try {
            return BorrowerContext.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            throw CorruptionException("Cannot read proto.", exception)
        }
    }

    override suspend fun writeTo(t: BorrowerContext, output: OutputStream) =
        t.writeTo(output)
}
