// Stand-in for the Sentry SDK's Android options: outbox path, logger, serializer and scope
// observers, each set by the caller. The default logger prints to standard output; the default
// serializer writes JSON.
package io.sentry.android.core

import io.sentry.ILogger
import io.sentry.ISerializer
import io.sentry.JsonSerializer
import io.sentry.ScopeObserver
import io.sentry.SentryOptions
import io.sentry.SystemOutLogger

class SentryAndroidOptions {
    @JvmField var outboxPath: String? = null
    /**
     * Prints to standard output by default, while Sentry's options default to a logger that drops
     * everything.
     */
    @JvmField var logger: ILogger = SystemOutLogger()
    @JvmField var serializer: ISerializer = JsonSerializer(SentryOptions())
    @JvmField val scopeObservers: MutableList<ScopeObserver> = ArrayList()

    fun getOutboxPath() = outboxPath

    fun getLogger() = logger

    fun getSerializer() = serializer

    fun getScopeObservers() = scopeObservers
}
