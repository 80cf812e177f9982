package common

import io.sentry.SpanId
import io.sentry.protocol.SentryId

/**
 * A pair picked by tag. Tag 16 holds a fresh propagation context: a new random trace id (first)
 * and span id (second).
 */
class TaggedHolder(@JvmField val tag: Int) {
    @JvmField val first: Any? = if (tag == 16) SentryId() else null
    @JvmField val second: Any? = if (tag == 16) SpanId() else null
}
