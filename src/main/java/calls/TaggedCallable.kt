/*
 * Store work chosen by tag. Tag 1 parses a JSON bundle in full and then loads it. Every other tag
 * reads one document. Both paths work on client.documents directly, and the value returned is the
 * callable's result.
 */
package calls

import core.StoreClient
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * Work run on a store client's queue. Tag 1 loads the bundle in payload (JSON text mapping document
 * paths to their fields) into the client and gives how many documents it loaded; tag 2 gives the
 * fields of the document at path payload, or null when there is none.
 */
class TaggedCallable(@JvmField val tag: Int, @JvmField val client: StoreClient, @JvmField val payload: String) :
    Callable<Any?> {
    override fun call(): Any? {
        when (tag) {
            1 -> {
                val bundle = JSONObject(payload)
                val documents = HashMap<String, Map<String, Any?>>()
                for (path in bundle.keys()) {
                    // getJSONObject throws when a path maps to anything but an object, which fails
                    // the whole call before anything is stored.
                    val json = bundle.getJSONObject(path)
                    val fields = HashMap<String, Any?>()
                    for (name in json.keys()) {
                        // JSON null becomes Kotlin null; nested objects and arrays stay as
                        // JSONObject and JSONArray values.
                        fields[name] = json.get(name).takeIf { it != JSONObject.NULL }
                    }
                    documents[path] = fields
                }
                // Parsed whole before any document is stored, so a bad bundle loads nothing.
                client.documents.putAll(documents)
                // Counts the documents in the bundle, so a path already in the store is still
                // counted; its old fields are replaced, not merged.
                return documents.size
            }
        }
        // Any tag other than 1 reaches here: a missing path gives null, otherwise the stored field
        // map.
        return client.documents[payload]
    }
}
