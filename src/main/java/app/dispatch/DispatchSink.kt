package app.dispatch

/**
 * A sink that TaggedDispatcher hands out for tag 1 of get().
 */
interface DispatchSink
