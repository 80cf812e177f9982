package components

import providers.InstanceProvider

/**
 * Holds the instances components are built from, registered by type or under a qualified key.
 */
class ComponentContainer {
    private val byType = HashMap<Class<*>, MutableList<Any>>()
    private val byKey = HashMap<QualifiedKey, Any>()

    fun add(type: Class<*>, instance: Any): ComponentContainer {
        byType.getOrPut(type) { ArrayList() }.add(instance)
        return this
    }

    fun add(key: QualifiedKey, instance: Any): ComponentContainer {
        byKey[key] = instance
        return this
    }

    /** The instance of type. */
    fun <T> get(type: Class<T>): T? = byType[type]?.firstOrNull()?.let(type::cast)

    /** Every instance of type. */
    fun <T> setOf(type: Class<T>): Set<T> = byType[type].orEmpty().map(type::cast).toSet()

    /** A provider of the instance of type. */
    fun getProvider(type: Class<*>): InstanceProvider = InstanceProvider { get(type) }

    /** The instance under key. */
    fun get(key: QualifiedKey): Any? = byKey[key]
}
