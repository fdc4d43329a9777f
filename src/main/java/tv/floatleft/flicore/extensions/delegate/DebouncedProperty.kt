package tv.floatleft.flicore.extensions.delegate

import java.util.Timer
import java.util.TimerTask
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A custom read/write property implementation with built-in debounce functionality for changes to the value.
 *
 * @param T The type of the property value.
 * @property value The current value of the property.
 * @property delayMillis The debounce delay in milliseconds. Changes to the value will be delayed by this duration.
 */
abstract class DebouncedProperty<T>(private var value: T, private val delayMillis: Long) : ReadWriteProperty<Any?, T> {

    // Timer used for debouncing.
    private var timer: Timer? = null

    /**
     * Gets the current value of the property.
     *
     * @param thisRef The reference to the object holding the property.
     * @param property The metadata of the property being accessed.
     * @return The current value of the property.
     */
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        // Returns the last committed value; a pending set stays invisible until its delay elapses.
        return value
    }

    /**
     * Sets a new value for the property with debounce functionality.
     *
     * @param thisRef The reference to the object holding the property.
     * @param property The metadata of the property being modified.
     * @param value The new value to assign to the property.
     */
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // Cancel any existing timer to reset the debounce delay.
        timer?.cancel()
        timer = null
        // A new Timer is needed for each set because a cancelled Timer cannot schedule new tasks.
        timer = Timer()
        val scheduled = timer
        // Only the last set within delayMillis commits; with a 500 ms delay, sets at 0 and 200 ms
        // commit once at 700 ms.
        timer?.schedule(object : TimerTask() {
            // Runs on the Timer's own background thread, so onValueChanged is not called on the
            // setter's thread.
            override fun run() {
                // Capture the current value before updating.
                val oldValue = this@DebouncedProperty.value

                // Update the property value with the new value.
                this@DebouncedProperty.value = value

                // Notify subclasses about the value change by invoking the 'onValueChanged' callback.
                this@DebouncedProperty.onValueChanged(property, oldValue, value)

                // This was the timer's only task: cancelling it lets its thread end.
                scheduled?.cancel()
            }
        }, delayMillis)
    }

    /**
     * Callback method to notify subclasses about the value change.
     *
     * @param property The metadata of the property that was changed.
     * @param oldValue The previous value of the property.
     * @param newValue The new value assigned to the property after the debounced update.
     */
    protected open fun onValueChanged(property: KProperty<*>, oldValue: T, newValue: T) {
        // By default, the callback does nothing. Subclasses can override this method to handle value changes.
    }
}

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
