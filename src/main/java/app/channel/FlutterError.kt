package app.channel

/**
 * An error sent back by the other side of a channel: its code, message and details.
 */
class FlutterError(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) :
    Throwable(message)
