package batch

/**
 * One write of a batch: sets the fields of the document at path, or deletes it when fields is null.
 */
class Mutation(@JvmField val path: String, @JvmField val fields: Map<String, Any?>?)

/**
 * The writes of a batch, applied in order.
 */
class PendingBatch(@JvmField val items: List<Mutation>)
