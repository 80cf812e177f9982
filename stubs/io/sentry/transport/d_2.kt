// Stand-in for the Sentry SDK's transport; c is its options.
package io.sentry.transport

import io.sentry.android.core.SentryAndroidOptions

class d_2(@JvmField val c: SentryAndroidOptions)
