/*
 * An in-memory document store whose writes run on one daemon thread. StoreClient owns the document
 * map, the terminated flag and an AsyncQueue, whose TaskExecutor turns each callable into a Task
 * completed from that thread. write checks ensureActive first, so after terminate it throws at
 * once instead of queuing. collection reads the map directly on the calling thread.
 */
package core

import batch.Mutation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * A small in-memory document store. Documents are kept by path ("collection/id"), each a map of
 * fields, and all work on them runs in order on the client's queue.
 */
class StoreClient {
    /**
     * A concurrent map, because collection reads on callers' threads while writes run on the queue
     * thread.
     */
    @JvmField val documents = ConcurrentHashMap<String, Map<String, Any?>>()
    @JvmField val queue = AsyncQueue()
    /**
     * Volatile so that a terminate on one thread is seen by ensureActive on others.
     */
    @Volatile private var terminated = false

    /**
     * Throws once the client is terminated, so no request runs on it.
     */
    fun ensureActive() {
        if (terminated) {
            throw IllegalStateException("The client has already been terminated")
        }
    }

    fun terminate() {
        // The flag is set first; after shutdown the executor rejects new work, and the flag makes
        // ensureActive refuse requests with a clear message.
        terminated = true
        queue.shutdown()
    }

    /**
     * Applies the batch's mutations in order; the task completes after the last one.
     */
    fun write(items: ArrayList<*>): Task<Any?> {
        ensureActive()
        return queue.executor.submit(Callable {
            for (item in items) {
                // An item that is not a Mutation throws ClassCastException here, which
                // TaskExecutor turns into a failed task; items before it stay applied.
                val mutation = item as Mutation
                if (mutation.fields == null) {
                    documents.remove(mutation.path)
                } else {
                    // Copied into a new map so that later changes to the caller's map do not reach
                    // the stored document. Later items win: setting and then deleting a path
                    // leaves it absent.
                    documents[mutation.path] = HashMap(mutation.fields)
                }
            }
            null
        })
    }

    /**
     * The documents directly inside the collection at path.
     */
    fun collection(path: String): List<Map<String, Any?>> =
        documents.entries.filter { it.key.substringBeforeLast('/') == path }.map { it.value }
}

/**
 * Runs the client's work in order on one background thread.
 */
class AsyncQueue {
    /**
     * One thread runs all queued work strictly in submission order; as a daemon it never keeps the
     * JVM alive.
     */
    private val service: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "store-queue").apply { isDaemon = true }
    }
    @JvmField val executor = TaskExecutor(service)

    fun enqueue(runnable: Runnable) {
        service.execute(runnable)
    }

    fun shutdown() {
        service.shutdown()
    }
}

/**
 * Runs callables on the queue, each giving a Task of its result.
 */
class TaskExecutor(private val service: ExecutorService) {
    fun <T> submit(callable: Callable<T>): Task<T> {
        val source = TaskCompletionSource<T>()
        service.execute {
            try {
                // Runs on the queue thread; any Exception thrown fails the task instead of
                // escaping the executor.
                source.setResult(callable.call())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}
