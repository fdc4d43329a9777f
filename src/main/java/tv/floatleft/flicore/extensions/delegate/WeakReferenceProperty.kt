/*
 * Holds a property value only weakly, rebuilding it from the initializer after the referent is
 * collected.
 */
package tv.floatleft.flicore.extensions.delegate

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakReferenceProperty<T>(private val initializer: (() -> T?)?) : ReadWriteProperty<Any?, T?> {

    private var cachedValue: WeakReference<T>? = initializer?.let { WeakReference<T>(it()) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        val value = cachedValue?.get()
        if (value != null) return value

        // A non-null rebuilt value is cached again; with no initializer the getter returns null.
        return initializer?.invoke()?.also {
            cachedValue = WeakReference(it)
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Assigning null clears the cache, but a later read still rebuilds.
        cachedValue = value?.let { WeakReference(it) }
    }
}
