// Stand-in for the Sentry SDK's app context entry; L lists the names of the app's views.
package io.sentry.protocol

class a_2 {
    @JvmField var L: List<String?>? = null
}
