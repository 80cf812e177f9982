// Stand-in for a Sentry SDK interface: a consumer.
package io.sentry.util

interface c_2 {
    fun accept(t: Any?)
}
