/*
 * Builds reply lists. For example, IllegalStateException("x") with no cause wraps to
 * ["IllegalStateException", "x", "Cause: null"].
 */
package replies

/**
 * Wraps the answer to a host API call for its reply: a success as [value], an error as
 * [code, message, details], the form app.channel.ReplyHandler reads.
 */
object ReplyWrapper {
    fun wrapResult(value: Any?): ArrayList<Any?> = arrayListOf(value)

    fun wrapError(throwable: Throwable): ArrayList<Any?> =
        arrayListOf(throwable.javaClass.simpleName, throwable.message, "Cause: " + throwable.cause)
}
