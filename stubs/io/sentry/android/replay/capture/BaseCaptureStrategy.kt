// Stand-ins for the Sentry SDK's replay capture strategies: each keeps the current replay id and a
// store of replay properties, whose keys are properties; the buffer and session strategies are two
// kinds of it.
package io.sentry.android.replay.capture

import io.sentry.protocol.SentryId

open class BaseCaptureStrategy {
    @JvmField val propertyStore = PropertyStore()
    @JvmField var replayId = SentryId()

    fun currentReplayId(): SentryId = replayId

    companion object {
        @JvmField val properties = arrayOf("segment.id", "replay.type", "screen.at.start")
    }
}

class PropertyStore : HashMap<String, Any?>() {
    fun persist(key: String, value: Any?) {
        put(key, value)
    }
}

class BufferCaptureStrategy : BaseCaptureStrategy()

class SessionCaptureStrategy : BaseCaptureStrategy()
