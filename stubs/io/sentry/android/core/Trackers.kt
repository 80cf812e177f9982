// Stand-ins for Sentry SDK Android trackers: j0_2 keeps the first session's start time (a) and
// whether it was seen (b); t0_2.b is a static the session flag reads.
package io.sentry.android.core

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class j0_2 {
    @JvmField val a = AtomicLong()
    @JvmField val b = AtomicBoolean()
}

object t0_2 {
    @JvmField val b = Any()
}
