/*
 * Turns a row's int and blob into a pair, reading the blob as UTF-8.
 */
package storage

/**
 * Builds a record from a cursor row: its int column and the UTF-8 text of its blob column.
 */
class RecordDecoder {
    fun decode(id: Int, blob: ByteArray): Pair<Int, String> = Pair(id, String(blob, Charsets.UTF_8))
}
