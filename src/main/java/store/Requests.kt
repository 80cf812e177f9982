package store

/**
 * A query over the documents of one collection; coreQuery is the collection's path.
 */
class Query(@JvmField val coreQuery: String)

/**
 * One aggregate to compute: "count", or "sum" or "average" of a numeric field.
 */
class AggregateField(@JvmField val op: String, @JvmField val field: String? = null) {
    /** The key of this aggregate in the result: "count", or for example "sum(price)". */
    @JvmField val key: String = if (field == null) op else "$op($field)"
}

/**
 * Asks for the aggregates in fields over the documents of query.
 */
class AggregateRequest(@JvmField val query: Query, @JvmField val fields: List<AggregateField>)

/**
 * Asks to load a bundle: payload is JSON text mapping document paths to their fields.
 */
class BundleRequest(@JvmField val payload: String)

/**
 * Asks to read the document whose path is payload.
 */
class ClientOperation(@JvmField val payload: String)
