/*
 * Property delegates that compute a value on first read and hold it either strongly or through a
 * WeakReference. create keeps its value until it is set, and weakLazy recomputes once its value
 * has been collected. The weak variants forward to WeakReferenceProperty. The top-level functions
 * are shortcuts to this factory.
 */
package tv.floatleft.flicore.extensions.delegate

import java.lang.ref.WeakReference
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The property delegates the views use: computed on first read, held plainly or weakly.
 */
object LazyFactory {
    // Runs initializer on the first read unless a value was set before; no initializer starts at null
    fun <T> create(initializer: (() -> T)?): ReadWriteProperty<Any?, T?> = object : ReadWriteProperty<Any?, T?> {
        private var pending = initializer
        private var value: T? = null

        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // pending is cleared after the run, so the initializer runs at most once, and a null
            // result is kept rather than retried.
            pending?.let { value = it(); pending = null }
            return value
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            pending = null
            this.value = value
        }
    }

    fun <T> weak(initializer: (() -> T?)?): ReadWriteProperty<Any?, T?> = WeakReferenceProperty(initializer)

    fun <T> weakLazy(initializer: () -> T?): ReadOnlyProperty<Any?, T?> = object : ReadOnlyProperty<Any?, T?> {
        // A null result is not stored, so the initializer runs again on the next read.
        private var ref: WeakReference<T>? = null

        // Runs initializer on the first read, and again once the value it gave has been collected
        override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
                ref?.get() ?: initializer()?.also { ref = WeakReference(it) }
    }
}

fun <T> weak(initializer: (() -> T?)?): ReadWriteProperty<Any?, T?> = LazyFactory.weak(initializer)

fun <T> weakReference(initializer: (() -> T?)?): ReadWriteProperty<Any?, T?> = LazyFactory.weak(initializer)

fun <T> weakLazy(initializer: () -> T?): ReadOnlyProperty<Any?, T?> = LazyFactory.weakLazy(initializer)
