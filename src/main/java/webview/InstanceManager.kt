/*
 * An id-to-object registry, plus the registrar that hands it to the APIs.
 */
package webview

/**
 * Keeps the instances created for the other side of the channel, each under its id.
 */
class InstanceManager {
    private val instances = HashMap<Long, Any>()

    fun addInstance(identifier: Long, instance: Any) {
        // Adding under an id already in use replaces the earlier instance; getInstance gives null
        // for an unknown id.
        instances[identifier] = instance
    }

    fun getInstance(identifier: Long): Any? = instances[identifier]
}

/**
 * Gives the APIs the instance manager they add instances to.
 */
class ProxyRegistrar(@JvmField val instanceManager: InstanceManager)
