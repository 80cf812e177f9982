// Stand-ins for the Sentry SDK's scope (ISentryScope, SentryScope), its contexts and scope
// observers: the code reaches into the scope's own state, which the published SDK keeps private.
package io.sentry

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.App
import io.sentry.protocol.SentryId

interface ISentryScope

/**
 * A scope: its screen name, contexts, options, session, lock, current transaction and propagation
 * context.
 */
class SentryScope(@JvmField val options: SentryAndroidOptions) : ISentryScope {
    @JvmField var screen: String? = null
    @JvmField var contexts = Contexts()
    @JvmField var session: Session? = null
    @JvmField val lock = Any()
    @JvmField var transaction: Any? = null
    @JvmField var propagationContext: PropagationContext? = null
    @JvmField var replayId: SentryId? = null

    constructor(scope: SentryScope) : this(scope.options) {
        screen = scope.screen
        contexts = Contexts(scope.contexts)
        session = scope.session
        transaction = scope.transaction
        propagationContext = scope.propagationContext
        replayId = scope.replayId
    }

    fun setReplayId(replayId: SentryId?) {
        this.replayId = replayId
    }

    fun clearTransaction() {
        transaction = null
    }
}

/**
 * The contexts of a scope, by key.
 */
class Contexts(from: Contexts? = null) {
    /**
     * Only the map is copied, so both Contexts share each entry object; Sentry's Contexts copy
     * constructor clones known types such as App.
     */
    @JvmField val entries: HashMap<String, Any> = HashMap(from?.entries ?: emptyMap())

    /** The entry under key when it is of type, else null. */
    fun get(type: Class<*>, key: String): Any? = entries[key]?.takeIf { type.isInstance(it) }

    fun setApp(app: App) {
        entries["app"] = app
    }
}

/**
 * Told when a scope's contexts or span context change.
 */
interface ScopeObserver {
    fun setContexts(contexts: Contexts)

    fun setTrace(spanContext: SpanContext, scope: ISentryScope)
}
