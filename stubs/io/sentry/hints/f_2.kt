// Stand-in for the Sentry SDK's flush hint: d() waits for the envelope to be flushed.
package io.sentry.hints

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class f_2(private val timeoutMillis: Long) {
    private val latch = CountDownLatch(1)

    fun markFlushed() {
        latch.countDown()
    }

    /** True once the envelope is flushed; false when the wait times out. */
    fun d(): Boolean = latch.await(timeoutMillis, TimeUnit.MILLISECONDS)
}
