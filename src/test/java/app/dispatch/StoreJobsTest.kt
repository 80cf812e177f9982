/*
 * Checks under Robolectric that TaggedDispatcher chooses its job by tag. Tag 0 aggregates a query,
 * 1 loads a JSON bundle, 2 reads one document and 3 commits a batch of mutations. Tags 4 and 9
 * both decode a cursor row. The store tests write through write() and read back through read(),
 * and both wait on the dispatcher's task with await. The checks cover task results, the exception
 * a failed task carries, and a terminated client throwing at once instead of failing a task.
 */
package app.dispatch

import android.database.MatrixCursor
import batch.Mutation
import batch.PendingBatch
import core.StoreClient
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.AggregateField
import store.AggregateRequest
import store.BundleRequest
import store.ClientOperation
import store.Query

@RunWith(RobolectricTestRunner::class)
class StoreJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * client; bundleThatDoesNotParseFailsTheTask relies on this when it checks that documents is
     * empty.
     */
    private val client = StoreClient()

    /**
     * Tag 2 gives the stored fields of path, or null when the document was deleted or never
     * written.
     */
    private fun read(path: String) = await(TaggedDispatcher(ClientOperation(path), 2).apply(client)).result

    private fun write(vararg mutations: Mutation) {
        // Tag 3 commits all mutations as one batch; the assert makes a failed commit fail the
        // calling test.
        assertTrue(await(TaggedDispatcher(PendingBatch(arrayListOf(*mutations)), 3).apply(client)).isSuccessful)
    }

    @Test
    fun batchWriteThenRead() {
        // The null-data Mutation for cities/la comes after its write in the same batch and leaves
        // no document behind, so mutations apply in list order and null data deletes.
        write(Mutation("cities/sf", mapOf("name" to "SF")), Mutation("cities/la", mapOf("name" to "LA")),
            Mutation("cities/la", null))
        assertEquals(mapOf("name" to "SF"), read("cities/sf"))
        assertNull(read("cities/la"))
    }

    @Test
    fun bundleLoadThenRead() {
        val bundle = """{"cities/sf": {"name": "SF", "size": 3}, "cities/la": {"name": null}}"""
        // The result counts the bundle's documents (2 here); "size" stays an Int 3, and a JSON
        // null is kept as a field mapped to null rather than deleting the document.
        assertEquals(2, await(TaggedDispatcher(BundleRequest(bundle), 1).apply(client)).result)
        assertEquals(mapOf("name" to "SF", "size" to 3), read("cities/sf"))
        assertEquals(mapOf("name" to null), read("cities/la"))
    }

    @Test
    fun bundleThatDoesNotParseFailsTheTask() {
        val task = await(TaggedDispatcher(BundleRequest("{not json"), 1).apply(client))
        // A bundle that does not parse fails the task with the parse exception and stores none of
        // its documents.
        assertTrue(task.exception is JSONException)
        assertTrue(client.documents.isEmpty())
    }

    @Test
    fun aggregatesOverTheQueryCollection() {
        write(Mutation("cities/a", mapOf("pop" to 1)), Mutation("cities/b", mapOf("pop" to 3)),
            Mutation("towns/c", mapOf("pop" to 100)))
        // Only cities/a and cities/b belong to collection cities: count is 2, sum(pop) is 1 + 3 =
        // 4.0 and average(pop) is 4.0 / 2 = 2.0, while towns/c's 100 is left out. Count comes back
        // as Long, sum and average as Double, keyed as function(field).
        val request = AggregateRequest(Query("cities"),
            listOf(AggregateField("count"), AggregateField("sum", "pop"), AggregateField("average", "pop")))
        assertEquals(mapOf("count" to 2L, "sum(pop)" to 4.0, "average(pop)" to 2.0),
            await(TaggedDispatcher(request, 0).apply(client)).result)
    }

    @Test
    fun aggregateOfNonNumericFieldFailsTheTask() {
        write(Mutation("cities/a", mapOf("pop" to "many")))
        val request = AggregateRequest(Query("cities"), listOf(AggregateField("sum", "pop")))
        // A non-numeric value fails the task with IllegalArgumentException instead of throwing
        // from apply.
        assertTrue(await(TaggedDispatcher(request, 0).apply(client)).exception is IllegalArgumentException)
    }

    @Test
    fun recordsAreDecodedFromTheirColumns() {
        // Tags 4 and 9 decode a row into Pair(id, text) whichever order the blob and id columns
        // come in. The é in the second row checks that the bytes Kotlin encodes as UTF-8 decode
        // back unchanged.
        val blobFirst = MatrixCursor(arrayOf("blob", "id")).apply { addRow(arrayOf<Any>("hello".toByteArray(), 7)) }
        // A new MatrixCursor sits before its first row, so it is moved onto the row before
        // decoding.
        blobFirst.moveToFirst()
        assertEquals(Pair(7, "hello"), TaggedDispatcher(storage.RecordDecoder(), 4).apply(blobFirst))
        val intFirst = MatrixCursor(arrayOf("id", "blob")).apply { addRow(arrayOf<Any>(8, "héllo".toByteArray())) }
        intFirst.moveToFirst()
        assertEquals(Pair(8, "héllo"), TaggedDispatcher(storage.RecordDecoder(), 9).apply(intFirst))
    }

    @Test
    fun terminatedClientRunsNoRequest() {
        // After terminate, tags 2, 1 and 3 must throw IllegalStateException from apply itself,
        // even for an empty bundle or an empty batch. The empty catch accepts that exception, and
        // the AssertionError from fail() escapes it when a tag returns normally.
        client.terminate()
        for ((target, tag) in listOf(ClientOperation("cities/sf") to 2, BundleRequest("{}") to 1,
                PendingBatch(arrayListOf()) to 3)) {
            try {
                TaggedDispatcher(target, tag).apply(client)
                fail("tag $tag ran on a terminated client")
            } catch (e: IllegalStateException) {
            }
        }
    }
}
