/*
 * Supplies the display name that bridges use as an action or label.
 */
package tv.floatleft.flicore.event

interface NamedEvent {
    fun getName() : String
}
