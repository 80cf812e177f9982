package tokens

import android.content.Context
import com.google.firebase.heartbeatinfo.HeartBeatConsumer
import com.google.firebase.inject.Provider
import com.google.firebase.platforminfo.UserAgentPublisher
import java.util.concurrent.Executor

/**
 * What the token component is built from: the app's context and persistence key, the heartbeat
 * consumers, a provider of the user agent, and the executor its work runs on.
 */
class TokenComponent(
    @JvmField val context: Context,
    @JvmField val persistenceKey: String,
    @JvmField val consumers: Set<HeartBeatConsumer>,
    @JvmField val userAgentProvider: Provider<UserAgentPublisher>,
    @JvmField val executor: Executor
)
