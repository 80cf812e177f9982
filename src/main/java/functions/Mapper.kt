package functions

/**
 * Maps one value to another.
 */
interface Mapper {
    fun apply(cls: Any?): Any?
}
