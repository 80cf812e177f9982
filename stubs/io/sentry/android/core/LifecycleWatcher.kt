// Stand-in for the Sentry SDK's Android lifecycle watcher: when the first session started, and
// whether that start was recorded.
package io.sentry.android.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class LifecycleWatcher {
    @JvmField val lastUpdatedSession = AtomicLong()
    @JvmField val isFreshSession = AtomicBoolean()
}
