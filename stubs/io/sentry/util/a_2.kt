// Stand-in for a Sentry SDK interface: a supplier.
package io.sentry.util

interface a_2 {
    fun a(): Any?
}
