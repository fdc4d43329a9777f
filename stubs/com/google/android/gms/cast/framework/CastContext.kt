/*
 * Stands in for the Google Cast framework (play-services-cast-framework, not served here): a
 * device stand-in. There are no cast devices until a try or a test sets a state with
 * setCastState; the state then reaches every registered CastStateListener.
 */
package com.google.android.gms.cast.framework

import android.content.Context

class CastContext private constructor() {
    private val listeners = mutableListOf<CastStateListener>()
    private val sessionManager = SessionManager(this)

    var castState: Int = CastState.NO_DEVICES_AVAILABLE
        private set

    fun getSessionManager(): SessionManager = sessionManager

    fun addCastStateListener(listener: CastStateListener) {
        listeners.add(listener)
    }

    fun removeCastStateListener(listener: CastStateListener) {
        listeners.remove(listener)
    }

    /** What a device would do: a route appears, connects or goes away. */
    fun setCastState(state: Int) {
        castState = state
        listeners.toList().forEach { it.onCastStateChanged(state) }
    }

    companion object {
        private var instance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext =
                instance ?: CastContext().also { instance = it }
    }
}

object CastState {
    const val NO_DEVICES_AVAILABLE = 1
    const val NOT_CONNECTED = 2
    const val CONNECTED = 4
}

interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}

interface SessionManagerListener<T : Session>

open class Session internal constructor(private val context: CastContext) {
    fun isConnected(): Boolean = context.castState == CastState.CONNECTED
}

class CastSession internal constructor(context: CastContext) : Session(context)

class SessionManager internal constructor(context: CastContext) {
    private val session = CastSession(context)

    /**
     * Always returns the same session, even when no device is connected, unlike the Cast
     * framework, which returns null when there is no current cast session. Here, isConnected
     * follows castState instead.
     */
    fun getCurrentCastSession(): CastSession = session
}
