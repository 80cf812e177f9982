/*
 * Turns one Result into a sink reply, with errors shaped by ReplyWrapper.wrapError.
 */
package auth

import channels.ReplySink
import replies.ReplyWrapper

/**
 * Answers a channel message with one result: a success adds its value to responses and sends
 * them; a failure sends an error reply.
 */
class ReplyCallback(@JvmField val responses: ArrayList<Any?>, @JvmField val sink: ReplySink, @JvmField val tag: Int) :
    callbacks.ReplyCallback {
    override fun deliver(result: Result<Any?>) {
        val error = result.exceptionOrNull()
        if (error != null) {
            sink.send(ReplyWrapper.wrapError(error))
        } else {
            // The value is appended to responses and the whole list is sent, so an empty responses
            // list gives the reply [value].
            responses.add(result.getOrNull())
            sink.send(responses)
        }
    }
}
