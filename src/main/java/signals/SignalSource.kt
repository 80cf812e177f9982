package signals

/**
 * A source of signals, handed to the token component through a provider.
 */
interface SignalSource
