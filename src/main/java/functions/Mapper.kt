/*
 * Single-method mapping from any value, null included, to any value.
 */
package functions

/**
 * Maps one value to another.
 */
interface Mapper {
    fun apply(input: Any?): Any?
}
