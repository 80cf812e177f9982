// Stand-ins for the Sentry SDK's envelope file sender (its logger) and a hint that is marked
// enqueued by adding its item to the enqueued ones.
package io.sentry

class EnvelopeFileSender(@JvmField val logger: ILogger)

class EnqueueableHint(@JvmField val item: Any?) {
    @JvmField val enqueued: MutableCollection<Any?> = ArrayList()
}
