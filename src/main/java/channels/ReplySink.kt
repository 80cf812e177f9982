package channels

/**
 * Takes the reply to a channel message.
 */
fun interface ReplySink {
    fun send(reply: Any?)
}
