/*
 * start takes a Context and returns at once without touching it.
 */
package tv.floatleft.flicore.integration

import android.content.Context

/**
 * Started by the activity when the config's integration section is enabled. This app ships no
 * partner integration, so there is nothing to start.
 */
object IntegrationService {
    fun start(context: Context) {
    }
}
