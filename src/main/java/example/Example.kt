/*
 * A runnable demo. It sends three channel messages to ReplyHandler and one key event reply through
 * two nested dispatchers. It then drives a StoreClient through a batch, two reads and an
 * aggregate. Each store request gives a Task, and await blocks on it because results arrive on the
 * store's queue thread.
 */
package example

import app.channel.FlutterError
import app.channel.ReplyHandler
import app.dispatch.TaggedDispatcher
import batch.Mutation
import batch.PendingBatch
import com.google.android.gms.tasks.Task
import core.StoreClient
import keys.KeyEventResponder
import org.json.JSONObject
import store.AggregateField
import store.AggregateRequest
import store.ClientOperation
import store.Query
import java.util.concurrent.CountDownLatch

/**
 * Builds ReplyHandler and TaggedDispatcher as a caller would and prints what they give for a few
 * inputs. Runs outside Android, so it uses only jobs that neither log nor post to a looper.
 */
fun main() {
    val handler = ReplyHandler({ result ->
        val error = result.exceptionOrNull() as FlutterError?
        println(if (error == null) "reply: success ${result.getOrNull()}"
                else "reply: error ${error.code}, ${error.message}, ${error.details}")
    }, "example", 3)
    // These are the reply shapes ReplyHandlerTest covers: a short list, a three-element error list
    // and null.
    handler.onMessage(listOf<Any?>())
    handler.onMessage(listOf("bad-code", "It failed", "some details"))
    handler.onMessage(null)

    val keyEvents = TaggedDispatcher(KeyEventResponder { println("key event handled: $it") }, 0)
    TaggedDispatcher(keyEvents, 0).handleKeyEventReply(JSONObject("{\"handled\": true}"))

    val client = StoreClient()
    // cities/old is set and then deleted in the same batch; write applies items in order, so the
    // store ends without it.
    val batch = PendingBatch(arrayListOf(
        Mutation("cities/sf", mapOf("name" to "San Francisco", "population" to 870000)),
        Mutation("cities/la", mapOf("name" to "Los Angeles", "population" to 3900000)),
        Mutation("cities/old", mapOf("name" to "Gone", "population" to 1)),
        Mutation("cities/old", null)))
    await(TaggedDispatcher(batch, 3).apply(client))
    println("read cities/sf: " + await(TaggedDispatcher(ClientOperation("cities/sf"), 2).apply(client)))
    println("read cities/old: " + await(TaggedDispatcher(ClientOperation("cities/old"), 2).apply(client)))
    // With only sf and la in cities, the aggregates are count 2, sum(population) 4770000.0 and
    // average(population) 2385000.0.
    val aggregate = AggregateRequest(Query("cities"),
        listOf(AggregateField("count"), AggregateField("sum", "population"), AggregateField("average", "population")))
    println("aggregate: " + await(TaggedDispatcher(aggregate, 0).apply(client)))
}

/** Waits for task off the main looper, which does not run here, and gives its result. */
private fun await(task: Any?): Any? {
    val done = CountDownLatch(1)
    (task as Task<*>).addOnCompleteListener({ it.run() }) { done.countDown() }
    // The listener runs through the inline executor on whichever thread completes the task, or on
    // this thread if the task is already done, so no looper is needed to release the wait.
    done.await()
    return task.result
}
