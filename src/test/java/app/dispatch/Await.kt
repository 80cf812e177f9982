/*
 * A test helper that pumps the Robolectric main looper in 2 ms steps. It gives up after 5 seconds
 * and returns the task whether or not it completed.
 */
package app.dispatch

import android.os.Looper
import com.google.android.gms.tasks.Task
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until task completes, since its listeners run there, and gives it back. */
fun await(task: Any?): Task<*> {
    val pending = task as Task<*>
    val deadline = System.currentTimeMillis() + 5000
    while (!pending.isComplete && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(2)
    }
    return pending
}
