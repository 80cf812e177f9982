/*
 * Single-method callback, so a lambda can take the handled flag.
 */
package keys

/**
 * Told whether the other side handled a key event.
 */
fun interface KeyEventResponder {
    fun onKeyEventHandled(handled: Boolean)
}
