/*
 * Handles an incoming channel message and answers through the given ReplySink.
 */
package messaging

import channels.ReplySink

/**
 * Handles a message sent over a channel, answering it through reply.
 */
interface MessageHandler {
    fun onMessage(message: Any?, reply: ReplySink)
}
