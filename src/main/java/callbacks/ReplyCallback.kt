/*
 * Single-method callback, so a Kotlin lambda can stand in for it.
 */
package callbacks

/**
 * Receives the one result of a channel reply: a success holding its value, or a failure holding
 * the error.
 */
fun interface ReplyCallback {
    fun deliver(result: Result<Any?>)
}
