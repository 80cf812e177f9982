// Stand-in for the Sentry SDK's gesture listener: the transaction it started.
package io.sentry.android.core.internal.gestures

class SentryGestureListener {
    @JvmField var activeTransaction: Any? = null
}
