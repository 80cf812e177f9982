// Stand-in for the Sentry SDK's envelope cache; a is its options.
package io.sentry.cache

import io.sentry.android.core.SentryAndroidOptions

class c_2(@JvmField val a: SentryAndroidOptions)
