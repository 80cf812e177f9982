// Stand-ins for Sentry SDK callback interfaces that reach the stand-in scope: SentryScopeCallback is
// run with the current scope, k2_2 marks a callback run with the scope.
package io.sentry

interface SentryScopeCallback {
    fun run(current: ISentryScope)
}

interface k2_2
