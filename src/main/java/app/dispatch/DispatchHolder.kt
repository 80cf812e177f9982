package app.dispatch

/**
 * Holds the payload that TaggedDispatcher hands out for the other tags of get().
 */
class DispatchHolder(@JvmField val payload: Any?)
