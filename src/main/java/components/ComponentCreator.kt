package components

/**
 * Builds a component from what a container holds.
 */
interface ComponentCreator {
    fun createComponent(container: ComponentContainer): Any?
}

/**
 * Names one instance of type among several, by its qualifier.
 */
data class QualifiedKey(val qualifier: Class<*>, val type: Class<*>)
