package components

import androidx.appcompat.widget.w3_2

/**
 * Builds a component from what a container holds.
 */
interface ComponentCreator {
    fun createComponent(container: w3_2): Any?
}

/**
 * Names one instance of type among several, by its qualifier.
 */
data class QualifiedKey(val qualifier: Class<*>, val type: Class<*>)
