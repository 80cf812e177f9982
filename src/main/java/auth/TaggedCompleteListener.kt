/*
 * Passes a completed Play services task to a ReplyCallback as exactly one Result.
 */
package auth

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Tag 16 delivers the outcome of a sign-in task to callback.
 */
class TaggedCompleteListener(@JvmField val callback: callbacks.ReplyCallback, @JvmField val tag: Int) :
    OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        val error = task.exception
        // A null exception counts as success, and the task's result, which may be null, becomes
        // the delivered value.
        callback.deliver(if (error == null) Result.success(task.result) else Result.failure(error))
    }
}
