// Stand-ins for the Sentry SDK's scope (o0_2, l2_2), its contexts, session and scope observers.
package io.sentry

import common.TaggedHolder
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.t_2
import java.util.Date

interface o0_2

/**
 * A scope: e the screen name, q the contexts, l the options, m the session, o the lock, b the
 * current transaction, s the propagation context.
 */
class l2_2(@JvmField val l: SentryAndroidOptions) : o0_2 {
    @JvmField var e: String? = null
    @JvmField var q = Contexts()
    @JvmField var m: Session? = null
    @JvmField val o = Any()
    @JvmField var b: Any? = null
    @JvmField var s: TaggedHolder? = null
    @JvmField var replayId: t_2? = null

    constructor(scope: l2_2) : this(scope.l) {
        e = scope.e
        q = Contexts(scope.q)
        m = scope.m
        b = scope.b
        s = scope.s
        replayId = scope.replayId
    }

    /** Sets the replay id. */
    fun b(replayId: t_2?) {
        this.replayId = replayId
    }

    /** Clears the transaction. */
    fun a() {
        b = null
    }
}

/**
 * The contexts of a scope, by key.
 */
class Contexts(from: Contexts? = null) {
    @JvmField val entries: HashMap<String, Any> = HashMap(from?.entries ?: emptyMap())

    /** The entry under key when it is of type, else null. */
    fun d(type: Class<*>, key: String): Any? = entries[key]?.takeIf { type.isInstance(it) }

    /** Stores the app entry. */
    fun b(app: io.sentry.protocol.a_2) {
        entries["app"] = app
    }
}

/**
 * A session; a is when it started.
 */
class Session(@JvmField var a: Date?)

/**
 * Told when a scope's contexts or span context change.
 */
interface ScopeObserver {
    fun k(contexts: Contexts)

    fun b(spanContext: s4_2, scope: o0_2)
}
