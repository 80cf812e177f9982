// Stand-ins for the Sentry SDK's span id (u4_2) and span context (s4_2).
package io.sentry

import io.sentry.protocol.t_2
import java.util.UUID

/** A new random span id: 16 hex digits. */
class u4_2 {
    private val id = UUID.randomUUID().toString().replace("-", "").substring(0, 16)

    override fun toString() = id
}

/** A span context; L is its origin. */
class s4_2(
    @JvmField val traceId: t_2,
    @JvmField val spanId: u4_2,
    @JvmField val operation: String,
    @JvmField val parent: u4_2?,
    @JvmField val sampling: Any?
) {
    @JvmField var L: String? = null
}
