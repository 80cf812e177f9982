// Stand-ins for the Sentry SDK's replay capture strategies: g_2 keeps the current replay id (i())
// and a store of replay properties (m), whose keys are r; j_2 and r_2 are two kinds of it.
package io.sentry.android.replay.capture

import io.sentry.protocol.t_2

open class g_2 {
    @JvmField val m = PropertyStore()
    @JvmField var replayId = t_2()

    fun i(): t_2 = replayId

    companion object {
        @JvmField val r = arrayOf("segment.id", "replay.type", "screen.at.start")
    }
}

class PropertyStore : HashMap<String, Any?>() {
    fun b(key: String, value: Any?) {
        put(key, value)
    }
}

class j_2 : g_2() {
    companion object {
        @JvmField val x = Any()
    }
}

class r_2 : g_2() {
    companion object {
        @JvmField val v = Any()
    }
}
