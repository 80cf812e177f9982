// Stand-ins for Sentry SDK callback interfaces: m2_2 is told about the current scope, y3_2 resets
// a scope's propagation context, k2_2 marks a callback run with the scope.
package io.sentry

import common.TaggedHolder

interface m2_2 {
    fun e(current: o0_2)
}

interface k2_2

interface y3_2 {
    fun g(holder: TaggedHolder)
}
