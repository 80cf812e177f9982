package tokens

import android.content.Context
import providers.InstanceProvider
import java.util.concurrent.Executor

/**
 * Told about token changes; the token component holds every one the container has.
 */
interface TokenListener

/**
 * What the token component is built from: the app's context and persistence key, its listeners,
 * a provider of the signal source, and the executor its work runs on.
 */
class TokenComponent(
    @JvmField val context: Context,
    @JvmField val persistenceKey: String,
    @JvmField val listeners: Set<TokenListener>,
    @JvmField val signals: InstanceProvider,
    @JvmField val executor: Executor
)
