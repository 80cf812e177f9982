// Stand-ins for the Sentry SDK's log levels and logger. The default logger writes to standard error.
package io.sentry

enum class p3_2 { DEBUG, WARNING, ERROR }

interface Logger {
    /** Logs message formatted with args. */
    fun i(level: p3_2, message: String, vararg args: Any?)

    fun f(level: p3_2, message: String, throwable: Throwable?)

    object SystemErr : Logger {
        override fun i(level: p3_2, message: String, vararg args: Any?) {
            System.err.println(level.name + ": " + String.format(message, *args))
        }

        override fun f(level: p3_2, message: String, throwable: Throwable?) {
            System.err.println(level.name + ": " + message + ": " + throwable)
        }
    }
}
