package results

/**
 * Wraps an error into a failure result.
 */
object MessageWrapper {
    fun wrapError(error: Throwable): Result<Any?> = Result.failure(error)
}
