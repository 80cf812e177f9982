package bd

/**
 * Holds the value a successful channel reply carries: the reply has no payload of its own.
 */
object i_2 {
    @JvmField val a: Unit = Unit
}
