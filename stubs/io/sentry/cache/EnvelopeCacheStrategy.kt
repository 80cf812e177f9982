// Stand-in for the Sentry SDK's envelope cache: its options.
package io.sentry.cache

import io.sentry.android.core.SentryAndroidOptions

class EnvelopeCacheStrategy(@JvmField val options: SentryAndroidOptions)
