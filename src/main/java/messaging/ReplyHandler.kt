/*
 * Takes the raw reply, possibly null, to one key event that was sent.
 */
package messaging

/**
 * Handles the reply to a key event sent over the key event channel.
 */
interface ReplyHandler {
    fun handleKeyEventReply(reply: Any?)
}
