package results

/**
 * Builds failure results; the same as MessageWrapper.wrapError, under the name the sign-in code uses.
 */
object ResultFactory {
    fun failure(e: Throwable): Result<Any?> = MessageWrapper.wrapError(e)
}
