package common

import io.sentry.protocol.t_2
import io.sentry.u4_2

/**
 * A pair picked by tag. Tag 16 holds a fresh propagation context: a new random trace id (first)
 * and span id (second).
 */
class TaggedHolder(@JvmField val tag: Int) {
    @JvmField val first: Any? = if (tag == 16) t_2() else null
    @JvmField val second: Any? = if (tag == 16) u4_2() else null
}
