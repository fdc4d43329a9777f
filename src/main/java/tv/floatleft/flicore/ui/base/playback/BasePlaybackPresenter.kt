package tv.floatleft.flicore.ui.base.playback

import tv.floatleft.flicore.data.repository.analytics.AnalyticsRepository
import tv.floatleft.flicore.ui.playback.PlaybackPresenter

/**
 * The player screens' presenter base: resume and series positions come from the analytics
 * repository through PlaybackPresenter.
 */
abstract class BasePlaybackPresenter(analyticsRepository: AnalyticsRepository?) :
    PlaybackPresenter(analyticsRepository)
