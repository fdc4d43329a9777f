/*
 * Merges and transforms nested maps recursively, descending into map-valued entries and keeping
 * only the receiver's keys.
 */
package tv.floatleft.flicore.extensions

fun Map<*, *>.mergeWith(vararg others: Map<*, *>?): Map<*, *> {
    return mapValues { entry ->
        if (entry.value is Map<*, *>) {
            (entry.value as Map<*, *>).mergeWith(*others.map { it?.get(entry.key) as? Map<*, *> }.toTypedArray())
        } else {
            // Leaves take the first non-null override in argument order, so
            // {a:1}.mergeWith({a:2},{a:3}) gives {a:2}.
            others.firstOrNull { it?.get(entry.key) != null }?.get(entry.key) ?: entry.value
        }
    }
}

fun <K> Map<K, *>.mapEntries(transform: (Map.Entry<*, *>) -> Any?): Map<K, Any?> {
    return mapValues { entry -> if (entry.value is Map<*, *>) (entry.value as Map<K, *>).mapEntries(transform) else transform(entry) }
}
