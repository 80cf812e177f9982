/*
 * Hands on a finished task's value unchanged; reading the result of a failed task throws, so the
 * chained task fails with it.
 */
package continuations

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/**
 * Tag 19 hands the result of a bundle load on; a failed load fails the continuation too.
 */
class TaggedContinuation(@JvmField val tag: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = task.result
}
