/*
 * Receives one raw channel reply, which may be null or any value.
 */
package messages

/**
 * Handles the raw reply of a channel call.
 */
interface MessageHandler {
    fun onMessage(message: Any?)
}
