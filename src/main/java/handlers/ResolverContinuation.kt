/*
 * A continuation that returns the very task it receives, so a continueWithTask chain completes
 * with that task's own result or error.
 */
package handlers

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.MultiFactorResolver

/**
 * Tag 18 hands the sign-in task of resolver on as it is.
 */
class ResolverContinuation(@JvmField val resolver: MultiFactorResolver, @JvmField val tag: Int) :
    Continuation<Any?, Task<Any?>> {
    override fun then(task: Task<Any?>): Task<Any?> = task
}
