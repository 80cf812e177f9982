// Stand-ins for the Sentry SDK's client (s_2, g its logger) and envelope item (n_2: f is added to J).
package io.sentry

class s_2(@JvmField val g: Logger)

class n_2(@JvmField val f: Any?) {
    @JvmField val J: MutableCollection<Any?> = ArrayList()
}
