// Stand-in for a component container: instances registered by type or under a qualified key.
package androidx.appcompat.widget

import components.QualifiedKey
import providers.InstanceProvider

class w3_2 {
    private val byType = HashMap<Class<*>, MutableList<Any>>()
    private val byKey = HashMap<QualifiedKey, Any>()

    fun add(type: Class<*>, instance: Any): w3_2 {
        byType.getOrPut(type) { ArrayList() }.add(instance)
        return this
    }

    fun add(key: QualifiedKey, instance: Any): w3_2 {
        byKey[key] = instance
        return this
    }

    /** The instance of type. */
    fun <T> a(type: Class<T>): T? = byType[type]?.firstOrNull()?.let(type::cast)

    /** Every instance of type. */
    fun <T> h(type: Class<T>): Set<T> = byType[type].orEmpty().map(type::cast).toSet()

    /** A provider of the instance of type. */
    fun c(type: Class<*>): InstanceProvider = InstanceProvider { a(type) }

    /** The instance under key. */
    fun d(key: QualifiedKey): Any? = byKey[key]
}
