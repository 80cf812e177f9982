/*
 * Thin helpers: reply forwards a Result unchanged, and replyValue first wraps a value as a
 * success.
 */
package replies

import callbacks.ReplyCallback

/**
 * Passes the results of channel replies on to their callbacks.
 */
object BasicMessageReplies {
    fun reply(result: Result<Any?>, callback: ReplyCallback) {
        callback.deliver(result)
    }

    fun replyValue(value: Any?, callback: ReplyCallback) {
        reply(Result.success(value), callback)
    }
}
