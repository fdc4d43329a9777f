package tv.floatleft.flicore.extensions.delegate

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Same debounce rules as DebouncedProperty; onChange runs on a timer thread after each committed
 * change.
 */
fun <T> Delegates.debounced(
    initialValue: T,
    delayMillis: Long,
    onChange: (KProperty<*>, oldValue: T, newValue: T) -> Unit
): ReadWriteProperty<Any?, T> =
    object : DebouncedProperty<T>(initialValue, delayMillis) {
        override fun onValueChanged(property: KProperty<*>, oldValue: T, newValue: T) =
            onChange(property, oldValue, newValue)
    }
