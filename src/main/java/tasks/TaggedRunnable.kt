/*
 * Computes aggregates over one collection when run. It reports through the TaskCompletionSource
 * with either one result map or one exception, never both.
 */
package tasks

import com.google.android.gms.tasks.TaskCompletionSource
import core.StoreClient
import store.AggregateField

/**
 * Work run on a store client's queue. Tag 1 computes the aggregates in fields over the documents
 * of the collection coreQuery and completes source with them, keyed by AggregateField.key.
 */
class TaggedRunnable(
    @JvmField val client: StoreClient,
    @JvmField val coreQuery: String,
    @JvmField val fields: List<AggregateField>,
    @JvmField val source: TaskCompletionSource<Any?>,
    @JvmField val tag: Int
) : Runnable {
    override fun run() {
        try {
            val documents = client.collection(coreQuery)
            // LinkedHashMap keeps the keys in the order of fields; a repeated aggregate overwrites
            // its earlier key.
            val result = LinkedHashMap<String, Any?>()
            for (aggregate in fields) {
                // For example, with field values 10 and 20 the results are count 2, sum 30.0 and
                // average 15.0; with no documents the sum is 0.0 and the average is null.
                result[aggregate.key] = when (aggregate.op) {
                    "count" -> documents.size.toLong()
                    "sum" -> documents.sumOf { number(it, aggregate.field) }
                    "average" -> if (documents.isEmpty()) null else documents.sumOf { number(it, aggregate.field) } / documents.size
                    else -> throw IllegalArgumentException("Unknown aggregate: " + aggregate.op)
                }
            }
            source.setResult(result)
        } catch (e: Exception) {
            source.setException(e)
        }
    }

    /**
     * A missing or non-numeric field throws, so one bad document fails the whole request.
     */
    private fun number(document: Map<String, Any?>, field: String?): Double =
        (document[field] as? Number ?: throw IllegalArgumentException("Field $field is not a number")).toDouble()
}
