/*
 * Reads a field through reflection by name plus suffix, even when it is private; for example
 * "count" with "Ms" reads countMs.
 */
package tv.floatleft.flicore.extensions

internal fun Any.getFieldValue(fieldName: String, fieldSuffix: String): Any? {
    var value: Any? = null
    try {
        // Only fields declared on the receiver's own class are found; any failure returns null.
        val field = javaClass.getDeclaredField(fieldName + fieldSuffix)
        field.isAccessible = true
        value = field.get(this)
    } catch (e: Exception) {
    }
    return value
}
