// Stand-in for the Sentry SDK's gesture tracker; e is the transaction it started.
package io.sentry.android.core.internal.gestures

class f_2 {
    @JvmField var e: Any? = null
}
