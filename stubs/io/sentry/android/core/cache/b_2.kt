// Stand-in for the Sentry SDK's Android envelope cache; L is a static the startup crash check reads.
package io.sentry.android.core.cache

object b_2 {
    @JvmField val L = Any()
}
