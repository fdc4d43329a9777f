/*
 * Holds the constant labels for the cast connection and one shared, changeable current state,
 * which starts as disconnected.
 */
package tv.floatleft.flicore.cast

/**
 * The cast session as the cast state listener last saw it. Events carry [current] as their
 * chromecast value.
 */
object CastSessionState {
    const val connected = "Connected"
    const val disconnected = "Disconnected"
    const val connectedEventName = "Cast Connected"
    const val disconnectedEventName = "Cast Disconnected"

    var current: String = disconnected
}
