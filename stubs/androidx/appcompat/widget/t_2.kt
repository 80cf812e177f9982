// Stand-in for a record decoder: the same as storage.RecordDecoder, under the name m.
package androidx.appcompat.widget

import storage.RecordDecoder

class t_2 : RecordDecoder() {
    fun m(id: Int, blob: ByteArray) = decode(id, blob)
}
