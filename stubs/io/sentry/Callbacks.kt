// Stand-ins for Sentry SDK callback interfaces that reach the stand-in scope: SentryScopeCallback is
// run with the current scope, PropagationContextCallback is given a scope's propagation context,
// k2_2 marks a callback run with the scope.
package io.sentry

import common.TaggedHolder

interface SentryScopeCallback {
    fun run(current: ISentryScope)
}

interface k2_2

interface PropagationContextCallback {
    fun accept(holder: TaggedHolder)
}
