package tv.floatleft.flicore.event

import tv.floatleft.flicore.auth.AuthProviderHolder
import tv.floatleft.flicore.cast.CastSessionState
import tv.floatleft.flicore.config.ConfigRegistry
import tv.floatleft.flicore.data.domain.ContentItem

sealed class BaseEvent(
        /**
         * Publisher on whose behalf the event was triggered.
         */
        val publisher: String,
        /**
         * The platform in which the event was triggered
         */
        val platform: String,
        /**
         * The platform model in which the event was triggered
         */
        val platformModel: String,
        /**
         * The id of the authorized mvpd
         */
        val mvpd: String?,
        /**
         * The name of the chromecast device
         */
        val chromecast: String?): NamedEvent {

    /**
     * Currently watched profile, if any
     */
    var profile: ContentItem? = null

    /**
     * The no-arg constructor captures the publisher, device, auth provider id and cast session at
     * creation, so each event keeps the values current when it was built.
     */
    constructor(): this(
            ConfigRegistry.get().config.appInfo.publisher,
            ConfigRegistry.get().deviceInfo.platform,
            ConfigRegistry.get().deviceInfo.name,
            AuthProviderHolder.provider?.id,
            CastSessionState.current)
}
