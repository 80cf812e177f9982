// Stand-in for the Sentry SDK's Android options: outbox path, logger, serializer and scope
// observers, each set by the caller.
package io.sentry.android.core

import io.sentry.Logger
import io.sentry.ScopeObserver

class SentryAndroidOptions {
    @JvmField var outboxPath: String? = null
    @JvmField var logger: Logger = Logger.SystemErr
    @JvmField var serializer: Any? = null
    @JvmField val scopeObservers: MutableList<ScopeObserver> = ArrayList()

    fun getOutboxPath() = outboxPath

    fun getLogger() = logger

    fun getSerializer() = serializer

    fun getScopeObservers() = scopeObservers
}
