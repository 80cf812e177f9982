package providers

/**
 * Provides an instance when asked.
 */
fun interface InstanceProvider {
    fun get(): Any?
}
