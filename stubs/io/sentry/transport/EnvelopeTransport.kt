// Stand-in for the Sentry SDK's envelope transport: its options.
package io.sentry.transport

import io.sentry.android.core.SentryAndroidOptions

class EnvelopeTransport(@JvmField val options: SentryAndroidOptions)
