package app.dispatch

/**
 * A source that TaggedDispatcher hands out for tag 0 of get().
 */
interface DispatchSource
