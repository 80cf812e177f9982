// Stand-in for the helper that wraps channel replies: B a success [value], b0 an error
// [code, message, details], the form app.channel.ReplyHandler reads.
package io.sentry.android.core.internal.util

object h_2 {
    fun B(value: Any?): ArrayList<Any?> = arrayListOf(value)

    fun b0(throwable: Throwable): ArrayList<Any?> =
        arrayListOf(throwable.javaClass.simpleName, throwable.message, "Cause: " + throwable.cause)
}
