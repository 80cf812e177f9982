// Stand-in for the Sentry SDK's id of a trace or replay: a new random one, 32 hex digits.
package io.sentry.protocol

import java.util.UUID

class t_2 {
    private val id = UUID.randomUUID().toString().replace("-", "")

    override fun toString() = id
}
