/*
 * Declares the single callback that hands an orientation value to its host.
 */
package tv.floatleft.flicore.ui.orientation

/**
 * The host (the activity) that applies the orientation a view asks for.
 */
interface OrientationRequestDelegate {
    fun requestOrientation(orientation: Int)
}
